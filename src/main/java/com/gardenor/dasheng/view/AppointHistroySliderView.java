/*
 * Draws one filled rectangle, sliderWidth wide and full height, whose left edge moves with
 * setProgressOffset; setBounds supplies the width and the two bounds used in the position formula.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class AppointHistroySliderView extends View {
	// 绘图笔
	Paint paint;
	// view的宽和高
	int viewWidth;
	int viewHeight;
	int index;
	float offset;
	//进度条的宽度
	float sliderWidth = DensityUtil.dipToPx(50);
	//进度条可以滑动的边界
	float leftBound;
	float rightBound;

	public AppointHistroySliderView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		this.paint = new Paint(1);
		this.paint.setColor(0xffff8200);
		
	}
	
	/**
	 * 设置进度条宽度及边界值
	 * @param sliderWidth
	 * @param leftBound
	 * @param rightBound
	 */
	public void setBounds(float sliderWidth, float leftBound, float rightBound) {
		this.sliderWidth = sliderWidth;
		this.leftBound = leftBound;
		this.rightBound = rightBound;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.viewWidth = right - left;
		this.viewHeight = bottom - top;
	}

	public void setProgressOffset(int index, float offset) {
		this.index = index;
		this.offset = offset;
		invalidate();
	}
	
	protected void onDraw(Canvas paramCanvas) {
		if (paramCanvas == null)
			return;
		// Example: viewWidth 400, sliderWidth 50, leftBound 0, rightBound 100 gives start 100 − 25
		// = 75 and a per-index step of 50 + (200 − 50 − 75) × 2 = 200, so index 1 with offset 0.5
		// draws from 375. viewWidth / 2 is integer division.
		float startPosition = rightBound - (sliderWidth - leftBound) / 2;
		float endPosition = startPosition + (sliderWidth + (viewWidth / 2 - sliderWidth - startPosition) * 2) * (index + offset);
		paramCanvas.drawRect(endPosition, 0,
				endPosition + sliderWidth, this.viewHeight, this.paint);
	}

}
