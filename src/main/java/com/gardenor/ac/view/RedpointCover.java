/*
 * Builds a filled, anti-aliased paint when constructed, but its onDraw paints nothing of its own.
 */
package com.gardenor.ac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RedpointCover extends View {

	public RedpointCover(Context context) {
		super(context);
		initPaint(context);
	}
	
	private Paint paint;

	private void initPaint(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Left empty, so only what the base View draws, such as a background, appears.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	}
}
