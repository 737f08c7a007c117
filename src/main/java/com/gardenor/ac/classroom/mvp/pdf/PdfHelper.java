/*
 * Static helpers around the single PdfManager: background tasks that open a document, close it or
 * close one page, plus lookup, integrity check and removal of cached PDF files. Every task does
 * its work while holding the shared lock, so those PdfManager calls never overlap. The open task
 * measures a page and returns a PdfPage, which the caller's TaskCallback receives along with the
 * request code.
 */
package com.gardenor.ac.classroom.mvp.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.text.TextUtils;

import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.FileSizeUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.UmengEventReporter;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PdfHelper {

    /**
     * Monitor shared by all three tasks, since PdfManager keeps its document state without any
     * locking of its own.
     */
    static final Object lock = new Object();

    /**
     * The path is set on the task before execute so that doInBackground can read it.
     */
    public static void openPdfAsync(Activity activity, BaseAsyncTask.TaskCallback callback, int requestCode, String path) {
        OpenPdfTask task = new OpenPdfTask(activity, callback, requestCode);
        task.path = path;
        task.execute();
    }

    public static void closeDocumentAsync(Activity activity) {
        CloseDocumentTask task = new CloseDocumentTask(activity);
        task.execute();
    }

    public static void closePageAsync(Activity activity, int pageIndex) {
        ClosePageTask task = new ClosePageTask(activity, pageIndex);
        task.execute();
    }

    private static class OpenPdfTask extends BaseAsyncTask<Void, Void, PdfPage> {
        public String path;
        public Handler handler;

        public OpenPdfTask(Activity activity, TaskCallback callback, int reqCode) {
            super(activity, callback, reqCode);
        }

        @Override
        protected PdfPage doInBackground(Void... params) {
            synchronized (PdfHelper.lock) {
                PdfPage entry = new PdfPage();
                entry.url = path;
                try {
                    PdfManager pm = PdfManager.getInstance();
                    pm.openDocument(path);
                    // pageIndex receives the page count, not an index, and it also bounds the
                    // retry loop below.
                    entry.pageIndex = pm.getPageCount();
                    // The first page is always tried; up to three pages are tried in total
                    int idx = 0;
                    // For a two-page document, indices 0 and 1 are tried; if the count is 0, index
                    // 0 is still tried once and the loop then ends.
                    do {
                        pm.getPageCount();
                        PointF pointF = pm.getPageSize(idx);
                        entry.width = (int) pointF.x;
                        entry.height = (int) pointF.y;
                        if (entry.hasSize()) {
                            LogUtil.logClass("page size:"
                                    + entry.width
                                    + ","
                                    + entry.height
                                    + ","
                                    + entry.pageIndex);
                            break;
                        } else {
                            LogUtil.logClass("get page size error:" + idx + " pageNum : ," + entry.pageIndex);
                        }
                    } while (++idx < 3 && idx < entry.pageIndex);
                } catch (Exception e) {
                    LogUtil.logClass("open pdf error:"
                            + e.toString());
                    UmengEventReporter.reportLoadTextbookFail(path);
                }
                // The entry is returned even after an exception, with whatever fields were set;
                // PdfDownloader treats one without a size as a failed open.
                return entry;
            }
        }
    }

    /**
     * Closes the whole document in the background under the shared lock.
     */
    private static class CloseDocumentTask extends BaseAsyncTask<Void, Void, Void> {
        public CloseDocumentTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (PdfHelper.lock) {
                PdfManager x = PdfManager.getInstance();
                x.closeDocument();
                return null;
            }
        }
    }

    /**
     * Closes a single page in the background under the shared lock.
     */
    private static class ClosePageTask extends BaseAsyncTask<Void, Void, Void> {
        final int pageIndex;

        public ClosePageTask(Activity activity, int pageIndex) {
            super(activity);
            this.pageIndex = pageIndex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (PdfHelper.lock) {
                PdfManager.getInstance().closePage(pageIndex);
                return null;
            }
        }
    }

    /**
     * pdf文件缓存开关，默认为开
     *
     * @return true开，false关
     */
    private static boolean isCacheEnabled() {
        return true;
    }

    /**
     * Returns the cached file only if it exists and passes the size check. The name comes from the
     * normalised URL plus the URL's extension, built the same way as in deleteCachedPdf.
     */
    public static File getCachedPdf(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (isCacheEnabled()) {
            File file = new File(DownloadTask.CACHE_DIR, DownloadTask.toCacheName(DownloadTask.normalizeUrl(url)) + "." + DownloadTask.getExtension(url));
            if (file.exists() && isValidPdf(file)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Wraps isPdfIntact and also shows a toast when the check fails.
     */
    public static boolean isValidPdf(File file) {
        boolean isIntact = isPdfIntact(file);
        if (!isIntact) {
            UiUtil.showToast2(MainApplication.inst(), "pdf文件损坏，请重新下载");
        }
        return isIntact;
    }

    /**
     * Checks only existence and size, not the PDF structure.
     */
    public static boolean isPdfIntact(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        // Files below the threshold are treated as damaged and removed
        if (FileSizeUtil.getFileSize(file.getAbsolutePath(), 2) < 11) {
            file.delete();
            return false;
        }

        return true;
    }

    /**
     * Copies an asset to dst in 1 KB chunks. try-with-resources closes both streams, and errors
     * are printed rather than rethrown, so the caller cannot tell whether the copy succeeded.
     */
    public static void copyAssetToFile(Context context, String fileName, String dst) {
        try (InputStream of = context.getAssets().open(fileName);
             FileOutputStream fo = new FileOutputStream(new File(dst))) {
            byte[] buf = new byte[1024];
            int read;
            while ((read = of.read(buf)) != -1) {
                fo.write(buf, 0, read);
            }
            fo.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteCachedPdf(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (isCacheEnabled()) {
            File file = new File(DownloadTask.CACHE_DIR, DownloadTask.toCacheName(DownloadTask.normalizeUrl(url)) + "." + DownloadTask.getExtension(url));
            // A file that fails the check was already deleted by isPdfIntact, so either branch
            // leaves no cached copy for the URL.
            if (file.exists() && isValidPdf(file)) {
                file.delete();
            }
        }
    }
}
