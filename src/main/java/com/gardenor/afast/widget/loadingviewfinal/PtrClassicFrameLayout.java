package com.gardenor.afast.widget.loadingviewfinal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A {@link PtrFrameLayout} that shows a spinner at its top while refreshing.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	private ProgressBar header;

	public PtrClassicFrameLayout(Context context) {
		super(context);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		if (header == null) {
			header = new ProgressBar(getContext());
			// Index 0 keeps the content as the last child, above the spinner.
			addView(header, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, getRefreshDistance(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		}
		header.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
