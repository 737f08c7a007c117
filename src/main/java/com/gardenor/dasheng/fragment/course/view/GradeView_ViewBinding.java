/*
 * Binds each annotated field of GradeView to the view with the matching id inside a source view,
 * and sets the fields back to null on unbind. The one-argument constructor uses the GradeView
 * itself as the source.
 */
package com.gardenor.dasheng.fragment.course.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class GradeView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private GradeView target;

  @UiThread
  public GradeView_ViewBinding(GradeView target) {
    this(target, target);
  }

  @UiThread
  public GradeView_ViewBinding(GradeView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view found is not of the
    // given class. The quoted field name is included in that error message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
    target.tvLookReport = Utils.findRequiredViewAsType(source, R.id.tv_look_report, "field 'tvLookReport'", TextView.class);
    target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.tvGradeNum = Utils.findRequiredViewAsType(source, R.id.tv_grade_num, "field 'tvGradeNum'", TextView.class);
    target.tvCreateReport = Utils.findRequiredViewAsType(source, R.id.tv_create_report, "field 'tvCreateReport'", TextView.class);
    target.rlWhole = Utils.findRequiredViewAsType(source, R.id.rl_whole, "field 'rlWhole'", RelativeLayout.class);
    target.rlGrade = Utils.findRequiredViewAsType(source, R.id.rl_grade, "field 'rlGrade'", RelativeLayout.class);
    target.llMedal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'llMedal'", LinearLayout.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", RelativeLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GradeView target = this.target;
    // A second call to unbind is rejected with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the view.
    this.target = null;

    // Sets every bound field to null, so any GradeView code that uses them after unbind will find
    // null.
    target.tvTitle = null;
    target.tvGrade = null;
    target.tvLookReport = null;
    target.ivTop = null;
    target.ivBottom = null;
    target.tvGradeNum = null;
    target.tvCreateReport = null;
    target.rlWhole = null;
    target.rlGrade = null;
    target.llMedal = null;
    target.rlBar = null;
    target.ivBg = null;
  }
}
