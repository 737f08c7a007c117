/*
 * Obtains a PDF for a URL, either from the local cache or through the shared DownloadManager, then
 * opens it on a background task and reports the result. download() checks the cache first; on a
 * miss this object becomes the download listener and forwards each download callback to the
 * DownloadListener. A cache hit or a completed download starts PdfHelper.openPdfAsync with request
 * code 1001, and onPostExecute passes the outcome to the OpenListener. The context is cast to
 * Activity whenever a file is opened.
 */
package com.gardenor.ac.classroom.mvp.pdf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UmengEventReporter;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.util.cache.file.FileDownloadListener;

import java.io.File;

public class PdfDownloader implements FileDownloadListener, BaseAsyncTask.TaskCallback {

    private Context context;
    private DownloadListener listener;
    private OpenListener openListener;
    private long startTime;
    private String url;

    PdfDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns true when a cached copy was found and opening has started, and false when a download
     * was queued. Only the second case records the URL that release() later cancels.
     */
    boolean download(String url) {
        File cachedFile = PdfHelper.getCachedPdf(url);
        if (!TextUtils.isEmpty(url) && cachedFile != null && cachedFile.exists()) {
            PdfHelper.openPdfAsync((Activity) context, this, 1001, cachedFile.getAbsolutePath());
            return true;
        } else {
            this.url = url;
            DownloadManager.getInstance().download(url, this);
            return false;
        }
    }

    private boolean openCachedFile(File file) {
        if (file == null || !file.exists() || !PdfHelper.isValidPdf(file)) {
            return false;
        }
        PdfHelper.openPdfAsync((Activity) context, this, 1001, file.getAbsolutePath());
        return true;
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        startTime = SystemClock.uptimeMillis();
        if (listener != null) listener.onDownloadStart2(task);
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long currentSize, long totalSize, long speed) {
        if (listener != null) listener.onDownloadUpdated2(task, currentSize, totalSize, speed);
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        // The partial temp file is removed on cancel before the listener is told.
        File file = task == null ? null : task.tempFile;
        if (file != null) {
            file.delete();
        }
        if (listener != null) listener.onDownloadCanceled2(task);
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // The duration is measured from the uptime stored in onDownloadStart.
        UmengEventReporter.reportPdfDownloadTime(SystemClock.uptimeMillis() - startTime);
        if (listener != null) listener.onDownloadSuccessed2(task);
        // The saved file is checked again before opening. If it is missing or too small, no open
        // task runs, so the open listener is told about the failure here.
        if (!openCachedFile(task.saveFile) && openListener != null) openListener.onOpenFail();
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        LevelLogger.error("PdfDownload", "下载错误：" + (task == null ? "empty url" : task.url));
        UmengEventReporter.reportLoadTextbookFail(task != null ? task.url : "");
        if (listener != null) listener.onDownloadFailed2(task);
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
        if (listener != null) listener.onDownloadExist2(task);
    }

    @Override
    public void onPostExecute(Object o, int requestCode) {
        // 耗时执行结束
        if (requestCode == 1001) {
            // A null result and a page without a size are both reported as a failed open.
            if (o == null || !((PdfPage) o).hasSize()) {
                if (openListener != null) openListener.onOpenFail();
                return;
            }
            PdfPage page = (PdfPage) o;
            if (openListener != null) openListener.onOpenSuccess(page);
        }
    }

    /**
     * Cancels the download for the last queued URL with this listener and drops the context
     * reference.
     */
    public void release() {
        DownloadManager.getInstance().cancel(url, this);
        context = null;
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    void setOpenListener(OpenListener listener) {
        this.openListener = listener;
    }

    public interface OpenListener {
        void onOpenSuccess(PdfPage page);

        void onOpenFail();
    }


    public interface DownloadListener {
        void onDownloadStart2(DownloadTask task);

        void onDownloadUpdated2(DownloadTask task, long currentSize, long totalSize, long speed);

        void onDownloadCanceled2(DownloadTask task);

        void onDownloadSuccessed2(DownloadTask task);

        void onDownloadFailed2(DownloadTask task);

        void onDownloadExist2(DownloadTask task);
    }

}
