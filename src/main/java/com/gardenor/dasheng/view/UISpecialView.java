/*
 * Draws a decorative bar: a half disc on each side edge, the set text centred, and a line at
 * mid-height on each side of the text. setText stores the string and invalidates; onDraw
 * recomputes all geometry from the current size.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

/**
 * 两端半圆、中间文字、文字两侧横线的装饰view
 */
public class UISpecialView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text = "";
	
	public UISpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
	}
	
	/**
     * 设置显示的字符
     */
    public void setText(String text) {
    	this.text = text;
    	invalidate();
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		if (width == 0 || height == 0) {
			return;
		}
		
		// 画两端的半圆
		float radius = DensityUtil.dpToPx(7);
		paint.setColor(0xffffc12b);
		// Each 7 dp disc is centred on a side edge; sweeping 180° from -90 keeps its right half on
		// the left edge, and from 90 its left half on the right edge, so only the inner halves
		// show.
		RectF rectF = new RectF(-radius, (height - 2 * radius)/ 2, radius, height - (height - 2 * radius)/ 2);
		canvas.drawArc(rectF, -90, 180, true, paint);
		rectF = new RectF(width - radius, (height - 2 * radius)/ 2, width + radius, height - (height - 2 * radius)/ 2);
		canvas.drawArc(rectF, 90, 180, true, paint);
		
		// 画字
		paint.setTextSize(DensityUtil.dpToPx(12));
		float textWidth = paint.measureText(this.text);
		paint.setColor(0xff999999);
		paint.setTextAlign(Paint.Align.CENTER);
		
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Baseline offset that centres the glyph box vertically: ascent -11 and descent 3 give
		// 14/2 - 3 = 4 px below the middle.
		int fontHeight = (int) ((fontMetrics.descent - fontMetrics.ascent)/2 - fontMetrics.descent);
		float toY = height/2 + fontHeight;
		
		canvas.drawText(this.text, width/2, toY, paint);
		
		// 画两段线
		paint.setColor(0xffe4e4e4);
		float toY2 = height/2;
		float endX = (width/2 - textWidth/2) - 20;
		canvas.drawLine(radius, toY2, endX, toY2, paint); 
		
		endX = (width/2 + textWidth/2) + 20;
		canvas.drawLine(endX, toY2, width-radius, toY2, paint);
    }
	
	

}
