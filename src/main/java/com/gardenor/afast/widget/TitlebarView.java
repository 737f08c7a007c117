package com.gardenor.afast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The title bar that TitleHelper puts above an activity's or fragment's content.
 */
public class TitlebarView extends LinearLayout {
	public TitlebarView(Context context) {
		super(context);
	}

	public TitlebarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
