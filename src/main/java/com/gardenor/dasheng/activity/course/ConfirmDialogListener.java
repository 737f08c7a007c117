package com.gardenor.dasheng.activity.course;

import android.app.Dialog;
import android.view.View;

/** The mobile-data prompt's confirm: closes the prompt and downloads the textbook. */
class ConfirmDialogListener extends CancelDialogListener {

	ConfirmDialogListener(DownACPDFActivity activity, Dialog dialog) {
		super(activity, dialog);
	}

	@Override
	public void onClick(View v) {
		mDialog.dismiss();
		((DownACPDFActivity) mActivity).downPdf();
	}
}
