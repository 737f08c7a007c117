/*
 * Calls the wrapped click listener and then records one event under the click key; the constructor
 * throws IllegalStateException if that key is empty.
 */
package com.gardenor.afast.ui.countly;

import android.text.TextUtils;
import android.view.View;

import com.gardenor.afast.countly.api.Countly;

public class CountlyOnClickListener implements View.OnClickListener {

	private View.OnClickListener mOnClickListener;
	private String mClickCountKey;

	public CountlyOnClickListener(View.OnClickListener onClickListener, String clickCountKey) {
		this.mOnClickListener = onClickListener;
		this.mClickCountKey = clickCountKey;

		if (TextUtils.isEmpty(mClickCountKey)) {
			throw new IllegalStateException("统计用户行为（点击事件）的标示未设置");
		}
	}

	@Override
	public void onClick(View v) {
		// No wrapped listener means no event is recorded either.
		if (mOnClickListener == null) {
			return;
		}
		mOnClickListener.onClick(v);

		if (!TextUtils.isEmpty(mClickCountKey)) { // 埋点
			Countly.sharedInstance().recordEvent(mClickCountKey, 1);
		}
	}

}
