package com.gardenor.analytics;

import android.content.Context;

import com.gardenor.userevent.DataCollect;

/**
 * Page views and events of the screens, recorded through the app's event collection.
 */
public class StatsTracker {
	public static void trackPage(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void onPageView(Context context, String pageName) {
		DataCollect.onPvEvent(context, pageName);
	}

	public static void trackEvent(Context context, String eventName) {
		DataCollect.onClickEvent(context, eventName);
	}
}
