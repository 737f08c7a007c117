/*
 * Arranges children in a grid of numColumn equal columns, filling rows left to right and using
 * spacing fields inherited from SequentialLayout. onMeasure sizes each child to at most one column
 * width and adds up the tallest child of each row. onLayout recomputes the same column width and
 * centers each child in its cell. numColumn must be at least 1, since both passes divide by it.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.ResourceIds;

/**
 * 列布局 继承 {@link SequentialLayout}
 * <p/>
 * 可设置列数 numColumn
 */
public class ColumnLayout extends SequentialLayout {

	private int numColumn = 2; 

	public void setNumColumn(int numColumn) {
		this.numColumn = numColumn;
	}

	public ColumnLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public ColumnLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		readAttributes(context, attrs);
	}

	public ColumnLayout(Context context) {
		this(context, null, 0);

	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.ColumnLayout);
		int outerCount = styledAttrs.getIndexCount();
		for (int i = 0; i < outerCount; i++) {
			switch (styledAttrs.getIndex(i)) {
			case 0:
				// Attribute index 0 sets the column count.
				numColumn = styledAttrs.getInteger(i, 0);
				break;
			}
		}
		styledAttrs.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount(); // 子视图个数
		int widthParent = MeasureSpec.getSize(widthMeasureSpec);
		int heightTotal = getPaddingTop();// 记录自身的总高度(把孩子们叠加起来)
		int widthTotal = widthParent - getPaddingLeft() - getPaddingRight();
		int numRow = 1;// 行数
		int calcWidth = 0; // 用来计算每行的的宽度
		int calcHeight = 0;

		// Example: 300 px of content, 2 columns and 20 px spacing give (300 - 20) / 2 = 140 px per
		// column.
		int widthPerItem = (widthTotal - ((numColumn - 1) * horizontalSpacing))
				/ numColumn;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int widthSpecMode = MeasureSpec.AT_MOST;
			int heightSpecMode = MeasureSpec.UNSPECIFIED;
			ViewGroup.LayoutParams p = child.getLayoutParams();
			// Fixed or match-parent widths get exactly the column width; other children may be
			// narrower.
			if (p.width > 0 || p.width == ViewGroup.LayoutParams.MATCH_PARENT) { // 直接写死的宽度
				widthSpecMode = MeasureSpec.EXACTLY;

			}
			// 子view得到每一个子view的大小
			child.measure(MeasureSpec.makeMeasureSpec(widthPerItem,
					widthSpecMode), MeasureSpec.makeMeasureSpec(0,
					heightSpecMode));
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// 判断是否要换行并累加virtical高度
			if (i % numColumn == 0) {
				// Starts a row: adds the previous row's height (0 for the first row) and counts
				// the row. numRow starts at 1, so after 5 children in 2 columns it is 4.
				heightTotal += calcHeight;

				++numRow;
				calcHeight = 0;

			}
			calcHeight = Math.max(calcHeight, childHeight);
			calcWidth += childWidth;
			calcWidth += horizontalSpacing;
		}

		heightTotal += calcHeight;
		// numRow - 1 equals the number of rows, so one lineSpacing is added per row. This matches
		// onLayout, which puts lineSpacing above every row, including the first.
		if (numRow > 0) {
			// 结果高度将加上行数-1个lineSpacing和底部的Padding
			heightTotal += ((numRow - 1) * lineSpacing);
		}
		heightTotal += getPaddingBottom();
		setMeasuredDimension(widthParent, heightTotal);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();

		int top = getPaddingTop();

		int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
		int calcWidth = getPaddingLeft();
		int calcHeihgt = 0;
		int widthPerItem = (contentWidth - ((numColumn - 1) * horizontalSpacing))
				/ numColumn;

		for (int i = 0; i < count; i++) {

			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int left = 0;
			// 判断是否是新的一行
			if (i % numColumn == 0) {
				// 若是新的一行也是存在水平padding 和 vicitical的分割线

				top += (calcHeihgt + lineSpacing);
				// A first-column child is centered in the first cell, after the left padding.
				left = getPaddingLeft() + (widthPerItem - childWidth) / 2;
				calcHeihgt = 0;
			} else {
				// Later columns start after the previous cell's right edge plus the spacing.
				left = calcWidth + (widthPerItem - childWidth) / 2
						+ horizontalSpacing;
			}
			calcHeihgt = Math.max(calcHeihgt, childHeight);
			child.layout(left, top, left + childWidth, top + childHeight);
			// Right edge of the current cell. With 140 px cells, 20 px spacing and 100 px
			// children, the first left is 20 and this gives 140, so the next child starts at 140 +
			// 20 + 20 = 180.
			calcWidth = left + (widthPerItem - (widthPerItem - childWidth) / 2);

		}

	}
}
