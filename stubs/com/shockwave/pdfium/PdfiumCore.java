/*
 * Stand-in for the PDF library's core (the library is not served by any registry), handing the work
 * on to Android's PdfRenderer: open a document from a file descriptor, count its pages, give a page's
 * size in points, render a page into a bitmap, close.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(new PdfRenderer(fd));
    }

    public int getPageCount(PdfDocument document) {
        synchronized (document) {
            return document.renderer.getPageCount();
        }
    }

    /** Nothing to prepare: each call opens the page it needs. */
    public long openPage(PdfDocument document, int pageIndex) {
        return pageIndex;
    }

    /** Nothing to release: each call closes the page it opened. */
    public void closePage(PdfDocument document, int pageIndex) {
    }

    public int getPageWidthPoint(PdfDocument document, int pageIndex) {
        synchronized (document) {
            PdfRenderer.Page page = document.renderer.openPage(pageIndex);
            try {
                return page.getWidth();
            } finally {
                page.close();
            }
        }
    }

    public int getPageHeightPoint(PdfDocument document, int pageIndex) {
        synchronized (document) {
            PdfRenderer.Page page = document.renderer.openPage(pageIndex);
            try {
                return page.getHeight();
            } finally {
                page.close();
            }
        }
    }

    /** Draws the page scaled to width x height, its top left corner at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int width, int height) {
        synchronized (document) {
            PdfRenderer.Page page = document.renderer.openPage(pageIndex);
            try {
                Matrix matrix = new Matrix();
                matrix.setScale((float) width / page.getWidth(), (float) height / page.getHeight());
                matrix.postTranslate(startX, startY);
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } finally {
                page.close();
            }
        }
    }

    public void closeDocument(PdfDocument document) {
        synchronized (document) {
            document.renderer.close();
        }
    }
}
