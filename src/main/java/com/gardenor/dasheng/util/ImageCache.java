/*
 * Fetches images over HttpURLConnection with a 5-second connect timeout, and stores, reads and
 * deletes JPEG files in the directory ApiConstants.IMAGE_CACHE_DIR_PATH. Each file operation first
 * checks isStorageAvailable and does nothing, or returns false, when storage is unavailable. The
 * file name is appended directly to that directory path. saveBitmapHashed names a file by the MD5
 * of the URL, while loadImage, isCached and deleteCached use the given string as the file name
 * unchanged.
 */
package com.gardenor.dasheng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.gardenor.dasheng.config.ApiConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 用来缓存图片工具类 */
public class ImageCache {

	/**
	 * 
	 * 用来获取图片
	 * 
	 * @param targetUrl
	 *            图片地址
	 * @return 返回获取流
	 * @throws Exception
	 */
	public byte[] fetchBytes(String targetUrl) throws Exception {
		URL url = new URL(targetUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		// The stream is opened before the status is checked. HttpURLConnection throws here for
		// statuses of 400 or more, and any other non-200 status closes the stream and returns
		// null.
		InputStream inStream = connection.getInputStream();
		if (connection.getResponseCode() == 200) {
			return readAll(inStream);
		}
		inStream.close();
		return null;
	}

	/**
	 * 
	 * 用来读取输入流
	 * 
	 * @param inStream
	 *            输入流
	 * @return 返回字节数组
	 * @throws Exception
	 *             抛异常
	 *             
	 */
	public static byte[] readAll(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		// The caller's stream is closed here as well, so it cannot be read again after this call.
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 
	 * 用来获取输入流
	 * 
	 * @param targetUrl
	 *            图片地址
	 * @return 返回获取的输入流
	 * @throws Exception
	 *             抛异常
	 *             
	 */
	public static InputStream openStream(String targetUrl) throws Exception {
		URL url = new URL(targetUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(5000);
		connection.setRequestMethod("GET");
		// On a non-200 status null is returned and nothing is closed. On success the caller owns
		// the stream and must close it.
		if (connection.getResponseCode() == 200) {
			return connection.getInputStream();
		}
		return null;
	}

	/**
	 * 
	 * 用来通过一个URL地址获取对应的Bitmap
	 * 
	 * @param url
	 *            获取URL
	 * @return 返回对应的Bitmap，如果获取失败，返回为null
	 *         
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		try {
			InputStream inStream = openStream(url);
			try {
				bm = BitmapFactory.decodeStream(inStream);
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	/**
	 * 
	 * 用来将Bitmap以地址的MD5为文件名保存
	 * 
	 * @throws IOException
	 * @param bmp
	 * @param strUrl
	 */
	public static void saveBitmapHashed(Bitmap bmp, String strUrl)
			throws IOException {
		// 没有存储卡，直接返回
		if (!isStorageAvailable()) {
			return;
		}
		File dir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name is the 32-character lowercase hex MD5 of the URL, so loadImage or isCached must
		// be given that hash, not the URL.
		String md5 = Md5Util.md5Hex(strUrl);
		File fJPEG = new File(ApiConstants.IMAGE_CACHE_DIR_PATH + md5);
		BufferedOutputStream bufferOutStream = new BufferedOutputStream(
				new FileOutputStream(fJPEG));
		try {
			// Saved at JPEG quality 80 whatever the bitmap's source format was.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bufferOutStream);
			bufferOutStream.flush();
		} finally {
			bufferOutStream.close();
		}
	}

	/**
	 * 
	 * 用来将Bitmap文件保存
	 * 
	 * @param bmp
	 *            Bitmap文件
	 * @param imageName
	 *            图片名
	 * @throws IOException
	 * 
	 */
	public static void saveBitmap(Bitmap bmp, String imageName)
			throws IOException {
		// 没有存储卡，直接返回
		if (!isStorageAvailable()) {
			return;
		}
		File dir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File fJPEG = new File(ApiConstants.IMAGE_CACHE_DIR_PATH + imageName);
		BufferedOutputStream bufferOutStream = new BufferedOutputStream(
				new FileOutputStream(fJPEG));
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bufferOutStream);
			bufferOutStream.flush();
		} finally {
			bufferOutStream.close();
		}
	}

	/**
	 * 
	 * 加载图片 - 默认使用圆形图片
	 */
	public static void loadImage(String strUrl, ImageView iv) {
		loadImage(strUrl, iv, true);
	}

	/**
	 * 
	 * 加载图片
	 * 
	 * @param strUrl
	 *            图片地址
	 * @param iv
	 *            目标ImageView
	 * @param circle
	 *            是否要显示为圆形
	 */
	public static void loadImage(String strUrl, ImageView iv, boolean circle) {
		if (iv == null)
			return;
		// 没有存储卡，直接返回
		if (!isStorageAvailable()) {
			return;
		}
		// strUrl is used directly as the file name under the cache directory, so it must match the
		// name given to saveBitmap. The file is decoded on the calling thread.
		File dir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH + strUrl);
		if (dir.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(
					ApiConstants.IMAGE_CACHE_DIR_PATH + strUrl, null);
			if (bm != null) {
				// If the file is missing or fails to decode, the ImageView is left unchanged.
				iv.setImageBitmap(circle ? CircleImageUtil.toCircle(bm) : bm);
			}
		}
	}

	/**
	 * 
	 * 检查本地缓存中是否存在对应文件
	 * 
	 * @param strUrl
	 *            文件名/图片地址
	 * @return true存在，false不存在
	 */
	public static boolean isCached(String strUrl) {
		// 没有存储卡，直接返回false
		if (!isStorageAvailable()) {
			return false;
		}
		File dir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH + strUrl);
		return dir.exists();
	}

	/**
	 * 
	 * 判断本地缓存是否可用
	 * 
	 * @return 返回true可用，返回false不可用 
	 */
	public static boolean isStorageAvailable() {
		return NetworkMonitor.isStorageAvailable();
	}

	/**
	 * 
	 * 将一个base64字符串转化为对应为Bitmap
	 * 
	 * @param base64Sign
	 * @return 返回对应你的Bitmap
	 */
	public static Bitmap decodeBase64Bitmap(String base64Sign) {
		Bitmap b = null;
		try {
			// Base64.decode throws IllegalArgumentException on bad input; it is caught, and null
			// is returned.
			byte[] byteSign = Base64.decode(base64Sign, Base64.DEFAULT);
			b = BitmapFactory.decodeByteArray(byteSign, 0, byteSign.length);
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * 删除对应的文件
	 * 
	 * @param filename
	 */
	public static void deleteCached(String filename) {
		// 没有存储卡，直接返回
		if (!isStorageAvailable()) {
			return;
		}
		File dir = new File(ApiConstants.IMAGE_CACHE_DIR_PATH + filename);
		if (dir.exists()) {
			dir.delete();
		}
	}
}
