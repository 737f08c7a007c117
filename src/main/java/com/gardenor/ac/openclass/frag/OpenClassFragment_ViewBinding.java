/*
 * Connects an OpenClassFragment to its layout. Each field is looked up by ID in the source view,
 * and the lookup throws if the ID is missing or the view has the wrong type. The call button and
 * the no-scroll PDF area both forward clicks to the fragment's onClick through a debouncing
 * listener. Those two views are also kept here so unbind can detach their listeners after clearing
 * the fragment's fields. unbind works once; a second call throws.
 */
package com.gardenor.ac.openclass.frag;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.ac.openclass.frag.view.OpenClassAvatarView;
import com.gardenor.dasheng.R;

public final class OpenClassFragment_ViewBinding implements Unbinder {
  private OpenClassFragment target;

  /**
   * Held only so unbind can remove the click listener after the fragment's own field is nulled.
   */
  private View acCallView;

  private View pdfNoScrollView;

  @UiThread
  public OpenClassFragment_ViewBinding(final OpenClassFragment target, View source) {
    this.target = target;

    View view;
    target.mLayoutPdf = Utils.findRequiredViewAsType(source, R.id.rl_pdf_root, "field 'mLayoutPdf'", ViewGroup.class);
    // Looked up as a plain View first because the same view serves both the field and the click
    // binding.
    view = Utils.findRequiredView(source, R.id.btn_ac_call, "field 'mBtnAcCall' and method 'onClick'");
    target.mBtnAcCall = Utils.castView(view, R.id.btn_ac_call, "field 'mBtnAcCall'", Button.class);
    acCallView = view;
    // DebouncingOnClickListener suppresses a click that follows too closely on an earlier
    // debounced click, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", OpenClassAvatarView.class);
    view = Utils.findRequiredView(source, R.id.view_pdf_no_scroll, "field 'mLayoutPdfNoScroll' and method 'onClick'");
    target.mLayoutPdfNoScroll = view;
    pdfNoScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'mLayoutTab'", SlidingTabLayout.class);
    target.mVpOpenClass = Utils.findRequiredViewAsType(source, R.id.vp_open_course, "field 'mVpOpenClass'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OpenClassFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields and
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutPdf = null;
    target.mBtnAcCall = null;
    target.mAvatarView = null;
    target.mLayoutPdfNoScroll = null;
    target.mLayoutTab = null;
    target.mVpOpenClass = null;

    acCallView.setOnClickListener(null);
    acCallView = null;
    pdfNoScrollView.setOnClickListener(null);
    pdfNoScrollView = null;
  }
}
