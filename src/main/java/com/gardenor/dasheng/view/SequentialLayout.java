/*
 * Arranges children left to right and wraps them onto a new line when the remaining width runs
 * out. onMeasure and onLayout apply the same wrap test, so the line breaks that set the height
 * match where children are placed. maxLines can cap the number of measured lines, and isOverflowed
 * reports when that cap was hit.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SequentialLayout extends ViewGroup {

	int lineSpacing = 20;

	int horizontalSpacing = 1;
	
	int maxLines = 0;
	
	int lineCount = 1;
	
	boolean overflowed = false;

	public static class Item {

		public String label;

		public int offsetX, offsetY;

	}

	public SequentialLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SequentialLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		requestLayout();
	}
	
	public int getMaxLines() {
		return maxLines;
	}
	
	public boolean isOverflowed() {
		return overflowed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		int useWidth = maxWidth;
		int useHeight = 0;
		int lineHeight = 0;
		lineCount = 1;
		overflowed = false;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			// Each child may be at most the container width minus one gap wide, with no height
			// limit.
			int vm1 = MeasureSpec.makeMeasureSpec(maxWidth - horizontalSpacing,
					MeasureSpec.AT_MOST);
			int vm2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			cell.measure(vm1, vm2);
			int chidWidth = cell.getMeasuredWidth();
			int childHeight = cell.getMeasuredHeight();
			// Wraps when the child no longer fits. With width 100, gap 1 and three 40-pixel
			// children, the remaining width goes 100, 59, 18, so the third child starts line two.
			if (useWidth < chidWidth) {
				// At the line cap, measuring stops and the remaining children add nothing to the
				// height.
				if (maxLines > 0 && lineCount >= maxLines) {
					overflowed = true;
					break;
				}
				//换行
				lineCount ++;
				useHeight += lineHeight;
				useWidth = maxWidth;
				lineHeight = 0;
			}
			lineHeight = Math.max(lineHeight, childHeight);
			useWidth -= (horizontalSpacing + chidWidth);
		}
		// The height is the tallest child of each finished line plus the last line's, plus one
		// lineSpacing between each pair of lines.
		setMeasuredDimension(maxWidth, useHeight + lineHeight + ((lineCount - 1) * lineSpacing));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int maxWidth = r - l;
		int useWidth = maxWidth;
		int maxHeight = 0;
		int startX = 0;
		int startY = 0;
		for (int i = 0; i < childCount; i++) {
			View cell = getChildAt(i);
			int chidWidth = cell.getMeasuredWidth();
			int childHeight = cell.getMeasuredHeight();
			if (useWidth < chidWidth) {
				//换行
				startY += (lineSpacing + maxHeight);
				useWidth = maxWidth;
				maxHeight = 0;
				startX = 0;
			}
			maxHeight = Math.max(maxHeight, childHeight);
			//布局
			cell.layout(startX, startY, startX + chidWidth, startY + childHeight);
			startX += (chidWidth + horizontalSpacing);
			useWidth -= (chidWidth + horizontalSpacing);
		}
	}

	/**
	 * A negative value leaves that spacing unchanged.
	 */
	public void setSpacing(int horizontalSpacing, int lineSpacing) {
		if(lineSpacing >= 0){
			this.lineSpacing = lineSpacing;
		}
		if(horizontalSpacing >= 0){
			this.horizontalSpacing = horizontalSpacing;
		}
	}

}
