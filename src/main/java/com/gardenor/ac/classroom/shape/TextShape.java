/*
 * Parses a text box and draws its lines bottom-up from the box's lower edge, scaled from the
 * design resolution to the canvas.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class TextShape extends Shape {
    private float x;
    private float boxWidth;
    private float top;
    private float boxHeight;

    private String text;
    private List<String> lines;

    TextShape(int idHigh, int idLow) {
        super(idHigh, idLow, Shape.TYPE_TEXT);
    }

    @Override
    public void draw(Canvas canvas, int w, int h) {
        if (this.lines == null) {
            return;
        }

        // The first baseline is the box bottom, top + boxHeight, scaled by height.
        int x = (int) (this.x * 1.0f / designWidth * w);
        int y = (int) ((this.top + this.boxHeight) * 1.0f / designHeight * h);

        // Text size scales with width only, e.g. size 40 at designWidth 1000 on a 500-wide canvas
        // draws at 20.
        paint.setTextSize(textSize * 1.0f / designWidth * w);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        for (int i = lines.size() - 1; i >= 0; i--) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(lines.get(i), x, y, paint);
            // Moves up one line height per line, so the last line sits on the bottom baseline and
            // earlier lines stack above it.
            y -= paint.descent() - paint.ascent();
        }
    }

    /**
     * <pre>
     * 头部之后，各字段均为两字节小端：
     *  x
     *  width
     *  top
     *  height
     *  len       文字的字符数
     *
     *  text      UTF-16LE，共 len * 2 个字节
     * </pre>
     * @param buffer
     * @param offset
     */
    @Override
    public void parseBody(byte[] buffer, int offset) {
        if (buffer == null || buffer.length == 0) {
            return;
        }
        int start = readHeader(buffer, offset);

        // 左上角点
        x = ((buffer[start++] & 0xFF) << 0) + ((buffer[start++] & 0xFF) << 8);
        boxWidth = ((buffer[start++] & 0xFF) << 0) + ((buffer[start++] & 0xFF) << 8);

        top = ((buffer[start++] & 0xFF) << 0) + ((buffer[start++] & 0xFF) << 8);
        boxHeight = ((buffer[start++] & 0xFF) << 0) + ((buffer[start++] & 0xFF) << 8);

        long len = ((buffer[start++] & 0xFF) << 0) + ((buffer[start++] & 0xFF) << 8);
        // Clamps len to the whole characters present: with 10 declared but 12 bytes left, len
        // becomes 6.
        if (len * 2 > buffer.length - start) {
            len = (buffer.length - start) / 2;
        }

        try {
            String str = new String(buffer, start, (int) (len * 2), "UTF-16LE");
            // A repeated parse reuses and clears the existing list.
            if (this.lines == null) {
                this.lines = new LinkedList<>();
            } else {
                this.lines.clear();
            }
            int offset2 = 0;
            // Splits on newline: "ab\ncd" gives ab and cd, and a trailing newline adds a final
            // empty line.
            while (true) {
                int index = str.indexOf("\n", offset2);
                if (index < 0) {
                    this.lines.add(str.substring(offset2));
                    break;
                }
                this.lines.add(str.substring(offset2, index));
                offset2 = index + 1;
            }
        } catch (UnsupportedEncodingException e) {
            // If UTF-16LE is unsupported, lines become null and draw does nothing.
            this.text = "";
            this.lines = null;
        }
    }
}
