/*
 * Grid view that, when its height is wrap_content, grows to show every row and never handles
 * touches itself.
 */
package com.gardenor.Social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapGridView extends GridView {

	public WrapGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WrapGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		// A huge AT_MOST height lets every row be measured; shifting right by two keeps the size
		// clear of MeasureSpec's mode bits.
		super.onMeasure(widthSpec,
					(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightSpec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves every touch unhandled by the grid.
		return false;//禁止掉GridView的touch事件
	}
}
