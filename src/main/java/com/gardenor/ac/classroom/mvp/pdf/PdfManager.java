/*
 * Process-wide singleton around one Pdfium document: it opens a file read-only, caches the page
 * count, measures and renders pages, and closes pages or the whole document. One document is open
 * at a time, and opening a different path closes the previous one first. None of its methods lock,
 * so callers must serialise access; PdfHelper's tasks do so with a shared lock.
 */
package com.gardenor.ac.classroom.mvp.pdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.gardenor.common.utils.IoUtil;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;

public final class PdfManager {
    private PdfiumCore core;
    private PdfDocument document;
    private int currentPage = -1;
    private float pageHeight;
    private float pageWidth;
    /**
     * -1 means not yet queried; getPageCount fills it lazily and closeDocument resets it.
     */
    private int pageCount = -1;
    private boolean opened;
    private String path;

    private volatile static PdfManager instance;

    private PdfManager() {
    }

    /**
     * Double-checked creation; the volatile field lets other threads see the fully built instance.
     */
    public static PdfManager getInstance() {
        if (instance == null) {
            synchronized (PdfManager.class) {
                if (instance == null) {
                    instance = new PdfManager();
                }
            }
        }
        return instance;
    }


    public void openDocument(String path) throws Exception {
        File file = new File(path);
        if (!file.exists()) throw new FileNotFoundException("file is not exist");
        // Opening the path that is already open returns at once and keeps the current document and
        // cached values.
        if (opened && TextUtils.equals(path, this.path)) {
            return;
        }
        // Closing first clears the cached page count and size, so values from the previous file
        // are not reused.
        closeDocument();
        this.path = path;
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            core = new PdfiumCore(MainApplication.inst());
            document = core.newDocument(fd);
            opened = true;
            getPageCount();
        } catch (Exception e) {
            // If newDocument failed, nothing else holds the descriptor, so it is closed here
            // before a generic exception replaces the original error.
            if (document == null) {
                IoUtil.closeQuietly(fd);
            }
            throw new Exception("open pdf file failed!");
        }
    }

    public boolean isPathOpened(String path) {
        return opened && TextUtils.equals(this.path, path);
    }

    public boolean isOpened() {
        return opened;
    }

    public int getPageCount() {
        if (pageCount < 0) {
            pageCount = queryPageCount();
        }
        return pageCount;
    }

    private int queryPageCount() {
        if (core != null && document != null)
            return core.getPageCount(document);
        return 0;
    }


    private void gotoPage(int page) {
        if (!opened) return;
        // Clamps the index: with 5 pages, 7 becomes 4 and -2 becomes 0. This relies on pageCount
        // having been loaded by openDocument.
        if (page > pageCount - 1) page = pageCount - 1;
        else if (page < 0) page = 0;
        currentPage = page;

        core.openPage(document, page);
        LevelLogger.debug("PDFManager", "gotoPage page = " + page);

        pageWidth = core.getPageWidthPoint(document, page);
        pageHeight = core.getPageHeightPoint(document, page);
    }

    /**
     * Opens the page and returns its size in points; with no open document it returns the last
     * stored size, which is 0 after a close.
     */
    public PointF getPageSize(int index) {
        gotoPage(index);
        return new PointF(pageWidth, pageHeight);
    }

    public void closeDocument() {
        if (opened && core != null && document != null) {
            core.closeDocument(document);
        }
        currentPage = -1;
        pageCount = -1;
        pageWidth = pageHeight = 0;
        opened = false;
        core = null;
        document = null;
        path = null;
    }


    /**
     * Renders the page, clamped as in gotoPage, into the bitmap at width by height from the
     * origin; any error is logged and swallowed.
     */
    public void drawPage(int index, Bitmap bitmap, int width, int height, int startX, int startY, int drawWidth, int drawHeight) {
        try {
            gotoPage(index);
            core.renderPageBitmap(document, bitmap, currentPage, 0, 0, width, height);
            LevelLogger.debug("PDFManager", "drawPage page = " + index);
        } catch (Exception e) {
            LogUtil.logClass("pdf drawpage :" + e.getMessage());
        }
    }


    /**
     * With no document loaded, this only logs.
     */
    public void closePage(int page) {
        if (document != null && core != null) {
            core.closePage(document, page);
        }
        LevelLogger.debug("PDFManager", "destroyPage page = " + page);
    }


}
