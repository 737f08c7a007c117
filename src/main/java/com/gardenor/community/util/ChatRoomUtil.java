package com.gardenor.community.util;

import android.app.Activity;
import android.graphics.PointF;

import com.artifex.mupdf.MuPDFCore;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.PdfManager;
import com.gardenor.community.pdf.PdfLoadResult;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;

import java.io.File;

/**
 * The course PDF of the open-class rooms: its downloaded copy, its check, opening and releasing it.
 * The room keeps the opened document in PdfLoadResult.core; the page pager draws from PdfManager,
 * which is opened on the same file.
 */
public class ChatRoomUtil {

	/** The downloaded copy of the url, or null when there is none or it is damaged. */
	public static File findLocalPdf(String url) {
		return PdfHelper.getCachedPdf(url);
	}

	public static boolean checkPdf(File file) {
		return PdfHelper.isValidPdf(file);
	}

	/** Opens the PDF off the main thread; callback gets a PdfLoadResult under requestCode. */
	public static void openPdf(Activity activity, BaseAsyncTask.TaskCallback callback, int requestCode, final String path) {
		new BaseAsyncTask<Void, Void, PdfLoadResult>(activity, callback, requestCode) {
			@Override
			protected PdfLoadResult doInBackground(Void... params) {
				synchronized (ChatRoomUtil.class) {
					PdfLoadResult result = new PdfLoadResult();
					result.filePath = path;
					closeCore();
					MuPDFCore core = null;
					try {
						core = new MuPDFCore(path);
						result.pageCount = core.countPages();
						PointF size = core.getPageSize(0);
						result.pageWidth = (int) size.x;
						result.pageHeight = (int) size.y;
						PdfManager.getInstance().openDocument(path);
						PdfLoadResult.core = core;
					} catch (Exception e) {
						if (core != null) {
							core.onDestroy();
						}
						LogUtil.logClass("open pdf error:" + e);
					}
					return result;
				}
			}
		}.execute();
	}

	/** Closes the room's PDF. */
	public static void release(Activity activity) {
		synchronized (ChatRoomUtil.class) {
			closeCore();
		}
		PdfHelper.closeDocumentAsync(activity);
	}

	private static void closeCore() {
		if (PdfLoadResult.core != null) {
			PdfLoadResult.core.onDestroy();
			PdfLoadResult.core = null;
		}
	}
}
