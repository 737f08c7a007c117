/*
 * An axis-aligned rectangle decoded after the common header as four little-endian 16-bit edges.
 * The edges are normalised so that left ≤ right and top ≤ bottom, then drawn as a stroke scaled
 * from remote to bound coordinates.
 */
package com.artifex.mupdf.shape;

import android.graphics.Canvas;

public class CustomRectangle extends CustomShape {
	/**
	 * These defaults of 100 to 200 remain when parseShape returns early on null or empty data.
	 */
	int mLeft = 100;
	int mTop = 100;
	int mRight = 200;
	int mBottom = 200;
	boolean inited = false;
	
	static int offset = -50;
	
	CustomRectangle(int idHigh, int idLow) {
		super(idHigh, idLow, TYPE_RECTANGLE);
	}
	
	public void parseShape(byte[] data, int offset) {
		if (data == null || data.length == 0)
			return;
		offset = super.parseShapeInternal(data, offset);
		// This is the static field, not the offset parameter. Each parse adds 50 to it, and since
		// it starts at -50 the first parse leaves it at 0.
		CustomRectangle.offset += 50;
		mLeft = data[offset++] & 0xff;
		mLeft += (data[offset++] & 0xff) * 256;
		mTop = data[offset++] & 0xff;
		mTop += (data[offset++] & 0xff) * 256;
		mRight = data[offset++] & 0xff;
		mRight += (data[offset++] & 0xff) * 256;
		mBottom = data[offset++] & 0xff;
		mBottom += (data[offset++] & 0xff) * 256;
		// Swapping lets the edges arrive in either order; for example, left 300 and right 100
		// become left 100 and right 300.
		if (mLeft > mRight) {
			int temp = mLeft;
			mLeft = mRight;
			mRight = temp;
		}
		if (mTop > mBottom) {
			int temp = mTop;
			mTop = mBottom;
			mBottom = temp;
		}
	}
	
	@Override
	public void draw(Canvas canvas, int boundWidth, int boundHeight) {
		super.prepare(boundWidth, boundHeight);
		// Example: mLeft 400 with a remote width of 800 and a bound width of 1080 gives 540,
		// truncated by the int cast.
		int ll = (int) (mLeft * 1.0f / mRemoteWidth * boundWidth);
		int tt = (int) (mTop * 1.0f / mRemoteHeight * boundHeight);
		int rr = (int) (mRight * 1.0f / mRemoteWidth * boundWidth);
		int bb = (int) (mBottom * 1.0f / mRemoteHeight * boundHeight);
		canvas.drawRect(ll, tt, rr, bb, paint);
	}
}
