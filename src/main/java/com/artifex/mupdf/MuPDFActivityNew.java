package com.artifex.mupdf;

import com.gardenor.ac.Class1V1Activity;
import com.gardenor.ac.classroom.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.classroom.mvp.pdf.PdfHelper;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.dasheng.util.UiUtil;

/**
 * The in-class PDF classroom: the one-to-one classroom (class socket, media, chat, exit prompt) showing
 * the course PDF that the download screens hand it (the intent's "path"), page by page under the
 * class's shapes. The public, small-class, banke and youth rooms extend it.
 */
public class MuPDFActivityNew extends Class1V1Activity {

	private static final int OPEN_PDF = 1001;

	@Override
	public void initData() {
		super.initData();
		PdfHelper.openPdfAsync(this, this, OPEN_PDF, getIntent().getStringExtra("path"));
	}

	@Override
	public void onPostExecute(Object result, int msgWhat) {
		if (msgWhat != OPEN_PDF) {
			super.onPostExecute(result, msgWhat);
			return;
		}
		PdfPage pdf = (PdfPage) result;
		if (isFinishing() || pdf == null) {
			return;
		}
		if (!pdf.hasSize()) {
			UiUtil.showToast2(this, "打开pdf文件失败，请重试");
			return;
		}
		// pageIndex holds the page count after an open
		mPdfAdapter = new MuPdfPagerAdapter(this, mPdfPager, pdf.width, pdf.height, pdf.pageIndex, mShapeManager);
		mPdfPager.setAdapter(mPdfAdapter);
	}
}
