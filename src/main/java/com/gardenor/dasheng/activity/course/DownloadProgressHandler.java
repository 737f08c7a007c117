package com.gardenor.dasheng.activity.course;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Shows DownPDFActivity's download progress: each message 0 carries the bytes done ("size"); the bar,
 * the percent label and its pop-up (which follows the bar) show the share of the total.
 */
class DownloadProgressHandler extends Handler {

	private final WeakReference<DownPDFActivity> mActivity;

	DownloadProgressHandler(DownPDFActivity activity) {
		mActivity = new WeakReference<DownPDFActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		DownPDFActivity a = mActivity.get();
		long size = msg.getData().getLong("size");
		if (a == null || a.isFinishing() || msg.what != 0 || size <= 0 || a.mFinishSize <= 0) {
			return;
		}
		a.mProgress = (int) (size * 100 / a.mFinishSize);
		a.mSeekBar.setProgress(a.mProgress);
		a.mLlPop.scrollTo(-a.mCount * a.mProgress, 0);
		a.mTvProgress.setText(a.mProgress + "%");
	}
}
