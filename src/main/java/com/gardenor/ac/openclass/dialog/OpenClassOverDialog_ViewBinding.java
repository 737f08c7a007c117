/*
 * Looks up the dialog's button, title and content views by id in the inflated layout and assigns
 * them to its fields. findRequiredViewAsType throws when a view is missing or has the wrong type.
 * unbind nulls those fields and the stored target, so a later unbind fails fast.
 */
package com.gardenor.ac.openclass.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class OpenClassOverDialog_ViewBinding implements Unbinder {
  private OpenClassOverDialog target;

  @UiThread
  public OpenClassOverDialog_ViewBinding(OpenClassOverDialog target, View source) {
    this.target = target;

    target.btnIKnow = Utils.findRequiredViewAsType(source, R.id.btn_i_know, "field 'btnIKnow'", Button.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenClassOverDialog target = this.target;
    // A null target means unbind already ran, so repeated unbinding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnIKnow = null;
    target.mTvTitle = null;
    target.mTvContent = null;
  }
}
