/*
 * Holds a freehand polyline decoded from a byte record and draws it scaled to the drawable's size.
 * parseShape reads the common header through the base class, then a point count and the points;
 * draw caches the built Path between calls.
 */
package com.artifex.mupdf.shape;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.LinkedList;
import java.util.List;

public class CustomLine extends CustomShape {
	/**
	 * Points in remote coordinates, each an {x, y} pair of little-endian unsigned 16-bit values.
	 */
	private final List<int[]> mPoints = new LinkedList<int[]>();
	private final Path mPath = new Path();
	private int mOldBW, mOldBH;
	
	CustomLine(int idH, int idL) {
		super(idH, idL, TYPE_FREE_LINE);
	}
	
	public void parseShape(byte[] data, int offset) {
		if (data == null || data.length == 0)
			return;
		offset = super.parseShapeInternal(data, offset);
		// Eight bytes after the common header are skipped before the little-endian point count.
		offset += 8;
		if (offset + 4 > data.length)
			return;
		int b1, b2, b3;
		long count;
		b1 = (data[offset++] & 0xff) << 0;
		b2 = (data[offset++] & 0xff) << 8;
		b3 = (data[offset++] & 0xff) << 16;
		// the point count is an unsigned 32-bit value
		count = b1 + b2 + b3 + ((data[offset++] & 0xffL) << 24);
		// each point takes four bytes; never read past the end of the data
		count = Math.min(count, (data.length - offset) / 4);
		for (long i = 0; i < count; i++) {
			int[] point = new int[2];
			b1 = (data[offset++] & 0xff) << 0;
			b2 = (data[offset++] & 0xff) << 8;
			point[0] = b1 + b2;
			b1 = (data[offset++] & 0xff) << 0;
			b2 = (data[offset++] & 0xff) << 8;
			point[1] = b1 + b2;
			mPoints.add(point);
		}
	}

	public void draw(Canvas canvas, int boundWidth, int boundHeight) {
		prepare(boundWidth, boundHeight);
		// The path is rebuilt only when the bounds differ from the last build or nothing has been
		// built yet. The first point starts the path with moveTo and later points use lineTo.
		if (mOldBH != boundHeight || mOldBW != boundWidth || mPath.isEmpty()) {
			mOldBW = boundWidth;
			mOldBH = boundHeight;
			mPath.reset();
			int i = 0;
			for (int[] point : mPoints) {
				// Example: with a remote width of 800 and a bound width of 400, x 200 maps to 100.
				float x = 1.0f * point[0] / mRemoteWidth * boundWidth;
				float y = 1.0f * point[1] / mRemoteHeight * boundHeight;
				if (i == 0)
					mPath.moveTo(x, y);
				else {
					mPath.lineTo(x, y);
				}
				i += 1;
			}
		}
		canvas.drawPath(mPath, paint);
	}

}
