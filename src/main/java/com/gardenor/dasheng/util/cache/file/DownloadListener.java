package com.gardenor.dasheng.util.cache.file;

/**
 * onDownloadFailed may receive a null task when the manager is asked to download an empty URL.
 */
public interface DownloadListener {
	/**
	 * 文件已经存在
	 */
	public void onDownloadExist(DownloadTask task);

	/**
	 * 开始下载
	 */
	public void onDownloadStart(DownloadTask task);
	/**
	 * 下载成功
	 */
	public void onDownloadSuccessed(DownloadTask task);
	/**
	 * 下载失败
	 */
	public void onDownloadFailed(DownloadTask task);
	/**
	 * 取消下载
	 */
	public void onDownloadCanceled(DownloadTask task);
	/**
	 * 下载进度
	 * 
	 * @param task
	 * @param toalSize 要下载的总大小
	 * @param finishedSize 已下载的大小
	 * @param speed 下载速度
	 */
	public void onDownloadUpdated(DownloadTask task, long toalSize, long finishedSize, long speed);
}
