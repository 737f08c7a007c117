/*
 * Shows a full-screen confirm dialog with a title, a hint and a confirm button, its window
 * stretched to the display's pixel width and height. A caller sets text through setTitle and
 * setHintText and hands in a callback holder. Pressing confirm dismisses the dialog first and
 * then, if the holder was set and still yields a listener, calls onConfirm with the holder's data.
 */
package com.gardenor.dasheng.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;

public class ConfirmDialog extends Dialog {

	private TextView hintText;
	private DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener> confirmCallback;
	private TextView titleText;

	public ConfirmDialog(Activity context) {
		super(context, R.style.share_dialog);

		// The no-title feature has to be requested before setContentView adds the content, which
		// is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		Window window = getWindow();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = dm.widthPixels;
		wl.height = dm.heightPixels;
		window.setAttributes(wl);

		setContentView(R.layout.confirm_dialog_layout);
		// initViews must run after setContentView, or findViewById finds nothing.
		initViews();

	}

	public void setHintText(String text) {
		// If the layout has no hint view, the text is dropped silently.
		if (hintText != null) {
			hintText.setText(text);
		}
	}

	public void setConfirmCallback(DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener> confirmCallback) {
		this.confirmCallback = confirmCallback;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	private void initViews() {
		hintText = (TextView) findViewById(R.id.hint_text);
		titleText = (TextView) findViewById(R.id.title);

		findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (confirmCallback != null) {
					// get() can yield null, in which case the click only dismisses.
					DensityUtil.ConfirmListener callback = confirmCallback.get();
					if (callback != null) {
						callback.onConfirm(confirmCallback.data);
					}
				}
			}
		});
	}
}
