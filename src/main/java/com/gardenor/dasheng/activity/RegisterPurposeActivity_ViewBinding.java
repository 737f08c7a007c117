/*
 * Connects RegisterPurposeActivity's mTvDesc and mLayoutContent fields to the views with ids
 * tv_desc and ll_content, and clears them on unbind.
 */
package com.gardenor.dasheng.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class RegisterPurposeActivity_ViewBinding implements Unbinder {
  private RegisterPurposeActivity target;

  @UiThread
  public RegisterPurposeActivity_ViewBinding(RegisterPurposeActivity target) {
    // The activity form looks up the views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterPurposeActivity_ViewBinding(RegisterPurposeActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLayoutContent'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterPurposeActivity target = this.target;
    // unbind works once: it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDesc = null;
    target.mLayoutContent = null;
  }
}
