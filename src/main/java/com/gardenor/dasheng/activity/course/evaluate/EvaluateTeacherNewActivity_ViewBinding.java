/*
 * Binds the views of EvaluateTeacherNewActivity's layout into that activity's fields, and later
 * releases them. A constructor looks up each view by resource id under a root view, casts it to
 * its declared type, and keeps the activity as the target. unbind then clears the target and sets
 * the same 26 fields to null. The target field is the shared state: non-null means the bindings
 * are live, and null means they have been cleared. Binding must therefore come before unbinding,
 * and unbinding can succeed only once.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.ArrowLine;
import com.gardenor.dasheng.view.BaseTalkTopbar;
import com.gardenor.dasheng.view.ScrollListenerView;

import skin.support.widget.SkinCompatButton;

public class EvaluateTeacherNewActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled. unbind sets this to null and uses that null to detect a
   * second call.
   */
  private EvaluateTeacherNewActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, otherwise the required lookups below find nothing and throw.
   */
  @UiThread
  public EvaluateTeacherNewActivity_ViewBinding(EvaluateTeacherNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluateTeacherNewActivity_ViewBinding(EvaluateTeacherNewActivity target, View source) {
    this.target = target;

    // Field name and id differ here (llTagContainer from fl_tag_container), as they do for
    // btSubmit from btn_go_pay below. When editing the layout, search by the id, not by the field
    // name.
    target.llTagContainer = Utils.findRequiredViewAsType(source, R.id.fl_tag_container, "field 'llTagContainer'", LinearLayout.class);
    target.ivTeaAvatar = Utils.findRequiredViewAsType(source, R.id.iv_tea_avatar, "field 'ivTeaAvatar'", TalkImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.aniYes = Utils.findRequiredViewAsType(source, R.id.ani_yes, "field 'aniYes'", LottieAnimationView.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", TextView.class);
    target.llAniYes = Utils.findRequiredViewAsType(source, R.id.ll_ani_yes, "field 'llAniYes'", LinearLayout.class);
    target.aniNo = Utils.findRequiredViewAsType(source, R.id.ani_no, "field 'aniNo'", LottieAnimationView.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.arrowLine = Utils.findRequiredViewAsType(source, R.id.arrow_line, "field 'arrowLine'", ArrowLine.class);
    target.tvTagTip = Utils.findRequiredViewAsType(source, R.id.tv_tag_tip, "field 'tvTagTip'", TextView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.tvFeedbak = Utils.findRequiredViewAsType(source, R.id.tv_feedbak, "field 'tvFeedbak'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.ivTeaCollect = Utils.findRequiredViewAsType(source, R.id.iv_tea_collect, "field 'ivTeaCollect'", ImageView.class);
    target.tvCollectNum = Utils.findRequiredViewAsType(source, R.id.tv_collect_num, "field 'tvCollectNum'", TextView.class);
    target.imageShare = Utils.findRequiredViewAsType(source, R.id.image_share, "field 'imageShare'", ImageView.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", BaseTalkTopbar.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollListenerView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.btSubmit = Utils.findRequiredViewAsType(source, R.id.btn_go_pay, "field 'btSubmit'", SkinCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateTeacherNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views. This list must stay
    // in step with the fields assigned in the constructor.
    target.llTagContainer = null;
    target.ivTeaAvatar = null;
    target.tvName = null;
    target.tvTip = null;
    target.aniYes = null;
    target.tvYes = null;
    target.llAniYes = null;
    target.aniNo = null;
    target.tvNo = null;
    target.arrowLine = null;
    target.tvTagTip = null;
    target.etComment = null;
    target.tvFeedbak = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.flTitle = null;
    target.ivTeaCollect = null;
    target.tvCollectNum = null;
    target.imageShare = null;
    target.llRight = null;
    target.topbar = null;
    target.scrollview = null;
    target.rlHeader = null;
    target.rlTitle = null;
    target.llContainer = null;
    target.btSubmit = null;
  }
}
