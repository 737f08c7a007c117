/*
 * Callbacks that PdfPresenter uses to report download progress, readiness, the opened page and
 * numeric display states to the screen.
 */
package com.gardenor.ac.classroom.mvp.view;

import com.gardenor.ac.classroom.mvp.base.BaseView;
import com.gardenor.ac.classroom.mvp.pdf.model.PdfPage;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

public interface PdfView extends BaseView {

    void onPdfOpened(PdfPage entry);

    void onDownloadProgress(DownloadTask task, long currentSize, long totalSize, long speed);

    void showState(int state);

    void onPdfReady();
}
