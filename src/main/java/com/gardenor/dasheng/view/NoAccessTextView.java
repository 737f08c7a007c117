/*
 * Text view that stays silent to screen readers by dropping accessibility events and selection
 * callbacks.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

/**
 * 重写与读屏相关的方法，不再发送无障碍事件，防止TalkBack朗读该文本
 */

public class NoAccessTextView extends TextView {

	public NoAccessTextView(
			Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoAccessTextView(
			Context context, AttributeSet attrs) {
		// Uses the platform text view style as the default; there is no constructor that takes
		// only a context.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		return;
	}

	@Override
	public void sendAccessibilityEvent(int eventType) {
		return;
	}

	/**
	 * Returning true marks the event as already populated, so no text is added to it.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}
}
