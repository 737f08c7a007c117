/*
 * Handles files on external storage: it saves a downloaded image as a JPEG in a fixed directory,
 * checks for or locates files, and builds file names from URLs and paths. It can also read a text
 * file into a string. downloadBitmap fetches an image over HTTP, and saveBitmap clears the
 * directory's files before writing, so each save replaces what was there. Failures are printed or
 * logged and end in null, an empty string or no change, instead of throwing.
 */
package com.gardenor.dasheng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.gardenor.afast.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtil2 {
	/** 红包图片保持地址 */
	public static final String HONGBAO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "51talk" + File.separator + "Hongbao";
	private static final String LOG_TAG = FileUtil2.class.getSimpleName();

	/**
	 * 文件是否存在
	 * 
	 * @param fileName
	 *            若是多级目录，文件名前边加上目录，如"/环游世界/雅加达.jpg"
	 * @return
	 */
	public static boolean isFileExists(String fileName) {
		// Null or empty names return false without touching the disk. A directory at the path also
		// returns false because of the isFile check.
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		boolean exists = false;
		File file = new File(HONGBAO_DIR + File.separator + fileName);
		if (file.isFile() && file.exists()) {
			exists = true;
		}

		return exists;
	}

	/**
	 * 删除固定路径下的所有文件 void
	 */
	public static void deleteAllFilesIn(String path) {
		// Deletes only the direct children and ignores each delete() result, so a subdirectory
		// that still has contents stays.
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * 保持图片到指定的文件中
	 * 
	 * @param bitmap
	 * @param name
	 */
	public static void saveBitmap(Bitmap bitmap, String name) {
		// The directory is cleared before the write, so the named file is the only file left from
		// this call.
		deleteAllFilesIn(HONGBAO_DIR);
		File file = new File(HONGBAO_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(HONGBAO_DIR + File.separator + name);
			// Always writes JPEG at quality 100, whatever extension the name carries.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载图片生成bitmap
	 * 
	 * @param url
	 *            下载地址
	 * @return bitmap
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap d = null;
		try {
			URL bmpURL = new URL(url);
			// Only the connect timeout is set, at 6000 ms. Any failure, including an unreachable
			// host, is logged and returns null, and decodeStream itself gives null for data it
			// cannot decode.
			HttpURLConnection bmpconn = (HttpURLConnection) bmpURL.openConnection();
			bmpconn.setConnectTimeout(6000);
			bmpconn.setDoInput(true);
			bmpconn.setUseCaches(false);
			InputStream bmpis = bmpconn.getInputStream();
			d = BitmapFactory.decodeStream(bmpis);
			bmpis.close();
		} catch (Exception e) {
			LevelLogger.error(LOG_TAG, "网络图片转bitmap出错的原因为 >>> " + e.toString());
		}
		return d;
	}

	/**
	 * 根据文件路径获取文件名 <功能详细描述> String
	 */
	public static String getFileNameFromPath(String filePath) {
		String fileName = "";

		if (null != filePath && filePath.length() > 0) {
			try {
				// When there is no '/', lastIndexOf gives -1, so the substring starts at 0 and the
				// whole path is kept. The result is trimmed.
				fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return fileName.trim();
	}

	/**
	 * 租住URL生成文件名。如 http://fileurl.png 生成 fileurl.jpg
	 * 
	 * @param fileUrl
	 * @return
	 */
	public static String buildFileNameFromUrl(String fileUrl, String exension) {
		String fileName = "";
		if (StringUtil.isNotEmpty(fileUrl)) {
			// Spaces become %20 before the last segment is taken. For "…/a b.png" with ".jpg" the
			// segment is "a%20b.png" and the result is "a%20b.jpg". A segment without a dot gives
			// an empty name.
			fileUrl = fileUrl.trim().replace(" ", "%20");
			fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex != -1) {
				fileName = fileName.substring(0, dotIndex) + exension;
			} else {
				fileName = "";
			}
		}
		return fileName;
	}

	/**
	 * 根据文件名查找某路判断文件是否存在，存在则返回地址，不存在则返回空串
	 * 
	 * @param Path
	 * @param fileName
	 * @return
	 */

	public static String findFilePath(String Path, String fileName) {
		String path = "";
		String state = android.os.Environment.getExternalStorageState();
		if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			return path; // 未找到存储卡
		}

		File sdCardPath = new File(Path);
		// A regular file sitting at the directory path is deleted before the named child is looked
		// up.
		if (sdCardPath.isFile()) {
			sdCardPath.delete();
		}

		File dir = new File(sdCardPath, fileName);
		if (dir.exists()) {
			String absolutePath = dir.getAbsolutePath();
			LevelLogger.info("dev", "absolutePath >>> " + absolutePath);
			path = absolutePath;// 存在即能
		} else {
			path = "";// 不存在
		}
		return path;
	}

	/**
	 * 获取群语音的路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getGroupChatAudioPath(String roomID, String url, String exension) {
		// Strips the extension from the URL's last segment and then looks for that name plus
		// exension under a per-room audio directory. The result is empty when storage is not
		// mounted or the file is absent.
		url = url.trim().replace(" ", "%20");
		String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		int index = fileName.lastIndexOf(".");
		if (index != -1) {
			fileName = fileName.substring(0, index);
		}

		String sdcardPath = null;
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) { // 有存储的SDCard
			sdcardPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "51talk" + File.separator + "GroupChat" + File.separator + "audio" + File.separator + roomID;
		}

		if (sdcardPath == null) {
			return "";
		}

		File sdCardPath = new File(sdcardPath);
		if (sdCardPath.isFile()) {
			sdCardPath.delete();
		}

		File dir = new File(sdCardPath, fileName + exension);
		if (dir.exists()) {
			return dir.getAbsolutePath();// 存在即能
		} else {
			return "";// 不存在
		}
	}

	public static String readFileToString(File file) {

		InputStreamReader read = null;
		BufferedReader bufferedReader = null;
		try {
			read = new InputStreamReader(new FileInputStream(file));
			bufferedReader = new BufferedReader(read);
			StringBuilder builder = new StringBuilder();
			String line;
			// readLine drops line terminators, so lines are joined with no separator. The reader
			// uses the platform default charset, and any failure returns an empty string.
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (Exception e) {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e1) {
				}
			}
			try {
				if (read != null) {
					read.close();
				}
			} catch (Exception e2) {
			}
			return "";
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
				}
			}
			try {
				if (read != null) {
					read.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
