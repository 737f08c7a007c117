package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** The mobile-data prompt's cancel: closes the prompt and leaves the screen without downloading. */
class CancelDialogListener implements View.OnClickListener {

	final Activity mActivity;
	final Dialog mDialog;

	CancelDialogListener(Activity activity, Dialog dialog) {
		mActivity = activity;
		mDialog = dialog;
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		mActivity.finish();
	}
}
