/*
 * Makes a view whose onDraw is empty, so it takes up layout space and receives touches but paints
 * nothing of its own in onDraw.
 */
package com.gardenor.ac.classroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 红点覆盖层，不绘制任何内容
 */

public class RedpointCover extends View {

    private Paint paint;

    public RedpointCover(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * The overridden onDraw draws nothing, even though a paint is set up in the constructor.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

}
