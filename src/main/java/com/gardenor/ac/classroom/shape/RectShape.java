/*
 * Parses an axis-aligned rectangle from a frame body and draws it as a stroked outline, scaled
 * from the design resolution to the canvas.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Canvas;

public class RectShape extends Shape {
    static int parseSteps = -50;

    /**
     * These defaults stay in place when the body is null or empty, since parseBody then returns
     * before reading.
     */
    int left = 100;
    int top = 100;
    int right = 200;
    int bottom = 200;
    boolean flagged = false;

    RectShape(int idHigh, int idLow) {
        super(idHigh, idLow, Shape.TYPE_RECT);
    }

    @Override
    public void parseBody(byte[] buffer, int offset) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        int start = readHeader(buffer, offset);
        parseSteps += 50;
        // Four unsigned 16-bit little-endian values follow the header: left, top, right, bottom.
        left = (buffer[start++] & 0xFF) + (buffer[start++] & 0xFF) * 256;
        top = (buffer[start++] & 0xFF) + (buffer[start++] & 0xFF) * 256;
        right = (buffer[start++] & 0xFF) + (buffer[start++] & 0xFF) * 256;
        bottom = (buffer[start++] & 0xFF) + (buffer[start++] & 0xFF) * 256;
        // 确保left和top分别小于右边及底边
        if (left > right) {
            int tmp = left;
            left = right;
            right = tmp;
        }
        if (top > bottom) {
            int tmp = top;
            top = bottom;
            bottom = tmp;
        }
    }

    @Override
    public void draw(Canvas canvas, int w, int h) {
        applyPaint(w, h);

        // Each edge scales by canvas size over design size, e.g. left 200 with designWidth 1000 on
        // a 500-wide canvas lands at 100.
        canvas.drawRect((int) (left * 1.0f / designWidth * w),
                (int) (top * 1.0f / designHeight * h),
                (int) (right * 1.0f / designWidth * w),
                (int) (bottom * 1.0f / designHeight * h),
                paint);
    }
}
