/*
 * Stand-in for the PDF viewer's page listener (the library is not served by any registry): page is
 * 0-based.
 */
package com.shockwave.pdfium.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
