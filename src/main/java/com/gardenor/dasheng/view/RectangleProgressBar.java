/*
 * Fills the view from its left edge with a solid rectangle whose width is the progress percentage
 * of the view's width. The size is recorded at layout, setColor and setProgress trigger redraws,
 * and an optional listener is told of each setProgress call.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 矩形进度条
 * 充满整个View
 */
public class RectangleProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int progress = 0;
	private int color = 0;

	private ProgressListener progressListener;

	public RectangleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// color starts at 0, which is fully transparent, so the bar is invisible until setColor is
		// called.
		paint.setColor(color);
	}

	/**
	 * 当前进度(值0-100)
	 */
	public int getProgress() {
		return progress;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a 300px-wide view at progress 40 fills 300 * 0.4 = 120px.
		canvas.drawRect(0, 0, (int) (viewWidth * (progress * 1.0f / 100)), viewHeight, paint);
	}

	public void setProgress(int progress) {
		// The listener runs before the equality check, so it hears every call, including ones that
		// leave the value unchanged, and it runs before the redraw is requested.
		if (progressListener != null) {
			progressListener.onProgressChanged(progress);
		}
		if (this.progress != progress) {
			this.progress = progress;
			invalidate();
		}
	}

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public static interface ProgressListener {
		void onProgressChanged(int progress);
	}

	/**
	 * Opaque only when the background is, since the bar may paint part of the view.
	 */
	@Override
	public boolean isOpaque() {
		return super.isOpaque();
	}
}
