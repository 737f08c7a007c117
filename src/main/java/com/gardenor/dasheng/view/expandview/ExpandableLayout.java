package com.gardenor.dasheng.view.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header and whose other children are its content.
 * A tap on the header tells the listener, then opens the content if it was closed and closes it
 * if it was open.
 */
public class ExpandableLayout extends LinearLayout {

	/** Told of a tap on the header before the content opens or closes. */
	public interface OnExpandClickListener {
		void onClick(View v);
	}

	private boolean expanded;
	private OnExpandClickListener mListener;

	public ExpandableLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(ExpandableLayout.this);
					}
					if (expanded) {
						collapse();
					} else {
						expand();
					}
				}
			});
		}
		showContent(expanded);
	}

	public void setmListener(OnExpandClickListener listener) {
		mListener = listener;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void expand() {
		expanded = true;
		showContent(true);
	}

	public void collapse() {
		expanded = false;
		showContent(false);
	}

	private void showContent(boolean show) {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(show ? VISIBLE : GONE);
		}
	}
}
