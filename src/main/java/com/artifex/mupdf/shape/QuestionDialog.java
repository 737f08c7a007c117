/*
 * A centered, dimmed, untitled dialog offering three answers plus a give-up button. Each choice
 * dismisses the dialog and reports one value to the AnswerEvent callback: answers A, B and C
 * report 0, 1 and 2. Giving up or cancelling reports -1.
 */
package com.artifex.mupdf.shape;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gardenor.dasheng.R;

public class QuestionDialog extends Dialog implements
		View.OnClickListener {
	private Activity mActivity;
	private AnswerEvent mCallback;
	
	public QuestionDialog(Activity activity, AnswerEvent callback) {
		super(activity, R.style.share_dialog);
		mCallback = callback;
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key still cancels because the dialog is cancelable, but touching outside does
		// not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.7f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(params);
		setContentView(R.layout.question_dlg_layout);
		findViewById(R.id.answerA).setOnClickListener(this);
		findViewById(R.id.answerB).setOnClickListener(this);
		findViewById(R.id.answerC).setOnClickListener(this);
		findViewById(R.id.giveup).setOnClickListener(this);
		// Cancelling reports through the same callback with -1. A button's dismiss() does not fire
		// this listener, so a button press is reported only once.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
				mCallback.onAnswerEvent(-1);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answerA:
			dismiss();
			mCallback.onAnswerEvent(0);
			break;
		case R.id.answerB:
			dismiss();
			mCallback.onAnswerEvent(1);
			break;
		case R.id.answerC:
			dismiss();
			mCallback.onAnswerEvent(2);
			break;
		case R.id.giveup:
			dismiss();
			mCallback.onAnswerEvent(-1);
			break;

		default:
			break;
		}
	}
	
	public static interface AnswerEvent {
		public void onAnswerEvent(int which); // -1 代表放弃，否则代表选中的哪一项
	}
}
