/*
 * A GridView whose height grows to fit every row instead of scrolling.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 以AT_MOST方式按全部内容测量高度的GridView
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two
		// bits hold the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
