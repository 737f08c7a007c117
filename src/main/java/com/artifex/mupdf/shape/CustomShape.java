/*
 * Base class for annotation shapes decoded from a ByteBuffer. The static parse reads two id ints
 * and a length-prefixed payload, picks a subclass by the payload's first byte, and hands it the
 * payload from index 1. Subclasses call parseShapeInternal to read the shared header: remote size,
 * line width and RGB color. prepare configures the single static Paint that all instances share.
 */
package com.artifex.mupdf.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public abstract class CustomShape {
	public static final int TYPE_RECTANGLE = 1;
	public static final int TYPE_OVAL = 2;
	public static final int TYPE_FREE_LINE = 4;
	public static final int TYPE_TEXT = 5;
	
	private int mIdHigh, mIdLow;			// 标记划线的id
	
	int mType;					// 划线类型(矩形，直线等)
	int mLineWidth;				// 划线宽度
	int mColor;					// 划线颜色
	int mRemoteWidth;			// 取决于服务器的比例(表示宽)
	int mRemoteHeight;			// 取决于服务器的比例（表示高）
	
	/**
	 * Shared by every shape, so each draw overwrites its color, style and widths before using it.
	 */
	final static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public abstract void parseShape(byte[] data, int offset);
	
	public abstract void draw(Canvas canvas, int boundWidth, int boundHeight);
	
	public static CustomShape parse(ByteBuffer order, int opType) {
		CustomShape shape = null;
		int idH, idL, size;
		byte[] data;
		idH = order.getInt();
		idL = order.getInt();
		size = order.getInt();
		// A size of zero or less leaves data null, which the switch treats as a rectangle.
		// CustomRectangle.parseShape then returns early and keeps its default edges.
		if (size > 0) {
			// Checking remaining first raises the underflow before the array is allocated.
			if (size > order.remaining())
				throw new BufferUnderflowException();
			data = new byte[size];
			order.get(data);
		} else {
			data = null;
		}
		switch (data == null ? 1 : data[0]) {
		case TYPE_RECTANGLE:
			shape = new CustomRectangle(idH, idL);
			shape.parseShape(data, 1);
			break;
		case TYPE_FREE_LINE:
			shape = new CustomLine(idH, idL);
			shape.parseShape(data, 1);
			break;
		// Oval records and any unknown type byte yield null; ShapeManager.parse drops nulls.
		case TYPE_OVAL:
			break;
		case TYPE_TEXT:
			shape = new CustomText(idH, idL);
			shape.parseShape(data, 1);
			break;
		}
		return shape;
	}
	
	void prepare(int boundWidth, int boundHeight) {
		paint.setColor(mColor);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke width scales like an x coordinate: a line width of 4 with a remote width of 800
		// and a bound width of 400 gives 2.0.
		paint.setStrokeWidth(1.0f * mLineWidth / mRemoteWidth * boundWidth);
	}
	
	/**
	 * Header layout from offset: 8 id bytes, 2 type bytes, 16-bit remote width and height, 1
	 * line-width byte, 3 color bytes (R, G, B) and 1 skipped byte. That is 19 bytes, and the
	 * returned offset points just past them.
	 */
	private int preprocess(byte[] data, int offset) {
		offset += 8;		// 不管是设备的id还是划线的id，都不要
		offset += 2;		// 划线类型也不要
		mRemoteWidth = data[offset++] & 0xff;
		mRemoteWidth += (data[offset++] & 0xff) * 256;
		mRemoteHeight = data[offset++] & 0xff;
		mRemoteHeight += (data[offset++] & 0xff) * 256;
		mLineWidth = data[offset++] & 0xff;
		// Alpha is forced opaque; for example, bytes 0x12, 0x34, 0x56 give 0xFF123456.
		mColor = 0xff000000;
		mColor += (data[offset++] & 0xff) << 16;
		mColor += (data[offset++] & 0xff) << 8;
		mColor += data[offset++] & 0xff;
		offset++;
		return offset;
	}

	CustomShape(int idHigh, int idLow, int type) {
		mIdHigh = idHigh;
		mIdLow = idLow;
		mType = type;
	}
	
	/**
	 * Identity is the id pair only; type and geometry are ignored.
	 */
	public boolean sameAs(CustomShape other) {
		return mIdHigh == other.mIdHigh && mIdLow == other.mIdLow;
	}
	
	int parseShapeInternal(byte[] data, int offset) {
		offset = preprocess(data, offset);
		return offset;
	}
}
