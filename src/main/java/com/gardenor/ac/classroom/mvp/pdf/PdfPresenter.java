/*
 * Presenter that tries a list of PDF sources in order until one opens, reporting download progress
 * and display states to a PdfView. Each entry goes through PdfDownloader, which either opens a
 * cached copy or downloads the file and then opens it. A failed download or a failed open advances
 * to the next non-empty entry, and when none remain the view gets state 2. A successful open
 * passes the measured page to the view.
 */
package com.gardenor.ac.classroom.mvp.pdf;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.ac.classroom.mvp.base.BasePresenter;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.ac.classroom.mvp.view.PdfView;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.util.List;

public class PdfPresenter extends BasePresenter<PdfView> {

    private static final String TAG = "PdfPresenter";

    /**
     * Position of the entry being tried and the size of the list; both reset when a new list
     * starts and on destroy.
     */
    private int currentIndex = 0;
    private int totalCount = 0;
    private PdfDownloader downloader;
    private List<String> pdfPaths = null;

    public PdfPresenter(Context context) {
        super(context);

        downloader = new PdfDownloader(context);
        downloader.setListener(new PdfDownloader.DownloadListener() {
            @Override
            public void onDownloadStart2(DownloadTask task) {
                Log.e(TAG, "tryOpenPdf  onDownloadStart");
            }

            @Override
            public void onDownloadUpdated2(DownloadTask task, long currentSize, long totalSize, long speed) {
                if (mView != null) {
                    mView.onDownloadProgress(task, currentSize, totalSize, speed);
                }
            }

            @Override
            public void onDownloadCanceled2(DownloadTask task) {
                if (mView != null) {
                    mView.onPdfReady();
                }
            }

            @Override
            public void onDownloadSuccessed2(DownloadTask task) {
                if (mView != null) {
                    mView.onPdfReady();
                }
                Log.e(TAG, "tryOpenPdf  onDownloadSuccessed");
            }

            @Override
            public void onDownloadFailed2(DownloadTask task) {
                Log.e(TAG, "tryOpenPdf  onDownloadFailed");
                // A failed download moves on to the next entry instead of ending the attempt.
                downloadNextPdf(pdfPaths);
            }

            @Override
            public void onDownloadExist2(DownloadTask task) {
                Log.e(TAG, "tryOpenPdf  onDownloadExist");
                if (mView != null) {
                    mView.onPdfReady();
                }
            }
        });

        downloader.setOpenListener(new PdfDownloader.OpenListener() {
            @Override
            public void onOpenSuccess(PdfPage page) {
                Log.e(TAG, "tryOpenPdf  onOpenSuc");
                if (mView != null) {
                    mView.onPdfOpened(page);
                }
            }

            @Override
            public void onOpenFail() {
                Log.e(TAG, "tryOpenPdf  onOpenFail");
                // Open failures, including a downloaded file that fails the size check, also move
                // on to the next entry.
                downloadNextPdf(pdfPaths);
            }
        });
    }


    public void openPdfs(List<String> paths) {
        // An empty list goes straight to state 2; a view must already be attached, as mView is
        // used here without a null check.
        if (ListUtils.isEmpty(paths)) {
            mView.showState(2);
            return;
        }
        pdfPaths = paths;
        currentIndex = 0;
        totalCount = 0;
        final int total = paths.size();
        Log.e(TAG, "tryOpenPdf  total=" + total);
        totalCount = total;
        openPdf(paths.get(currentIndex));
    }

    /**
     * 加载下一个文件
     */
    private void downloadNextPdf(List<String> paths) {
        if (ListUtils.isEmpty(paths)) {
            mView.showState(2);
            return;
        }
        // Example with [a, "", c] after a fails: the index becomes 1, the empty entry is skipped,
        // c is opened at index 2 and the loop breaks. If c also fails, the index becomes 3 and
        // state 2 is shown.
        currentIndex++;
        Log.e(TAG, "tryDownloadNextPdf  mCurrentIndex=" + currentIndex);
        while (currentIndex < totalCount) {
            mView.showState(0);
            final String path = paths.get(currentIndex);
            if (!TextUtils.isEmpty(path)) {
                openPdf(paths.get(currentIndex));
                break;
            }
            currentIndex++;
        }
        Log.e(TAG, "tryDownloadNextPdf mCurrentIndex=" + currentIndex + ", mTotalIndex=" + totalCount);
        if (currentIndex >= totalCount) {
            mView.showState(2);
        }
    }

    public void openPdf(String path) {
        // An empty path is skipped like a failure. Otherwise state 0 is shown only when a download
        // was queued, since a cache hit opens at once.
        if (TextUtils.isEmpty(path)) {
            downloadNextPdf(pdfPaths);
            return;
        }
        if (!downloader.download(path)) {
            mView.showState(0);
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first and clears mView; release() then cancels the queued download
        // and drops the context.
        super.onDestroy();
        currentIndex = 0;
        totalCount = 0;
        downloader.release();
    }
}
