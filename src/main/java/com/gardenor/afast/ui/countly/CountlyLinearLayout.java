/*
 * LinearLayout that records an event each time its click or long-click listener fires, through the
 * same wrappers as the other counting views.
 */
package com.gardenor.afast.ui.countly;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CountlyLinearLayout extends LinearLayout implements Countable {

	private String mCountKey;

	public CountlyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CountlyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountlyLinearLayout(Context context) {
		super(context);
	}

	/**
	 * Set the key before any listener: the wrappers copy the derived key at creation. A second
	 * call cannot change it.
	 */
	public void setCountkey(String countKey) {
		if (TextUtils.isEmpty(countKey)) {
			throw new IllegalArgumentException("countKey can not be null");
		}

		if (TextUtils.isEmpty(mCountKey)) {
			this.mCountKey = countKey;
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Passing null still installs a wrapper, which makes the layout clickable yet forwards and
		// records nothing.
		super.setOnClickListener(new CountlyOnClickListener(l, CountlyHelper.generateClickCountKey(mCountKey)));
	}
	
	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		super.setOnLongClickListener(new CountlyOnLongClickListener(l, CountlyHelper.generateLongClickCountKey(mCountKey)));
	}
}
