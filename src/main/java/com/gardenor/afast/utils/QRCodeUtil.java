/*
 * Turns text into Android bitmaps with ZXing: plain QR codes, QR codes with a logo over the
 * centre, and a CODE_128 barcode. Each public method encodes its text into a BitMatrix and hands
 * it to a private converter. The converter writes one colour per module into a row-major int array
 * and copies that array into a new Bitmap. The logo variants first force a square size, can crop
 * the white border, and then either scale the logo to a quarter of the width or paste it at its
 * own size. Encoding failures are logged and give null.
 */
package com.gardenor.afast.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具类
 * 
 */
public class QRCodeUtil {
	private static final String TAG = "QRCodeUtil";
	
	public static Bitmap generateQRCode(String content, int widthPix, int heightPix) {
		try {
			Map<EncodeHintType, ErrorCorrectionLevel> hints = new HashMap<EncodeHintType, ErrorCorrectionLevel>();
			// Level H is the highest QR error-correction level, which lets a code stay readable
			// when part of it is covered, as the logo variants do.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置ERROR_CORRECTION
			return bitMatrix2Bitmap(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints));
		} catch (WriterException e) {
			Log.e(TAG, "\u4e8c\u7ef4\u7801\u5185\u5bb9\u89e3\u6790\u9519\u8bef\uff0c\u4e0d\u80fd\u751f\u6210\u4e8c\u7ef4\u7801\u56fe\u7247\n\u9519\u8bef\u4fe1\u606f-->" + e.toString() + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	public static Bitmap generateBocQRCode(String bou, String bourn, String bouc, Bitmap logobmp, int widthPix, int heightPix) {
		bou = StringUtil.isNullOrEmpty(bou) ? "n" : bou;
		bourn = StringUtil.isNullOrEmpty(bourn) ? "n" : bourn;
		String boucText = StringUtil.isNullOrEmpty(bouc) ? "XXXXXX" : bouc;
		
		// Empty bou or bourn become "n", and bouc keeps only its last four characters; e.g. bou
		// "A1", bourn null, bouc "12345678" gives "bou:A1_bourn:n_bouc:5678". An empty bouc leaves
		// the suffix empty.
		String qtext = "bou:" + bou + "_bourn:" + bourn + "_bouc:" + (StringUtil.isNullOrEmpty(bouc) ? "" : boucText.substring(boucText.length()-4, boucText.length()));
		
		return QRCodeUtil.generateQRCodeLogo(qtext, logobmp, widthPix, heightPix, true);
	}

	/**
	 * 
	 * @param logoBitmap
	 *            logo图
	 * @param isZoom
	 *            是否缩放logo
	 */
	public static Bitmap generateQRCodeLogo(String content, Bitmap logoBitmap, int widthPix, int heightPix, boolean isZoom) {
		try {
			Map<EncodeHintType, ErrorCorrectionLevel> hints = new HashMap<EncodeHintType, ErrorCorrectionLevel>();
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置ERROR_CORRECTION
			// Both sides take the smaller value, so 300x200 encodes at 200x200.
			if (widthPix > heightPix) {
				widthPix = heightPix;
			} else {
				heightPix = widthPix;
			}
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			
			// 生成二维码
			Bitmap qrcodeBitmap = isZoom ? bitMatrix2Bitmap(matrix, logoBitmap) : bitMatrix2BitmapNotzoom(matrix, logoBitmap);
			return qrcodeBitmap;
		} catch (WriterException e) {
			Log.e(TAG, "\u4e8c\u7ef4\u7801\u5185\u5bb9\u89e3\u6790\u9519\u8bef\uff0c\u4e0d\u80fd\u751f\u6210\u4e8c\u7ef4\u7801\u56fe\u7247\n\u9519\u8bef\u4fe1\u606f-->" + e.toString() + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 
	 * @param content
	 *            二维码内容
	 * @param logoBitmap
	 *            logo图
	 * @param isZoom
	 *            是否缩放logo（缩放时先去掉多余白边）
	 */
	public static Bitmap generateQRCodeLogoDelWhite(String content, Bitmap logoBitmap, int widthPix, int heightPix, boolean isZoom) {
		try {
			Map<EncodeHintType, ErrorCorrectionLevel> hints = new HashMap<EncodeHintType, ErrorCorrectionLevel>();
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 设置ERROR_CORRECTION
			if (widthPix > heightPix) {
				widthPix = heightPix;
			} else {
				heightPix = widthPix;
			}
			BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			
			// 生成二维码
			Bitmap qrcodeBitmap = isZoom ? bitMatrix2Bitmap(deleteWhite(matrix), logoBitmap) : bitMatrix2BitmapNotzoom(matrix, logoBitmap);
			return qrcodeBitmap;
		} catch (WriterException e) {
			Log.e(TAG, "\u4e8c\u7ef4\u7801\u5185\u5bb9\u89e3\u6790\u9519\u8bef\uff0c\u4e0d\u80fd\u751f\u6210\u4e8c\u7ef4\u7801\u56fe\u7247\n\u9519\u8bef\u4fe1\u606f-->" + e.toString() + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 生成条码
	 */
	public static Bitmap createOneQRCode(String text) {
		Bitmap mBitmap = null;
		try {
			// Only width and height are passed here, with no hints.
			BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 500, 200);

			int width = matrix.getWidth();
			int height = matrix.getHeight();

			int[] pixels = new int[width * height];
			// 两个for循环是图片横列扫描的结果
			for (int x = 0; x < height; x++) {
				for (int y = 0; y < width; y++) {
					// y is the matrix column and x the row, so pixels[x * width + y] is row-major.
					if (matrix.get(y, x)) {
						// Pixels never set stay 0, which in ARGB_8888 is fully transparent, so the
						// bars lie on a transparent background rather than white.
						pixels[x * width + y] = 0xff000000; //此处可以修改条码的颜色
					}
				}
			}

			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		return mBitmap;
	}

	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		int w = matrix.getWidth();
		int h = matrix.getHeight();

		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				// i is the column and j the row, so i + j * w stores row by row, as setPixels
				// expects with stride w.
				rawData[i + (j * w)] = color;
			}
		}
		
		// RGB_565 has no alpha, which is enough because only pure black and white are written.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 去掉多余白边
	 */
	private static BitMatrix deleteWhite(BitMatrix matrix) {
		// rec holds left, top, width and height of the area containing set bits.
		int[] rec = matrix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear(); // 全白
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				// Copying is offset by left and top, so the kept area starts at 0,0 of the new
				// matrix.
				if (matrix.get(i + rec[0], j + rec[1]))
					resMatrix.set(i, j); // 黑点部分保留
			}
		}
		
		return resMatrix;
	}

	/**
	 * 二维码和logo生成bitmap
	 */
	private static Bitmap bitMatrix2Bitmap(BitMatrix matrix, Bitmap mLogo) {
		// 得到矩阵宽
		int w = matrix.getWidth();
		// 得到矩阵高
		int h = matrix.getHeight();

		// logo大小为二维码整体宽度的1/4（此处为一半的大小）
		int logoWidth = w / 8;
		// logoWidth and logoHeight are half-extents: with w = 400 both are 50, and the logo covers
		// x and y strictly between 150 and 250 around centre 200.
		int logoHeight = w / 8;

		// 二维码中心位置，用于logo居中显示
		int centerX = w / 2;
		int centerY = h / 2;

		// 矩阵转换为数组
		int[] pixels = new int[w * h];

		Matrix matrix2 = new Matrix();
		// Scaling by 2 * half-extent over the logo's size resizes any logo to 2*logoWidth by
		// 2*logoHeight; e.g. a 200x100 logo with half-extents 50 scales by 0.5 and 1.0 to 100x100.
		matrix2.setScale(logoWidth * 2f / mLogo.getWidth(), logoHeight * 2f / mLogo.getHeight());

		Bitmap b1 = Bitmap.createBitmap(mLogo, 0, 0, mLogo.getWidth(), mLogo.getHeight(), matrix2, false);

		// 逐个赋值（每行、每列扫描）
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < h; x++) {
				// 读取图片
				if (x > centerX - logoWidth && x < centerX + logoWidth && y > centerY - logoHeight && y < centerY + logoHeight) {
					// Subtracting centre minus half-extent maps the region's first pixel, at
					// centre - half-extent + 1, to logo pixel 1.
					pixels[y * w + x] = b1.getPixel(x - centerX + logoWidth, y - centerY + logoHeight);
				}
				// 是二维码信息
				else {
					// 该位置用于存放二维码信息
					if (matrix.get(y, x))
						pixels[x * w + y] = Color.BLACK;
					else
						// 此处可以修改二维码底色
						pixels[x * w + y] = Color.WHITE;
				}
			}
		}
		Bitmap mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		// 将每个像素点的颜色保存入mbitmap
		mbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return mbitmap;
	}
	private static Bitmap bitMatrix2BitmapNotzoom(BitMatrix matrix, Bitmap mLogo) {
		// 得到矩阵宽
		int w = matrix.getWidth();
		// 得到矩阵高
		int h = matrix.getHeight();

		// logo宽度的一半，logo保持原大小
		int logoWidth = mLogo.getWidth() / 2;
		// Both half-extents come from the logo's width, so the pasted area is as tall as the logo
		// is wide; the logo is not resized.
		int logoHeight = mLogo.getWidth() / 2;

		// 二维码中心位置，用于logo居中显示
		int centerX = w / 2;
		int centerY = h / 2;

		// 矩阵转换为数组
		int[] pixels = new int[w * h];

		// 逐个赋值（每行、每列扫描）
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < h; x++) {
				// 读取图片
				if (x > centerX - logoWidth && x < centerX + logoWidth && y > centerY - logoHeight && y < centerY + logoHeight) {
					// The logo is read straight from mLogo at its own size, unlike the zoom path,
					// which reads from a scaled copy.
					pixels[y * w + x] = mLogo.getPixel(x - centerX + logoWidth, y - centerY + logoHeight);
				}
				// 是二维码信息
				else {
					// 该位置用于存放二维码信息
					if (matrix.get(y, x))
						pixels[x * w + y] = Color.BLACK;
					else
						// 此处可以修改二维码底色
						pixels[x * w + y] = Color.WHITE;
				}
			}
		}
		Bitmap mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		// 将每个像素点的颜色保存入mbitmap
		mbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return mbitmap;
	}
	
	public static Bitmap createBitmap(Context context, int resId){
		// A null context or resource id 0 yields null instead of failing at the lookup.
		if(context == null || resId == 0)
			return null;
		
		// The cast needs the resource to be a BitmapDrawable; the Bitmap it already holds is
		// returned.
		final BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(resId);
		return d.getBitmap();
	}
}
