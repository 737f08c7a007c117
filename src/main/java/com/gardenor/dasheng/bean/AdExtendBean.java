/*
 * Describes one advertising banner entry that the scrolling banner view can show, built from
 * explicit values or from a JSON object. It exposes its title, image address and jump link through
 * the banner item interface. A static helper maps a download address to a cache file inside a
 * given folder, using the download task's name and extension helpers.
 */
package com.gardenor.dasheng.bean;

import android.os.Environment;

import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.view.AutoScrollViewBanner;

import java.io.File;

import org.json.JSONObject;

public class AdExtendBean implements AutoScrollViewBanner.BannerItem {
	/**
	 * Resolved once, when the class loads, under the external storage root.
	 */
	public static final String PURCHASE_DLG_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "51talk" + File.separator + ".purchaseHintAds";

	public String id;
	public String title = "test";
	public String link = "http://www.baidu.com";
	public String pic;// 图片地址
	public String content = "description";// 备用

	public String thumbnail; // 小缩略图
	public int index; // banner图的位置

	/**
	 * Takes the file name from the last path segment of the URL and the extension from the whole
	 * URL, then asks the download task for the cache file in pathname. The final false argument is
	 * passed as given.
	 */
	public static File getTargetFile(String strUrl, String pathname) {
		String strLastPathName = DownloadTask.getFileNameFromUrl(strUrl);
		String strFileName = DownloadTask.getFileName(strLastPathName);
		String strExt = DownloadTask.getFileExtension(strUrl);
		File downloadFile = DownloadTask.getCacheFile(pathname, strFileName, strExt, false);
		return downloadFile;
	}

	public AdExtendBean() {
	}

	public AdExtendBean(String id, String title, String link, String pic) {
		this.id = id;
		this.title = title;
		this.link = link;
		this.pic = pic;
	}
	
	/**
	 * Returns null for a null object. Every missing key becomes an empty string, so a parsed bean
	 * never keeps the "test" or "description" defaults. content is read from "snsTitle" and
	 * thumbnail from "snsPic".
	 */
	public static AdExtendBean parse(JSONObject json) {
		if(json == null) {
			return null;
		}
		AdExtendBean adExtendBean = new AdExtendBean();
		adExtendBean.id = json.optString("id", "");
		adExtendBean.title = json.optString("title", "");
		adExtendBean.link = json.optString("link", "");
		adExtendBean.pic = json.optString("pic", "");
		adExtendBean.content = json.optString("snsTitle", "");//备用
		adExtendBean.thumbnail = json.optString("snsPic", "");//小缩略图
		return adExtendBean;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getUrl() {
		return pic;
	}

	@Override
	public String getJumpUri() {
		return link;
	}

	/**
	 * No first-frame image is supplied, so users of the banner interface always get null here.
	 */
	@Override
	public String getFirstFrameImage() {
		return null;
	}

	@Override
	public String toString() {
		return "AdExtendBean [id=" + id + ", title=" + title + ", link=" + link + ", pic=" + pic + "]";
	}

}
