package com.gardenor.userevent;

import android.content.Context;
import android.util.Pair;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.userevent.bean.BaseBean;
import com.gardenor.userevent.bean.EventBean;
import com.gardenor.userevent.policy.NumPolicyImpl;
import com.gardenor.userevent.policy.UploadPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's event collection: page views, clicks and app events are written to the event log file
 * on one background thread, and the upload policy posts the file to the collection server.
 */
public class DataCollect {
	/** Event kinds, written as the record's model. */
	static final String MODEL_PV = "pv";
	static final String MODEL_CLICK = "click";
	static final String MODEL_APP = "app";

	private static Context appContext;

	private static UploadPolicy policy = new NumPolicyImpl();

	public static void setDebugMode(boolean debug) {
		Constant.isDebug = debug;
	}

	/** Remembers the application context and sends what earlier runs left stored. */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
		final Context ctx = appContext;
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				BaseBean.init(ctx);
				// A null bean asks the policy to send whatever is stored.
				policy.uploadLogData(new LinkedHashMap<String, String>(), null, ctx);
			}
		});
	}

	/** A page was shown. */
	public static void onPvEvent(Context context, String pageName) {
		record(context, MODEL_PV, pageName, null);
	}

	/** A control was clicked; extras are key/value pairs sent with the event. */
	@SafeVarargs
	public static void onClickEvent(Context context, String eventName, Pair<String, String>... extras) {
		record(context, MODEL_CLICK, eventName, extras);
	}

	/** Something happened in the app without a click (start, a system message ...). */
	public static void onAppEvent(Context context, String eventName) {
		record(context, MODEL_APP, eventName, null);
	}

	private static void record(Context context, String model, String eventName, Pair<String, String>[] extras) {
		if (context == null && appContext == null) {
			return;
		}
		final Context ctx = appContext != null ? appContext : context.getApplicationContext();
		final Map<String, String> eventMap = new LinkedHashMap<String, String>();
		if (extras != null) {
			for (Pair<String, String> pair : extras) {
				eventMap.put(pair.first, pair.second);
			}
		}
		final EventBean bean = new EventBean();
		bean.time = String.valueOf(System.currentTimeMillis() / 1000);
		bean.userid = AppState.userId;
		bean.model = model;
		bean.action = eventName;
		bean.note = encode(eventMap);
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				BaseBean.init(ctx);
				bean.uuid = BaseBean.uuid;
				policy.uploadLogData(eventMap, bean, ctx);
			}
		});
	}

	/** "k1=v1,k2=v2", URL-encoded so that it stays one value of the record line. */
	private static String encode(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			return URLEncoder.encode(sb.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return sb.toString();
		}
	}
}
