/*
 * Binds CourseRewindActivity's annotated view and animation fields. The constructor looks up each
 * required view by id under the given root, which defaults to the window's decor view, and loads
 * the two animations. unbind clears the view fields and its own reference, so a second unbind
 * throws.
 */
package com.gardenor.dasheng.activity.course;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class CourseRewindActivity_ViewBinding implements Unbinder {
    private CourseRewindActivity target;

    @UiThread
    public CourseRewindActivity_ViewBinding(CourseRewindActivity target) {
        // The decor view is the default root, so any view in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseRewindActivity_ViewBinding(CourseRewindActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.mVsRewind = Utils.findRequiredViewAsType(source, R.id.vstub_course_rewind, "field 'mVsRewind'", ViewStub.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.tips_views, "field 'tipsView'", LinearLayout.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tipsview, "field 'mTvTips'", TextView.class);
        target.mImShare = Utils.findRequiredViewAsType(source, R.id.im_share, "field 'mImShare'", ImageView.class);
        target.mImDelete = Utils.findRequiredViewAsType(source, R.id.im_delete, "field 'mImDelete'", ImageView.class);

        // The animations are loaded from the root view's context and are not cleared again in
        // unbind.
        Context context = source.getContext();
        target.inAnim = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
        target.exitAnim = AnimationUtils.loadAnimation(context, R.anim.out_from_right);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseRewindActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, which is what makes a repeated unbind fail
        // with the exception above.
        this.target = null;

        target.mVsRewind = null;
        target.tipsView = null;
        target.mTvTips = null;
        target.mImShare = null;
        target.mImDelete = null;
    }
}
