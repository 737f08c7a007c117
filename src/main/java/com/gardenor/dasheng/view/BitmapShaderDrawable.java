/*
 * Draws a bitmap cut to a square at the top-left corner. A clamped BitmapShader on an antialiased
 * Paint supplies the bitmap's pixels, and draw() fills a size-by-size path with that Paint, so
 * only the region from (0,0) out to the shorter edge shows. Both intrinsic dimensions report that
 * edge, and alpha and color filter go straight to the shared Paint.
 */
package com.gardenor.dasheng.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that draws the bitmap as a square whose side is the bitmap's
 * shorter edge.
 */
public class BitmapShaderDrawable extends Drawable {

	private BitmapShader shader;
	private Paint paint;
	private Bitmap bitmap;
	private Path path = new Path();
	private int size;

	public BitmapShaderDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		// For a 200x120 bitmap size is 120, so the square covers columns and rows 0 to 120 and the
		// right 80 columns are never drawn.
		size = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		path.reset();
		canvas.save();
		// Square path from the top-left corner
		path.moveTo(0, 0);
		path.lineTo(0, size);
		path.lineTo(size, size);
		path.lineTo(size, 0);
		path.close();
		canvas.drawPath(path, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
