/*
 * Draws a red dot inside a white ring with a black shadow below it, centred on a point the caller
 * sets with setCenter.
 */
package com.gardenor.ac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RedPointView extends View {

	private Paint paint;
	private int centerX, centerY;

	public RedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setCenter(int x, int y) {
		// Invalidates only when the centre actually moves, so repeated calls with the same point
		// trigger no redraw.
		if (centerX != x || centerY != y) {
			centerX = x;
			centerY = y;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != canvas) {
			paint.setColor(Color.BLACK);
			// Order matters: the black circle, shifted 7 pixels down, is drawn first so the white
			// ring covers all but its lower edge, then the red 15-radius dot goes on top.
			canvas.drawCircle(centerX, centerY + 7, 19, paint);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(centerX, centerY, 19, paint);
			paint.setColor(Color.RED);
			canvas.drawCircle(centerX, centerY, 15, paint);
		}
	}
}
