package com.gardenor.community.pdf;

import com.artifex.mupdf.MuPDFCore;

/** An opened course PDF: its file, page count and first page's size; core is the open document (null when opening failed). */
public class PdfLoadResult {
	public static volatile MuPDFCore core;
	public String filePath;
	public int pageCount;
	public int pageWidth;
	public int pageHeight;
}
