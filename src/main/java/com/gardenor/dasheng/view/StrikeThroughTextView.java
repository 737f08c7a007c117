/*
 * A TextView that draws a 2 px line across its full width at half its height, over the text, in
 * the text's default color.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class StrikeThroughTextView extends AppCompatTextView {

	private Paint paint;
	/**
	 * Taken from getWidth and getHeight on a draw where either is still 0, and kept after that.
	 */
	private int textWidth, textHeight;
	
	public StrikeThroughTextView(Context context) {
		super(context);
		initPaint(context);
	}
	
	public StrikeThroughTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public StrikeThroughTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context);
	}
	
	private void initPaint(Context context) {
		paint = new Paint();
		// 初始化文本颜色
		int textColor = getTextColors().getDefaultColor();
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFakeBoldText(true);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (0 == textWidth || textHeight == 0) {
			textWidth = getWidth();
			textHeight = getHeight();
		}
		// Example: a 120 x 40 view gets a line from (0,20) to (120,20).
		canvas.drawLine(0, 1*textHeight / 2.0f, textWidth, 1*textHeight / 2.0f, paint);
	}
}
