/*
 * Binds OpenClassRecFragment's list field to lv_course_history, failing with the field name if the
 * view is missing or not a ListView. unbind clears the field, and calling unbind a second time
 * throws.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class OpenClassRecFragment_ViewBinding implements Unbinder {
  private OpenClassRecFragment target;

  @UiThread
  public OpenClassRecFragment_ViewBinding(OpenClassRecFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.lv_course_history, "field 'mRecycler'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenClassRecFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
