/*
 * Keeps splash-screen ads in the "splash_ads_config" preferences, one ad per index, with each
 * field stored under the index followed by the field name. loadAdConfig returns an ad only when
 * its link is set, its image file under adDir exists with at least 1024 bytes, its timeout lies in
 * the future and the image decodes; otherwise it returns null. clearAdConfig blanks the link and
 * sets the timeout to -1, which makes loading fail.
 */
package com.gardenor.dasheng.activity.splashads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

/**
 * 闪屏页广告缓存工具类
 */
public class SplashAdCache {

	/**
	 * 缓存闪屏页广告配置
	 */
	public static void saveAdConfig(SplashAd splashAd, String index,
			Context context) {
		if (TextUtils.isEmpty(index)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("splash_ads_config",
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Keys join the index and the field name, e.g. index "2" gives "2link" and "2pic"; apply
		// writes in the background.
		editor.putString(index + "link", splashAd.link);
		editor.putString(index + "pic", splashAd.picUrl);
		editor.putString(index + "thumbnail", splashAd.thumbnailUrl);
		editor.putString(index + "title", splashAd.title);
		editor.putString(index + "content", splashAd.content);
		editor.putLong(index + "timeout", splashAd.timeout);
		editor.apply();
	}

	/**
	 * 读取闪屏页广告
	 */
	public static SplashAd loadAdConfig(String index, Context context) {
		SharedPreferences sp = context.getSharedPreferences("splash_ads_config",
		        Context.MODE_PRIVATE);
		SplashAd splashAd = new SplashAd();
		splashAd.link = sp.getString(index + "link", "");
		// Link is checked first, so a cleared or never saved ad stops here before any file access.
		if(TextUtils.isEmpty(splashAd.link)) {
			return null;
		}
		// picUrl must be read before cacheFile, which derives the file path from it.
		splashAd.picUrl = sp.getString(index + "pic", "");

		// 读取本地图片
		File file = splashAd.cacheFile();
		// A file under 1024 bytes is deleted and the ad rejected.
		if (file == null || !file.exists() || file.length() < 1024) {
			if (file != null) {
				file.delete();
			}
			return null;
		}
		splashAd.thumbnailUrl = sp.getString(index + "thumbnail", "");
		splashAd.timeout = sp.getLong(index + "timeout", 0L);
		splashAd.title = sp.getString(index + "title", "");
		splashAd.content = sp.getString(index + "content", "");

		// Decoding comes last, so an expired ad never loads its bitmap.
		if (!splashAd.isActive()) {
			return null;
		}

		splashAd.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
		if (splashAd.bitmap == null) {
			return null;
		}
		return splashAd;
	}

	/**
	 * 清除缓存的广告数据
	 */
	public static void clearAdConfig(String index, Context context) {
		if (TextUtils.isEmpty(index)) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("splash_ads_config",
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(index + "link", "");
		// The other fields stay in the store; a later saveAdConfig with the same index overwrites
		// them.
		editor.putLong(index + "timeout", -1);
		editor.apply();
	}

	/**
	 * 闪屏页广告
	 */
	public static class SplashAd {

		public static final String adDir = Environment
		        .getExternalStorageDirectory().getAbsolutePath()
		        + File.separator + "51talk" + File.separator + ".SplashAds";

		/**
		 * 点击连接地址
		 */
		public String link;

		/**
		 * 图片地址
		 */
		public String picUrl;

		/**
		 * 缩略图地址
		 */
		public String thumbnailUrl;

		/**
		 * 活动标题
		 */
		public String title;

		/**
		 * 内容
		 */
		public String content;

		/**
		 * 资源加载完成之后
		 */
		public Bitmap bitmap;

		/**
		 * 资源失效时间
		 */
		public long timeout;

		public SplashAd() {
			super();
		}

		/**
		 * 是否有效
		 */
		public boolean isActive() {
			// timeout holds epoch milliseconds; a missing value reads as 0 and the cleared value
			// is -1, both inactive.
			return timeout > System.currentTimeMillis();
		}

		public File cacheFile() {
			String pictName = DownloadTask.toFileName(DownloadTask.encodeUrl(picUrl));
			return DownloadTask.getFile(adDir, pictName, DownloadTask.getFileSuffix(picUrl),
			        false);
		}
	}
}
