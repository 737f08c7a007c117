/*
 * Draws a horizontal row of grey or orange segments followed by a percentage label. setProgress
 * builds the BarSegment list, stores the total bar width and asks for a new layout and redraw.
 * onMeasure sizes the view exactly to the bars plus room for the label, or to zero before any
 * segment exists. onDraw has each segment paint itself and then draws the label to the right of
 * the last bar.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义等级进度View
 * 
 *
 */
public class LevelView extends View {
	// 视图的高度
	private static final int VIEW_HEIGHT = DensityUtil.dip2px(15);
	// 一个小格的单位长度
	private static final int BAR_UNIT = DensityUtil.dip2px(3);
	// 最后空余的长度
	private static final int RIGHT_PADDING = DensityUtil.dip2px(65);

	// 显示的进度百分比文字
	private String percent;
	// 所有小格
	private List<BarSegment> mBars;
	// 所有小格的总宽度
	private int mWidth;

	public LevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int value, String percentString) {		
		if(percentString.length() > 0){
			percent = DensityUtil.parseFloat(percentString,0f)+"%";
		}else {
			percent = "0%";
		}
		
		double score = DensityUtil.parseFloat(percentString,0f);
		mBars = new ArrayList<BarSegment>(value);
		
		// 需要填充的小格数
		int doubleCount = (int) Math.ceil(value * score / 100);
		
		for (int i = 0; i < value; i++) {
			BarSegment bar = new BarSegment();
			
			// 每个小格占两个单位长度
			bar.mLeft = BAR_UNIT * 2 * i;
			if (i < doubleCount) {
				bar.state = BarSegment.STATE_FILLED;
			} else {
				// 默认为空
				bar.state = BarSegment.STATE_EMPTY;
			}
			if (score == 0) {
				bar.state = BarSegment.STATE_EMPTY;
			}

			if (i == (value - 1)) {
				// 获得所有小格的总宽
				mWidth = bar.mLeft + BAR_UNIT;
			}
			bar.index = i;
			mBars.add(bar);
		}
		// The size depends on the bars, so a view laid out before its data measures again.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Both dimensions are forced with EXACTLY specs, ignoring the size the parent offered.
		if (mBars != null && mBars.size() > 0) {
			setMeasuredDimension(
					MeasureSpec.makeMeasureSpec(mWidth + RIGHT_PADDING,
							MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY));
		} else {
			setMeasuredDimension(
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		if (this.mBars != null) {
			for (BarSegment bar : this.mBars) {
				if (bar != null) {
					bar.draw(canvas);
				}
			}
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DensityUtil.sp2px(16));
		paint.setColor(0xff333333);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Offset that puts the text's vertical centre at the given y.
		int base = (int) ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent);
		
		// The label starts 8 dp after the last bar and is centred on the view's height.
		canvas.drawText(percent, mWidth + DensityUtil.dip2px(8), VIEW_HEIGHT / 2 + base, paint);
	}
	
	private static class BarSegment {
		private static final int FILLED_COLOR = 0xffff8200;
		private static final int STATE_FILLED = 1001;
		private static final int STATE_EMPTY = 1002;
		
		public int state = 0;
		public int index = 0;
		private int mLeft;
		
		public void draw(Canvas canvas) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			if (state == STATE_FILLED)
				paint.setColor(FILLED_COLOR);
			else
				paint.setColor(0xffcbcbcb);
			// The right edge comes from index, not mLeft, so setProgress must set both from the
			// same loop counter.
			canvas.drawRect(mLeft, 0, BAR_UNIT * 2 * index + BAR_UNIT, VIEW_HEIGHT, paint);
		}

	}

}
