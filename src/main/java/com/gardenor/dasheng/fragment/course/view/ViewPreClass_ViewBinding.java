/*
 * Binds the two views of a ViewPreClass through ButterKnife's Unbinder contract: the constructor
 * finds the text view and the container by id in the source view and stores them on the target,
 * and unbind clears them again.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

/**
 * 预习课
 *
 */

public class ViewPreClass_ViewBinding implements Unbinder {
  private ViewPreClass target;

  @UiThread
  public ViewPreClass_ViewBinding(ViewPreClass target) {
    // The target itself serves as the view root searched for both ids.
    this(target, target);
  }

  @UiThread
  public ViewPreClass_ViewBinding(ViewPreClass target, View source) {
    this.target = target;

    target.tvPreClass = Utils.findRequiredViewAsType(source, R.id.tv_pre_class, "field 'tvPreClass'", TextView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPreClass target = this.target;
    // A second unbind call fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPreClass = null;
    target.llContainer = null;
  }
}
