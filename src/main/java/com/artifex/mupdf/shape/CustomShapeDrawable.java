/*
 * A layer drawable that paints its bitmap and then every shape in the attached list on top, scaled
 * to the drawable's current bounds. onBoundsChange records the size passed to each shape's draw,
 * and setShapeList stores the given list itself rather than a copy.
 */
package com.artifex.mupdf.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.util.List;

// 图层
public class CustomShapeDrawable extends BitmapDrawable {
	private int mBoundWidth;
	private int mBoundHeight;
	private List<CustomShape> mShapes;
	
	public CustomShapeDrawable(Bitmap bitmap) {
		super(bitmap);
	}
	
	public void draw(Canvas canvas) {
		// Nothing is drawn, neither bitmap nor shapes, once the bitmap has been recycled.
		if (getBitmap().isRecycled())
			return;
		super.draw(canvas);
		if (mShapes != null) {
			for (CustomShape shape : mShapes) {
				shape.draw(canvas, mBoundWidth, mBoundHeight);
			}
		}
	}
	
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		mBoundWidth = bounds.width();
		mBoundHeight = bounds.height();
	}
	
	public void setShapeList(List<CustomShape> list) {
		mShapes = list;
	}

	public void invalidate() {
		// Requests a redraw, for example after the shape list has changed.
		invalidateSelf();
	}
}
