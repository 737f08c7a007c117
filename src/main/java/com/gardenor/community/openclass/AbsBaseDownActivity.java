/*
 * Decides whether a course PDF can be opened from the local cache or must be downloaded, and
 * follows that download through the listener callbacks. checkIfPdfExist either opens the cached
 * file right away and logs it, or resets the flags, lets subclasses prepare views through
 * initDownloadViews and starts a download with this activity as listener. The callbacks keep
 * isProgressDownload and isDownloadFinish current and delete the temporary file on cancel or
 * failure. On success they log the time elapsed since mStartDownTime.
 */
package com.gardenor.community.openclass;

import android.view.View;
import android.widget.ProgressBar;

import com.gardenor.statistics.EventLogger;
import com.gardenor.community.util.ChatRoomUtil;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;

/**
 * 用于存放下载的基类
 */
public class AbsBaseDownActivity extends AbsBaseDialogActivity implements
		DownloadListener, BaseAsyncTask.TaskCallback {
	// 用于判断pdf是否存在
	protected boolean mPdfOk = false;
	// 用于判断下载是否完成
	protected boolean isDownloadFinish = false;

	/**
	 * True from the start or update callback until a cancel, success or failure callback clears
	 * it.
	 */
	protected boolean isProgressDownload = false;

	// 开始下载时间
	private long mStartDownTime;

	/** 检查是否有缓存pdf资源 */
	protected boolean checkIfPdfExist(String pdfUrl, ProgressBar pb) {
		File file = ChatRoomUtil.findLocalPdf(pdfUrl);
		if (file == null) {
			isDownloadFinish = false;
			mPdfOk = false;
			initDownloadViews();
			DownloadManager.getInstance().download(pdfUrl, this);
		} else {
			isDownloadFinish = true;
			if (pb != null) {
				pb.setVisibility(View.VISIBLE);
			}
			// 加载本地缓存pdf文件
			ChatRoomUtil.openPdf(this, this, 1001, file.getAbsolutePath());
			// 日志统计：缓存教材
			EventLogger.log(0L, 1, pdfUrl, file.length());
		}
		// On the download path this is false; on the cached path it is whatever value mPdfOk
		// already held.
		return mPdfOk;
	}
	
	/** 开始下载前初始化下载相关视图 */
	protected void initDownloadViews() {
	}

	/** 子类实现 */
	@Override
	public void onPostExecute(Object result, int requestCode) {
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		isProgressDownload = true;
		// Read in onDownloadSuccessed to log how long the download took.
		mStartDownTime = System.currentTimeMillis();
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long fileSize,
			long dlLength, long speed) {
		isProgressDownload = true;
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		isProgressDownload = false;
		if (task != null) {
			if (task.tempFile != null) {
				// Discards the partial data of the stopped download.
				task.tempFile.delete();
			}
		}
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		isProgressDownload = false;
		isDownloadFinish = true;
		// 日志统计：下载教材
		EventLogger.log(System.currentTimeMillis() - mStartDownTime, 0,
				task.url, task.saveFile.length());
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		isProgressDownload = false;
		if (task != null) {
			if (task.tempFile != null) {
				task.tempFile.delete();
			}
		}
		ToastUtil.show(getApplicationContext(), "教材下载失败，请检查网络设置");
	}

	@Override
	public void onDownloadExist(DownloadTask task) {

	}

}
