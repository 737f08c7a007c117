/*
 * Assigns the page label, pager, cursor point and progress bar of a PdfFragmet from the layout by
 * ID, throwing if any is missing or has the wrong type. unbind nulls them once and throws if it is
 * called again.
 */
package com.gardenor.ac.openclass.frag.pdf;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.ac.classroom.view.RedPointView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.CustomViewPager;

public final class PdfFragmet_ViewBinding implements Unbinder {
  private PdfFragmet target;

  @UiThread
  public PdfFragmet_ViewBinding(PdfFragmet target, View source) {
    this.target = target;

    target.mPageNumber = Utils.findRequiredViewAsType(source, R.id.tv_pageNumber, "field 'mPageNumber'", TextView.class);
    // The pager must be a CustomViewPager, because enablePaging calls its setPagingEnabled.
    target.mPdfPager = Utils.findRequiredViewAsType(source, R.id.pdfPager, "field 'mPdfPager'", CustomViewPager.class);
    target.mPointView = Utils.findRequiredViewAsType(source, R.id.red_point, "field 'mPointView'", RedPointView.class);
    target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PdfFragmet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.mPageNumber = null;
    target.mPdfPager = null;
    target.mPointView = null;
    target.mProgressbar = null;
  }
}
