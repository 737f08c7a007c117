/*
 * Extends the dialog activity with PDF fetching: checkIfPdfExist either starts a download with
 * this activity as the DownloadCallback or, for a cached file, parses it at once with this
 * activity as the parse callback. The download callbacks keep isProgressDownload and
 * isDownloadFinish current, delete the temp file on cancel or failure, and report timing and
 * failures. initDownloadViews and onPostExecute are empty hooks for subclasses to show progress
 * and to receive the parse result.
 */
package com.gardenor.ac.abs;

import android.view.View;
import android.widget.ProgressBar;

import com.gardenor.ac.pdf.PdfUtils;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.DownloadStats;
import com.gardenor.dasheng.util.download.core.DownloadCallback;
import com.gardenor.dasheng.util.download.core.DownloadManager;
import com.gardenor.dasheng.util.download.core.DownloadTask;
import com.gardenor.userevent.HuiTaiLogCollect;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

public class AbsBaseDownActivity extends AbsBaseDialogActivity implements
		DownloadCallback, BaseAsyncTask.AsyncTaskCallback {

	protected boolean mPdfOk = false; // pdf下载结果，true=可用，false=不可用
	/**
	 * Set in onDownloadStart; onDownloadSuccessed reports now minus this value, e.g. a start at
	 * 1000 ms and success at 4500 ms gives 3500 ms.
	 */
	private long mStartDownTime; // 开始下载时间
	protected boolean isDownloadFinish = false; // pdf下载结果，true=可用，false=不可用
	protected boolean isProgressDownload = false; // 当前是否正在下载

	/**
	 * 判断pdf文件是否存在，同时进行下载过程显示设置
	 * 
	 * @return
	 */
	protected boolean checkIfPdfExist(final String sPdfPath, ProgressBar pb) {

		// A null file means no local copy; that branch sets mPdfOk to false, so the method returns
		// false there and returns mPdfOk unchanged for a cached file.
		File file = PdfUtils.getLocalPdf(sPdfPath);

		if (file == null) {

			isDownloadFinish = false;
			mPdfOk = false;

			initDownloadViews();
			DownloadManager.getInstance().download(sPdfPath, this);

		} else {

			isDownloadFinish = true;
			if (pb != null)
				pb.setVisibility(View.VISIBLE);

			// 有缓存，开启下载线程解析缓存pdf
			PdfUtils.parsePdf(this, this, 1001, file.getAbsolutePath());
			HuiTaiLogCollect.sendPDFDownload(0, 1, sPdfPath, file.length());

		}

		return mPdfOk;
	}

	protected void initDownloadViews() {
	}

	// ========================下载
	@Override
	public void onDownloadCanceled(DownloadTask task) {
		isProgressDownload = false;
		// The partial temp file is deleted after a cancel; a null task or temp file is skipped.
		if (task != null && task.tempFile != null) {
			task.tempFile.delete();
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		isProgressDownload = true;
		mStartDownTime = System.currentTimeMillis();
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		// A null task is reported with an empty url, and the record map then carries only
		// appointId.
		DownloadStats.reportFailed(task != null ? task.downloadUrl : "");
		isProgressDownload = false;
		if (task != null && task.tempFile != null) {
			task.tempFile.delete();
		}
		ToastUtil.showToast(getApplicationContext(), "教材下载失败，请检查网络设置");
		Map<String, String> map = new TreeMap<String, String>();
		if (task != null) {
			map.put("pdfUrl", task.downloadUrl);
		}
		map.put("appointId", AppConfig.appointId);
		HuiTaiLogCollect.sendRecordData(2016,
				map);
	}

	@Override
	public void onDownloadUpdated(DownloadTask task, long totalSize, long downloadedSize,
			long currSpeed) {
		isProgressDownload = true;
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		isProgressDownload = false;
		isDownloadFinish = true;
		HuiTaiLogCollect.sendPDFDownload(
				System.currentTimeMillis() - mStartDownTime, 0, task.url,
				task.targetFile.length());
		DownloadStats.reportCostTime(System.currentTimeMillis() - mStartDownTime);
	}

	@Override
	public void onDownloadExist(DownloadTask task) {
	}

	// ===========================pdf解析回调
	@Override
	public void onPostExecute(Object result, int rCode) {
	}
}
