package com.gardenor.dasheng.util.download;

import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

/**
 * Where a course PDF of a url is kept: the download folder of the file cache (DownloadTask), under the
 * md5 of the url, so that the PDF downloaded here is found again by its url. Set the url, prepare, then
 * ask for the file id or a download task.
 */
public class PdfDownloader {

	private static final PdfDownloader INSTANCE = new PdfDownloader();

	private String url;

	public static PdfDownloader getInstance() {
		return INSTANCE;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Makes the download folder. */
	public void prepare() {
		new File(getSaveDir()).mkdirs();
	}

	public String getFileId() {
		return DownloadTask.hashUrl(url);
	}

	public String getSaveDir() {
		return DownloadTask.DOWNLOAD_DIR;
	}

	/** A task that downloads the url into target. */
	public DownloadTask createTask(File target) {
		DownloadTask task = new DownloadTask();
		task.url = url;
		task.setFile(target);
		return task;
	}
}
