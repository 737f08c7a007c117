/*
 * Draws a ring-shaped progress indicator: a full circle in one colour and an arc covering
 * progress/max of a turn in another. With the stroke style it also shows the percentage in the
 * middle; the fill style draws a pie wedge and no text. Colours, sizes, max, text visibility and
 * style come from styled attributes read once in the constructor. setProgress clamps the value to
 * max and requests a redraw through postInvalidate, which works from any thread.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.gardenor.dasheng.ResourceIds;

public class RoundProgressBar extends View {

	private Paint paint;

	private int circleColor;

	/** 当前进度 */
	private int progress;

	/** 进度颜色 */
	private int progressColor;

	/** 文字颜色 */
	private int textColor;

	/** 文字大小 */
	private float textSize;

	/** 圆厚度 */
	private float roundWidth;

	/** 最大进度 */
	private int max;

	/** 是否显示进度 */
	private boolean textVisible;
	public static final int STYLE_STROKE = 0; // 空心
	public static final int STYLE_FILL = 1; // 实心

	private int style;

	private int startDegree = 0;

	private final RectF rectF = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		// Attributes are read by position in the styleable array, with defaults for absent ones: 0
		// max (100), 1 ring colour (red), 2 progress colour (green), 3 ring width (5), 4 style (0,
		// stroke), 5 text colour (green), 6 text visible (true), 7 text size (15).
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundProgressBar);

		circleColor = mTypedArray.getColor(1, Color.RED);
		progressColor = mTypedArray.getColor(2, Color.GREEN);
		textColor = mTypedArray.getColor(5, Color.GREEN);
		textSize = mTypedArray.getDimension(7, 15);
		roundWidth = mTypedArray.getDimension(3, 5);
		max = mTypedArray.getInteger(0, 100);
		textVisible = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(4, 0);

		mTypedArray.recycle();
	}

	/**
	 * Accepts only 0 (three o'clock) and 270 (twelve o'clock), since Canvas angles run clockwise
	 * from the positive x axis; any other value resets to 0.
	 */
	public void setStartDegree(int degree) {
		switch (degree) {
		case 0:
		case 270:
			this.startDegree = degree;
			break;
		default:
			this.startDegree = 0;
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/** 画最外层的大圆环 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Both centre coordinates come from the width, and subtracting half the stroke keeps the
		// ring's outer edge on the left and right edges of the view.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(circleColor); // 圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
		Log.e("log", centre + "");
		/** 画进度百分比 */
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// Example: progress 37 and max 80 give 0.4625 * 100, truncated to 46%.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比
		float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		// No text is drawn at 0% or with the fill style. The text is shifted left by half its
		// measured width, and its baseline sits textSize/2 below the centre.
		if (textVisible && percent != 0 && style == STYLE_STROKE) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint); // 画出进度百分比
		}

		/** 画圆弧 ，画圆环的进度 */
		paint.setStrokeWidth(roundWidth); // 设置圆弧的宽度
		paint.setColor(progressColor); // 设置进度的颜色

		switch (style) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			rectF.set(centre - radius, centre - radius, centre + radius, centre + radius);
			// Multiplying before dividing keeps the integer sweep accurate: 360 * 37 / 80 = 166
			// degrees.
			canvas.drawArc(rectF, startDegree, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case STYLE_FILL: {
			// Stroking as well as filling widens the wedge by roundWidth/2 beyond radius, so it
			// reaches the same outer edge as the ring. A progress of 0 draws no wedge.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			int percent2 = progress;
			if (percent2 != 0) {
				rectF.set(centre - radius, centre - radius, centre + radius, centre + radius);
				canvas.drawArc(rectF, startDegree, 360 * progress / max, true, paint);
			}
			break;
		}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero or a negative value is rejected because onDraw divides by max.
		if (max <= 0) {
			throw new IllegalArgumentException("max must be greater than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are stored as max. Because of synchronized, reads and writes of max and
		// progress from different threads are serialised on this view.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return circleColor;
	}

	/**
	 * Colour and size setters only store the value, which shows on the next redraw.
	 */
	public void setCricleColor(int cricleColor) {
		this.circleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return progressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.progressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
