/*
 * Holds a PDF page's size, index and URL; hasSize requires both width and height above zero.
 */
package com.gardenor.ac.classroom.mvp.pdf.model;

public class PdfPage {
    // 页面的宽度
    public volatile int width;
    // 页面的高度
    public volatile int height;
    // 页码
    public volatile int pageIndex;
    // 该页的url
    public String url;

    public boolean hasSize() {
        return height > 0 && width > 0;
    }
}
