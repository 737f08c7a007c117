/*
 * Connects OpenClassDescFragment's annotated fields to views in its inflated layout and sends
 * share-icon clicks to its onClick. Each lookup fails with the quoted field name if the view is
 * missing or has the wrong type. unbind undoes both, so the fragment holds no bound views after
 * teardown.
 */
package com.gardenor.ac.openclass.frag.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;

public class OpenClassDescFragment_ViewBinding implements Unbinder {
  private OpenClassDescFragment target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewIvCourseShare;

  @UiThread
  public OpenClassDescFragment_ViewBinding(final OpenClassDescFragment target, View source) {
    this.target = target;

    View view;
    target.mTvCoureName = Utils.findRequiredViewAsType(source, R.id.course_name_detail, "field 'mTvCoureName'", TextView.class);
    target.mTvCourePerson = Utils.findRequiredViewAsType(source, R.id.course_person_detail, "field 'mTvCourePerson'", TextView.class);
    target.mTeaAvatar = Utils.findRequiredViewAsType(source, R.id.iv_teapic, "field 'mTeaAvatar'", TalkImageView.class);
    target.mTeaName = Utils.findRequiredViewAsType(source, R.id.mTvTeaName, "field 'mTeaName'", TextView.class);
    target.mTeaDesc = Utils.findRequiredViewAsType(source, R.id.tv_tea_desc, "field 'mTeaDesc'", TextView.class);
    target.mCourseDesc = Utils.findRequiredViewAsType(source, R.id.course_summary_detail, "field 'mCourseDesc'", TextView.class);
    target.mCoursePlan = Utils.findRequiredViewAsType(source, R.id.course_plan_detail, "field 'mCoursePlan'", TextView.class);
    target.mCoursePrice = Utils.findRequiredViewAsType(source, R.id.tv_course_price, "field 'mCoursePrice'", TextView.class);
    target.mTvTitlePrice = Utils.findRequiredViewAsType(source, R.id.mTvTitle5, "field 'mTvTitlePrice'", TextView.class);
    target.mViewBottomBuy = Utils.findRequiredViewAsType(source, R.id.rl_bottom_buy, "field 'mViewBottomBuy'", ViewStub.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_course_share, "field 'mIvShareOpenClass' and method 'onClick'");
    target.mIvShareOpenClass = Utils.castView(view, R.id.iv_course_share, "field 'mIvShareOpenClass'", ImageView.class);
    viewIvCourseShare = view;
    // DebouncingOnClickListener filters quick repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenClassDescFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCoureName = null;
    target.mTvCourePerson = null;
    target.mTeaAvatar = null;
    target.mTeaName = null;
    target.mTeaDesc = null;
    target.mCourseDesc = null;
    target.mCoursePlan = null;
    target.mCoursePrice = null;
    target.mTvTitlePrice = null;
    target.mViewBottomBuy = null;
    target.mScrollView = null;
    target.mIvShareOpenClass = null;

    // Removing the listener stops the view from referencing the fragment through it.
    viewIvCourseShare.setOnClickListener(null);
    viewIvCourseShare = null;
  }
}
