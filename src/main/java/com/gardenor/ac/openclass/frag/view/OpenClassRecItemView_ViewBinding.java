/*
 * ButterKnife binding for OpenClassRecItemView. The constructor looks up each annotated child in
 * the source view, checks its type and assigns it to the card's package-visible field, and unbind
 * sets those fields back to null. A binding can be unbound only once; a second unbind throws.
 */
package com.gardenor.ac.openclass.frag.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.afast.R;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.view.SequentialLayout;

public class OpenClassRecItemView_ViewBinding implements Unbinder {
  private OpenClassRecItemView target;

  @UiThread
  public OpenClassRecItemView_ViewBinding(OpenClassRecItemView target) {
    this(target, target);
  }

  @UiThread
  public OpenClassRecItemView_ViewBinding(OpenClassRecItemView target, View source) {
    this.target = target;

    // R here is com.gardenor.afast.R, so image and title use that library's ids. Every other lookup
    // names com.gardenor.dasheng.R explicitly, matching the @BindView annotations.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mIvImage'", ImageView.class);
    target.mTvClassTypeName = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.tv_class_type_name, "field 'mTvClassTypeName'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mLayoutTags = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.tags, "field 'mLayoutTags'", SequentialLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mIvTeaIcon = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.iv_bookClass_img, "field 'mIvTeaIcon'", TalkImageView.class);
    target.mTvTeaName = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.teacher, "field 'mTvTeaName'", TextView.class);
    target.mIvOriginPrice = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.originPrice, "field 'mIvOriginPrice'", TextView.class);
    target.mIvNowPrice = Utils.findRequiredViewAsType(source, com.gardenor.dasheng.R.id.nowPrice, "field 'mIvNowPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target and clears it before anything else, so a second call finds null and throws.
    OpenClassRecItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the card's references to its child views through these fields.
    target.mIvImage = null;
    target.mTvClassTypeName = null;
    target.mTvTitle = null;
    target.mLayoutTags = null;
    target.mTvTime = null;
    target.mIvTeaIcon = null;
    target.mTvTeaName = null;
    target.mIvOriginPrice = null;
    target.mIvNowPrice = null;
  }
}
