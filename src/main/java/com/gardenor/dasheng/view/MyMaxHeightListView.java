/*
 * A ListView that, once setListViewHeight is given a value of 0 or more, is measured at exactly
 * that height.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可设置固定高度的ListView
 */
public class MyMaxHeightListView extends ListView {

	public MyMaxHeightListView(Context context) {
		super(context);
	}

	public MyMaxHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMaxHeightListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int maxHeight = -1;

	public void setListViewHeight(int height) {
		this.maxHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The given height is applied with EXACTLY, so the list is that tall even with fewer rows;
		// the default -1 passes the parent's spec through unchanged.
		int maxHeight = this.maxHeight > -1 ? MeasureSpec.makeMeasureSpec(
				this.maxHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, maxHeight);

	}
}
