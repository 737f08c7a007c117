/*
 * Runs the wrapped long-click listener, if any, then records one event under the long-click key
 * and returns the wrapped result.
 */
package com.gardenor.afast.ui.countly;

import android.text.TextUtils;
import android.view.View;

import com.gardenor.afast.countly.api.Countly;

public class CountlyOnLongClickListener implements View.OnLongClickListener {

	private View.OnLongClickListener mOnLongClickListener;
	private String mLongClickCountKey;

	public CountlyOnLongClickListener(View.OnLongClickListener onLongClickListener, String longClickCountKey) {
		this.mOnLongClickListener = onLongClickListener;
		this.mLongClickCountKey = longClickCountKey;

		if (TextUtils.isEmpty(mLongClickCountKey)) {
			throw new IllegalStateException("统计用户行为（长点击事件）的标示未设置");
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A null listener counts as not consumed, giving false; unlike the click wrapper, the
		// event is recorded either way.
		boolean consumed = mOnLongClickListener != null && mOnLongClickListener.onLongClick(v);
		
		if (!TextUtils.isEmpty(mLongClickCountKey)) { // 埋点
			Countly.sharedInstance().recordEvent(mLongClickCountKey, 1);
		}
		
		return consumed;
	}

}
