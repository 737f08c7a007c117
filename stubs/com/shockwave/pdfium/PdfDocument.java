/*
 * Stand-in for the PDF library's document handle (the library is not served by any registry): an
 * open document of Android's PdfRenderer.
 */
package com.shockwave.pdfium;

import android.graphics.pdf.PdfRenderer;

public class PdfDocument {

    final PdfRenderer renderer;

    PdfDocument(PdfRenderer renderer) {
        this.renderer = renderer;
    }
}
