/*
 * Lays children out in rows that wrap when the next child does not fit, and centres each row
 * horizontally. Sizes come from SequentialLayout, with the vertical padding then added to the
 * height. onLayout makes two passes over the children: the first finds each row's spare width and
 * stores half of it under the index of the row's first child, and the second places the children,
 * adding that offset at each row start. The map is cleared after every layout, so no entries carry
 * over to the next one.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 推荐标签列表,每行居中排列
 */
public class RecommendLayout extends SequentialLayout {
	// 储存换行的offset<行首子View索引，起始offset>
	private HashMap<Integer, Integer> rowOffsets = null;

	public RecommendLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		height += paddingTop + paddingBottom;

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int top = getPaddingTop();
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int left = paddingLeft;// 下一个view布局开始的左起点
		int allLeftWidth = r - l - left - paddingRight; // 总的可用宽度
		int leftWidth = allLeftWidth; // 剩余可用宽度(一行一行的总计)
		int cstart = 0;
		if (rowOffsets == null) {
			rowOffsets = new HashMap<Integer, Integer>();
		}
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			if (leftWidth < cw) { // 一行已满
				// 记录前一行的offset
				rowOffsets.put(cstart, (leftWidth + horizontalSpacing) / 2);
				leftWidth = allLeftWidth;
				cstart = i;
			}
			leftWidth -= cw + horizontalSpacing;
		}
		// Stores the last row's offset; with no children this still puts key 0, which the second
		// loop never reads.
		rowOffsets.put(cstart, (leftWidth + horizontalSpacing) / 2);

		leftWidth = allLeftWidth;// 重置

		int rowMaxHeight = 0; // 一行高度
		// 开始布局
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The wrap test and widths must match the first pass, so rows start at exactly the
			// indices used as keys in rowOffsets.
			if (leftWidth < childWidth) { // 换到下一行
				// rowMaxHeight holds the tallest child of the row just finished.
				top += rowMaxHeight + lineSpacing;
				left = paddingLeft;
				leftWidth = allLeftWidth; // 重置
				rowMaxHeight = 0;
			}
			// 行首加上居中的offset
			if (rowOffsets != null && rowOffsets.containsKey(i)) {
				left += rowOffsets.get(i);
			}
			rowMaxHeight = Math.max(rowMaxHeight, childHeight);
			child.layout(left, top, left + childWidth, childHeight + top);
			left += childWidth + horizontalSpacing;
			leftWidth -= childWidth + horizontalSpacing; // 当前行剩余宽度
		}
		// 清理垃圾
		rowOffsets.clear();
	}

}
