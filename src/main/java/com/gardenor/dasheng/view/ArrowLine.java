/*
 * Draws a thin grey line across the view. It runs straight at mid-height while position is 0 or
 * less; otherwise it runs along the bottom and rises to a peak at position × width. onMeasure
 * fixes the height to the peak size plus margins, so setmTriangleSize triggers a relayout, while
 * setmPos and the paint setters only redraw.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class ArrowLine extends View {
	Paint linePaint; //paint相关属性需要封装起来
	
	int triangleSize; // 边长长度
	
	
	int lineColor;
	
	
	float position; // 箭头尖按view的百分比。

	// 下边距
	int bottomMargin;
	int topMargin;

	public ArrowLine(Context context) {
		this(context, null);
	}

	public ArrowLine(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArrowLine(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(Color.parseColor("#E3E3E3"));
		triangleSize = DensityUtil.dipToPx(7);
	}


	/**
	 * 画view 
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (position <= 0) {
			drawBaseLine(canvas);
		} else {
			drawArrow(computeArrowPoints(position), canvas);
		}
	}

	
	/**
	 * 计算箭头各点坐标
	 * @param position
	 */
	private int[] computeArrowPoints(float position) {
		int[] pos = new int[6];
		// Before layout the size is 0, so null is returned and drawArrow draws nothing.
		if (getWidth() == 0 || getHeight() == 0 || triangleSize == 0) {
			return null;
		}
		
		//获取点的坐标
		int b = (int) ((double) triangleSize / Math.sqrt(2));
		int p1x = (int) (position * getWidth() - b);
		int p1y = getHeight() - bottomMargin;
		
		int p2x = (int) (position * getWidth());
		int p2y = 0 + topMargin;
        
		int p3x = (int) (position * getWidth() + b);
		int p3y = topMargin + b;
		
		pos[0] = p1x;
		pos[1] = p1y;
		pos[2] = p2x;
		pos[3] = p2y;
		pos[4] = p3x;
		pos[5] = p3y;
		
		return pos;
	}

	/**
	 * 连线
	 * @param pos
	 * @param canvas
	 */
	private void drawArrow(int[] pos,Canvas canvas) {
		if (pos == null) {
			return;
		}
		canvas.drawLine(0, getHeight() - bottomMargin, pos[0], pos[1], linePaint);
		canvas.drawLine(pos[0], pos[1], pos[2], pos[3], linePaint);
		canvas.drawLine(pos[2], pos[3], pos[4], pos[5], linePaint);
		canvas.drawLine(pos[4], pos[5], getWidth(), getHeight() - bottomMargin, linePaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int height  = 0;
		if (triangleSize != 0) {
			int b = (int) ((double)triangleSize / Math.sqrt(2)); 
			height = b + bottomMargin + topMargin; // view的高
		} 
		// Uses the same truncated b as computeArrowPoints, so the peak exactly fills the space
		// between the margins; a triangleSize of 0 gives a height of 0.
		setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * paint 
	 * @param linePaint
	 */
	public void setmPaint(Paint linePaint) {
		this.linePaint = linePaint;
		invalidate();
	}

	
	/**
	 * 
	 * @param id lineColor
	 */
	public void setmLineColor(int id) {
		this.lineColor = id;
		linePaint.setColor(id);
		invalidate();
	}


	/**
	 * @param pos
	 */
	public void setmPos(float pos) {
		this.position = pos;
		invalidate();
	}
	
	public void setmTriangleSize(int size) {
		this.triangleSize = size;
		// The measured height depends on triangleSize, so invalidate alone would not resize the
		// view.
		requestLayout(); //重新调用onMeasure
	}

	
	/**
	 * 基础底线绘制
	 * @param canvas
	 */
	private void drawBaseLine(Canvas canvas) {
		canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, linePaint);
	}
}
