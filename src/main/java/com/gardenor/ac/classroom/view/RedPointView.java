/*
 * Draws a red dot at a position given by setPosition. The dot has a white ring and a black shadow
 * offset below it. The view redraws only when the position actually changes.
 */
package com.gardenor.ac.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画红点
 */

public class RedPointView extends View {
    private int pointX;
    private int pointY;
    private Paint paint;

    public RedPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置红点位置，位置变化时重绘
     */
    public void setPosition(int xx, int yy) {
        // Setting the same coordinates skips invalidate, which avoids a needless redraw.
        if (pointX != xx || pointY != yy) {
            pointX = xx;
            pointY = yy;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        paint.setColor(Color.BLACK);
        // The circles are drawn in order and each covers the one before: a black circle 7 px lower
        // acts as the shadow, then a white circle of radius 19, then a red circle of radius 15,
        // which leaves a white ring 4 px wide.
        canvas.drawCircle(pointX, pointY + 7, 19, paint);
        
        paint.setColor(Color.WHITE);
        canvas.drawCircle(pointX, pointY , 19, paint);

        paint.setColor(0xffff0000);
        canvas.drawCircle(pointX, pointY , 15, paint);
    }
}
