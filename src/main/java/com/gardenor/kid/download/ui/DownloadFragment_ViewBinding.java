/*
 * Attaches DownloadFragment's views from the inflated layout by id and routes clicks on the
 * delete-all, pause-all and start-all views to the fragment's onClick. Each clickable view is kept
 * in its own field so unbind can remove its listener later. unbind clears every bound field and
 * all three listeners, and may run only once.
 */
package com.gardenor.kid.download.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class DownloadFragment_ViewBinding implements Unbinder {

  private DownloadFragment target;

  /**
   * Holds the delete-all view so its click listener can be removed in unbind.
   */
  private View view2131232625;

  /**
   * Holds the pause-all view for the same cleanup.
   */
  private View view2131232817;

  /**
   * Holds the start-all view for the same cleanup.
   */
  private View view2131232906;

  @UiThread
  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    target.mTvSpace = Utils.findRequiredViewAsType(source, R.id.tv_space, "field 'mTvSpace'", TextView.class);
    // findRequiredView throws if the id is absent; the message names both the field and the click
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.tv_delete_all, "field 'mTvDeleteAll' and method 'onClick'");
    target.mTvDeleteAll = Utils.castView(view, R.id.tv_delete_all, "field 'mTvDeleteAll'", TextView.class);
    view2131232625 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pause_all, "field 'mTvPauseAll' and method 'onClick'");
    target.mTvPauseAll = Utils.castView(view, R.id.tv_pause_all, "field 'mTvPauseAll'", TextView.class);
    view2131232817 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is bound as a plain View, with no type check.
    target.mViewDivider = Utils.findRequiredView(source, R.id.download_divider, "field 'mViewDivider'");
    view = Utils.findRequiredView(source, R.id.tv_start_all, "field 'mTvStartAll' and method 'onClick'");
    target.mTvStartAll = Utils.castView(view, R.id.tv_start_all, "field 'mTvStartAll'", TextView.class);
    view2131232906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDownloadList = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'mDownloadList'", RecyclerView.class);
    target.mViewStubEmpty = Utils.findRequiredViewAsType(source, R.id.download_empty_stub, "field 'mViewStubEmpty'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    // A second unbind throws, as the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSpace = null;
    target.mTvDeleteAll = null;
    target.mTvPauseAll = null;
    target.mViewDivider = null;
    target.mTvStartAll = null;
    target.mDownloadList = null;
    target.mViewStubEmpty = null;

    // Listeners are removed and the view references dropped, so the views no longer point back at
    // the fragment.
    view2131232625.setOnClickListener(null);
    view2131232625 = null;
    view2131232817.setOnClickListener(null);
    view2131232817 = null;
    view2131232906.setOnClickListener(null);
    view2131232906 = null;
  }
}
