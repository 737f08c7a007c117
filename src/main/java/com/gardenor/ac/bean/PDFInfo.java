/*
 * Holds a PDF's page count, page size and path; isPdfValid requires both page dimensions to be
 * positive.
 */
package com.gardenor.ac.bean;

public class PDFInfo {
	public volatile int mTotalPageNum;
	public volatile int mPdfPageWidth;
	public volatile int mPdfPageHeight;
	
	public String mPdfPath;
	
	public boolean isPdfValid() {
		return (mPdfPageHeight > 0 && mPdfPageWidth > 0);
	}

}
