/*
 * Base for whiteboard shapes. The static parse reads one shape record from a ByteBuffer, picks the
 * subclass from the first body byte and has it parse the body; draw then scales design coordinates
 * to the canvas. Every subclass calls readHeader first, which fills the design size, text size and
 * color and returns where its own fields start. All shapes draw with one static Paint, so each
 * draw sets the paint state it needs.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 白板上的图形。数据部分的第一个字节为图形类型，随后是通用头部（相对读取起点）：
 * <pre>
 *  + 10  [2] - 设计分辨率-width
 *  + 12  [2] - 设计分辨率-height
 *  + 14  [1] - 字体大小，对于线条为笔刷宽度
 *  + 15  [3] - 图形颜色(rgb)
 * </pre>
 * 头部之后为各图形自己的内容。
 */

public abstract class Shape {
    public static final int TYPE_RECT = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_TEXT = 5;

    public static final int TYPE_GROUP = 8;
    /**
     * Shared by every shape, so settings left by one draw carry into the next unless reset, as
     * applyPaint does for the style that TextShape switches to FILL.
     */
    static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 图形的标识（高位/低位）
     */
    public int idHigh;
    public int idLow;
    /**
     * 公共头部
     */
    int designWidth;
    int designHeight;
    int textSize;
    int color;
    int type;

    public static Shape parse(ByteBuffer buffer, int type) {
        int idH = buffer.getInt();
        int idL = buffer.getInt();

        int bodyLength = buffer.getInt();
        byte[] body = null;
        if (bodyLength > 0) {
            // A length past the remaining bytes throws BufferUnderflowException instead of reading
            // partial data.
            if (bodyLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            body = new byte[bodyLength];
            buffer.get(body);
        }

        // 默认为矩形
        type = body == null ? Shape.TYPE_RECT : body[0];

        // The incoming type argument is replaced by body[0]. Each subclass parses from offset 1 to
        // skip that byte, and TYPE_EMPTY or any unknown value yields null.
        switch (type) {
            case Shape.TYPE_RECT:
                RectShape rectShape = new RectShape(idH, idL);
                rectShape.parseBody(body, 1);
                return rectShape;
            case Shape.TYPE_LINE:
                CustomLineShape lineShape = new CustomLineShape(idH, idL);
                lineShape.parseBody(body, 1);
                return lineShape;
            case Shape.TYPE_TEXT:
                TextShape textShape = new TextShape(idH, idL);
                textShape.parseBody(body, 1);
                return textShape;
            case Shape.TYPE_EMPTY:
                // ignore
                break;
            default:
                // ignore
                return null;
        }

        return null;
    }

    void applyPaint(int w, int h) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Width is fixed at 8 regardless of the parsed textSize.
        paint.setStrokeWidth(8);
    }

    /**
     * 必须自己读取头部
     *
     * @param buffer
     * @param offset
     */
    public abstract void parseBody(byte[] buffer, int offset);

    private int parseHeader(byte[] buffer, int cursor) {
        // From offset 1 the cursor moves to 11. Width is at 11-12 and height at 13-14,
        // little-endian, text size at 15, and RGB at 16-18 with full alpha added; one byte is then
        // skipped and 20 is returned.
        cursor += 8 + 2;
        designWidth = (buffer[cursor++] & 0xFF) + (buffer[cursor++] & 0xFF) * 256;
        designHeight = (buffer[cursor++] & 0xFF) + (buffer[cursor++] & 0xFF) * 256;
        textSize = buffer[cursor++] & 0xFF;
        color = 0xFF000000 + ((buffer[cursor++] & 0xFF) << 16) +
                ((buffer[cursor++] & 0xFF) << 8) +
                (buffer[cursor++] & 0xFF);

        cursor += 1;

        return cursor;
    }

    Shape(int idHigh, int idLow, int type) {
        this.idHigh = idHigh;
        this.idLow = idLow;
        this.type = type;
    }

    public boolean sameId(Shape r) {
        return idHigh == r.idHigh && idLow == r.idLow;
    }

    public abstract void draw(Canvas canvas, int w, int h);

    /**
     * 读取头部信息
     *
     * @param buffer
     * @param offset
     * @return 返回新的游标起点
     */
    int readHeader(byte[] buffer, int offset) {
        return parseHeader(buffer, offset);
    }
}
