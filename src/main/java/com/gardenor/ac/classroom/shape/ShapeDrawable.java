/*
 * Draws a bitmap and then paints a list of shapes over it, each scaled to the drawable's current
 * bounds.
 */
package com.gardenor.ac.classroom.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.util.List;

public class ShapeDrawable extends BitmapDrawable {
    // 宽度
    private int width;
    // 高度
    private int height;
    // 需要绘制的图形
    private List<Shape> shapes;

    public ShapeDrawable(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so the whole draw, shapes included, is skipped.
        if (getBitmap().isRecycled()) {
            return;
        }

        super.draw(canvas);
        if (null == shapes) {
            return;
        }
        for (Shape shape : this.shapes) {
            shape.draw(canvas, width, height);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Shapes use these as their target size; both stay 0 until bounds are first set.
        this.width = bounds.width();
        this.height = bounds.height();
    }

    public void setShapes(List<Shape> list) {
        // Keeps the caller's list itself, so later changes to it show on the next refresh.
        this.shapes = list;
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public void refresh() {
        invalidateSelf();
    }
}
