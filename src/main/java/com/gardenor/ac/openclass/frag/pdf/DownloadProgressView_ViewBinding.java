/*
 * Fills DownloadProgressView's four bound fields from the given source view, throwing if an ID is
 * missing or has the wrong type, and nulls them again in unbind.
 */
package com.gardenor.ac.openclass.frag.pdf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class DownloadProgressView_ViewBinding implements Unbinder {
  private DownloadProgressView target;

  @UiThread
  public DownloadProgressView_ViewBinding(DownloadProgressView target) {
    // The view is its own source, which is the form that ButterKnife.bind(this) in
    // DownloadProgressView uses.
    this(target, target);
  }

  @UiThread
  public DownloadProgressView_ViewBinding(DownloadProgressView target, View source) {
    this.target = target;

    target.mTvLoadingTxt = Utils.findRequiredViewAsType(source, R.id.tv_loading_txt, "field 'mTvLoadingTxt'", TextView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.sb_downacpdf_custom, "field 'mSeekbar'", ProgressBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.tv_downacpdf_Pop, "field 'mProgressText'", TextView.class);
    target.mProgressLayout = Utils.findRequiredView(source, R.id.ll_downacpdf_pop, "field 'mProgressLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadProgressView target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoadingTxt = null;
    target.mSeekbar = null;
    target.mProgressText = null;
    target.mProgressLayout = null;
  }
}
