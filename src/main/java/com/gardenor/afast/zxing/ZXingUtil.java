package com.gardenor.afast.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images made with zxing.
 */
public class ZXingUtil {
	/** A black-on-white QR code of the given size (zxing's default quiet zone around it). */
	public static Bitmap createBitmap(String content, int width, int height) {
		return createBitmap(content, width, height, null);
	}

	/** A QR code without the blank border around it. */
	public static Bitmap createNoBorderBitmap(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.MARGIN, 0);
		return createBitmap(content, width, height, hints);
	}

	/** A QR code with the given encoding hints; null when the content can't be encoded. */
	public static Bitmap createBitmap(String content, int width, int height, Map<EncodeHintType, Object> hints) {
		Map<EncodeHintType, Object> all = new HashMap<EncodeHintType, Object>();
		all.put(EncodeHintType.CHARACTER_SET, "utf-8");
		if (hints != null) {
			all.putAll(hints);
		}
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, all);
		} catch (WriterException | IllegalArgumentException e) {
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * The image with rounded corners inside a white rounded frame.
	 *
	 * @param cornerRadius radius of the corners, pixels
	 * @param borderWidth  width of the white frame, pixels
	 */
	public static Bitmap createRoundConerImageWithBorder(Bitmap src, int cornerRadius, int borderWidth) {
		int w = src.getWidth() + 2 * borderWidth;
		int h = src.getHeight() + 2 * borderWidth;
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, paint);

		Bitmap inner = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas innerCanvas = new Canvas(inner);
		Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		float innerRadius = Math.max(0, cornerRadius - borderWidth);
		innerCanvas.drawRoundRect(new RectF(rect), innerRadius, innerRadius, innerPaint);
		innerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		innerCanvas.drawBitmap(src, rect, rect, innerPaint);
		canvas.drawBitmap(inner, borderWidth, borderWidth, null);
		return out;
	}
}
