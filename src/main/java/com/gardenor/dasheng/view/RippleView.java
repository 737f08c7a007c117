/*
 * Animates concentric rings that expand from the view's centre. Two parallel lists hold each
 * ring's alpha and growth. onDraw paints every ring at diffusion plus its growth. While running,
 * it grows each ring by one pixel and fades it by one alpha step per frame, adds a ring when the
 * newest reaches a fifth of the limit, and drops the oldest at the limit. onDraw ends with
 * invalidate, so redrawing never stops; start and stop only switch the updates on and off.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {
	private Paint paint;
	/**
	 * Growth limit in pixels; it is 255 until onLayout replaces it with the view width.
	 */
	private int maxAlpha = 255;
	private boolean running = false;

	private List<Integer> alphaList = new ArrayList<Integer>(); // 不透明度列表
	private List<Integer> radiusList = new ArrayList<Integer>(); // 扩散半径列表
	private int viewWidth = -1;
	private int viewHeight = -1;
	/**
	 * Radius of a ring with zero growth, so each ring starts diffusion pixels from the centre.
	 */
	private int diffusion = 50;
	private int maxCircle = 10;

	public RippleView(Context context) {
		super(context);
		init();
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(Color.parseColor("#ff8200"));
		paint.setStyle(Paint.Style.STROKE); // 描边类型
		// Seeds one ring so onDraw's lookup of the newest ring has an entry.
		alphaList.add(255); // 不透明度
		radiusList.add(0); // 扩散半径为0
	}

	/** 波纹颜色 */
	public void setRippleColor(int rippleColor) {
		paint.setColor(rippleColor);
	}

	public void start() {
		this.running = true;
	}

	public void stop() {
		this.running = false;
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is captured at the first layout only; later size changes keep the first values.
		if ((viewWidth < 0) || (viewHeight < 0)) {
			viewWidth = right - left;
			viewHeight = bottom - top;
			maxAlpha = viewWidth;

		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(Color.TRANSPARENT); // 背景

		Integer alpha; // 记录透明度
		Integer radius; // 记录扩散半径
		// 在0到(radiusList.size()-1)中画圆并更新值
		for (int i = 0; i < alphaList.size(); i++) {
			alpha = alphaList.get(i);
			radius = radiusList.get(i);
			paint.setAlpha(alpha); // 不透明度
			canvas.drawCircle(viewWidth / 2, viewHeight / 2, diffusion + radius,
					paint); // 中心点X,Y，半径，画笔

			if (!running) { // 没开始
				continue;
			}

			// 更新值
			if (radius < (maxAlpha)) {
				// 透明度随半径扩大而降低
				alphaList.set(i, alpha > 0 ? alpha - 1 : 0);
				radiusList.set(i, radius + 1);
			}
		}

		// 如果开启，最新的圆扩散到最大半径的1/5时再增加一个圆
		if (running && radiusList.get(radiusList.size() - 1) == maxAlpha / 5) {
			alphaList.add(255); // 透明度
			radiusList.add(0); // 扩散半径为0
		}
		// 超过最大扩散半径，移除最外圆
		int index = radiusList.size();
		if (running && index > 0 && radiusList.get(0) >= maxAlpha) {
			radiusList.remove(0);
			alphaList.remove(0);
		}
		// 重绘
		invalidate();
	}

	public void setDiffusion(int diffusion) {
		this.diffusion = diffusion;
	}

	public void setMaxCircle(int maxCircle) {
		this.maxCircle = maxCircle;
	}

	public void setPaintWidth(int width) {
		paint.setStrokeWidth(width);
	}
}
