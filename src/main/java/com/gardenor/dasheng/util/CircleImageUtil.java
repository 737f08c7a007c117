/*
 * Turns a bitmap into a circular image whose diameter is its shorter side, by masking a square
 * crop with a filled circle.
 */
package com.gardenor.dasheng.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleImageUtil {
	// 对Bitmap进行圆角，比例为短边/2(即：半径)
	public static Bitmap toCircle(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;
		int defSize = 0;
		// Portrait or square images use the top width-by-width square; landscape ones use the
		// centred square, e.g. 200x100 gives source columns 50 to 150.
		if (width <= height) {
			right = width;
			bottom = width;
			left = 0;
			top = 0;
			defSize = width;
		} else {
			right = height;
			bottom = height;
			left = 0;
			top = 0;
			defSize = height;
			left = (width - height) / 2;
			right = width - left;
		}

		int diameter = defSize / 2;// 中心圆的半径
		// 新生成位图:
		Bitmap output = Bitmap.createBitmap(defSize, defSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);// 将绘制操作存储在output中
		Paint paint = new Paint(); // 绘图样式

		Rect srcRect = new Rect((int) left, (int) top, (int) right,
				(int) bottom); // 用于获得原图片的大小（根据上面的计算来确定）
		Rect destRect = new Rect(0, 0, defSize, defSize); // 需要显示的大小

		RectF rectF = new RectF(destRect);
		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		// A rounded rectangle whose corner radius is half its side is a full circle; SRC_IN then
		// keeps bitmap pixels only where that circle was drawn.
		canvas.drawRoundRect(rectF, diameter, diameter, paint); // 画圆角
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, srcRect, destRect, paint); // 将原来图按照上面两个矩形画出来
		return output;
	}
}
