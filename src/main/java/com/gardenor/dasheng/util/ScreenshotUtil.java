package com.gardenor.dasheng.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap, for sharing and saving.
 */
public class ScreenshotUtil {

    /** The view as laid out now; a view not laid out yet is measured to its wished size first. */
    public static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return capture(view);
    }
}
