/*
 * Parses a polyline shape from a frame body and draws it as one connected path, scaled from the
 * design resolution to the canvas size. The scaled Path is cached and rebuilt only when the canvas
 * size changes or the path is empty.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Canvas;
import android.graphics.Path;

import com.gardenor.dasheng.util.LevelLogger;

import java.util.LinkedList;
import java.util.List;

public class CustomLineShape extends Shape {

    private int cachedWidth;

    private int cachedHeight;

    private final Path path = new Path();
    private final List<int[]> points = new LinkedList<>();

    CustomLineShape(int idHigh, int idLow) {
        super(idHigh, idLow, Shape.TYPE_LINE);

        LevelLogger.debug("CustomLine", "idH = " + idHigh + " idL = " + idLow);
    }

    @Override
    public void parseBody(byte[] buffer, int offset) {
        if (buffer == null || buffer.length == 0) {
            return;
        }

        // The point count sits 8 bytes after the header. With the type byte at offset 1 the header
        // returns 20, so the count is read at 28 and the points start at 32.
        int start = readHeader(buffer, offset) + 8;
        long count = (buffer[start++] & 0xFF) +
                ((buffer[start++] & 0xFFL) << 8) +
                ((buffer[start++] & 0xFFL) << 16) +
                ((buffer[start++] & 0xFFL) << 24);

        // Clamps the declared count to the whole 4-byte points actually present, e.g. a 44-byte
        // body leaves (44 - 32) / 4 = 3 points.
        long available = (buffer.length - start) / 4;
        if (count > available) {
            count = available;
        }

        for (long i = 0; i < count; i++) {
            // Each point is an unsigned 16-bit little-endian x, then y, in design units.
            int x = (buffer[start++] & 0xFF) + ((buffer[start++] & 0xFF) << 8);
            int y = (buffer[start++] & 0xFF) + ((buffer[start++] & 0xFF) << 8);
            points.add(new int[]{x, y});
        }
    }

    @Override
    public void draw(Canvas canvas, int w, int h) {
        applyPaint(w, h);

        if (cachedHeight != h || cachedWidth != w || path.isEmpty()) {
            cachedWidth = w;
            cachedHeight = h;
            path.reset();

            int index = 0;
            float x, y;
            for (int[] point : points) {
                x = point[0] * 1.0f / designWidth * w;
                y = point[1] * 1.0f / designHeight * h;

                if (index == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                index++;
            }
        }
        canvas.drawPath(path, paint);
    }
}
