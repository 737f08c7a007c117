/*
 * Draws a rounded grey track filling the view, with a green rounded bar over it whose width is the
 * stored percentage of the view's width. setPercentage stores the value and redraws only when it
 * changes, and drawProgress reads it as either a fraction or a whole percentage.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gardenor.dasheng.util.DensityUtil;

public class LevelViewNew extends View{

	private Paint paint; //画笔
	private  int radius; //圆角半径
	private RectF rect; //绘制矩形
	private float percentage; //进度百分比
	private int backgroundColor = Color.parseColor("#D8D8D8"); //背景色
	private int progressColor = Color.parseColor("#7ED321"); //进度条色

	public LevelViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	public LevelViewNew(Context context) {
		this(context,null);
	}

	public LevelViewNew(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		rect = new RectF();
		radius = DensityUtil.dip2px(10);
	}

	/**
	 * @param percentage 传入进度百分比
	 */
	public void setPercentage(int percentage){
		if (this.percentage != percentage){
			this.percentage = percentage;
			invalidate();
		}
	}

	/**
	 * 绘制进度
	 * @param canvas
	 */
	private void drawProgress(Canvas canvas){
		float len;
		// Values 0 and 1 are read as fractions, so 1 fills the whole width rather than 1%; values
		// from 2 to 100 are percentages, e.g. 50 on a 300 px view gives 150 px. Any other value
		// draws nothing, not even the track.
		if (percentage <=1 && percentage >=0){
			len = getWidth() * percentage;
		}else if (percentage>=0 && percentage<=100){
			len = getWidth() * (percentage/100);
		}else return;
		int progress = (int) len;
		paint.setColor(backgroundColor);
		rect.set(0,0,getWidth(),getHeight());
		canvas.drawRoundRect(rect,radius,radius,paint);
		rect.set(0,0,progress,getHeight());
		paint.setColor(progressColor);
		canvas.drawRoundRect(rect,radius,radius,paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgress(canvas);
	}
}
