/*
 * Stand-in for MuPDF's core (the PDF engine, served by no registry): one open PDF document, handing the
 * work on to the PDF stand-in of the build (com.shockwave.pdfium over Android's PdfRenderer): open a file,
 * count its pages, give a page's size in points, draw a page into a bitmap, close.
 */
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;

public class MuPDFCore {

    private final PdfiumCore pdfium = new PdfiumCore(null);
    private final PdfDocument document;

    /** Opens the PDF at path; throws when it is missing or not a PDF. */
    public MuPDFCore(String path) throws Exception {
        document = pdfium.newDocument(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public int countPages() {
        return pdfium.getPageCount(document);
    }

    /** The page's width and height in points. */
    public PointF getPageSize(int page) {
        return new PointF(pdfium.getPageWidthPoint(document, page), pdfium.getPageHeightPoint(document, page));
    }

    /** Draws the page scaled to pageW x pageH; the patch (patchX, patchY, patchW, patchH) of it fills the bitmap. */
    public void drawPage(int page, Bitmap bitmap, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        pdfium.renderPageBitmap(document, bitmap, page, -patchX, -patchY, pageW, pageH);
    }

    public void onDestroy() {
        pdfium.closeDocument(document);
    }
}
