/*
 * Assigns the four bound fields of a ClassGuideView by id lookup under a source view, and clears
 * them in unbind. The one-argument constructor searches the view itself. Any missing view, or an
 * image of the wrong class, throws. unbind may run only once.
 */
package com.gardenor.ac.classroom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class ClassGuideView_ViewBinding implements Unbinder {
    private ClassGuideView target;

    @UiThread
    public ClassGuideView_ViewBinding(ClassGuideView target) {
        this(target, target);
    }

    @UiThread
    public ClassGuideView_ViewBinding(ClassGuideView target, View source) {
        this.target = target;

        // This field and mLayoutGuideCloseMyVideo are plain Views, so they need no type check; the
        // two images are checked against ImageView.
        target.mLayoutVideoGuide = Utils.findRequiredView(source, R.id.ll_video_guide, "field 'mLayoutVideoGuide'");
        target.mIvTeaVideoGuide = Utils.findRequiredViewAsType(source, R.id.iv_video_guide_tea, "field 'mIvTeaVideoGuide'", ImageView.class);
        target.mIvStuVideoGuide = Utils.findRequiredViewAsType(source, R.id.iv_video_guide_stu, "field 'mIvStuVideoGuide'", ImageView.class);
        target.mLayoutGuideCloseMyVideo = Utils.findRequiredView(source, R.id.guide_close_my_video, "field 'mLayoutGuideCloseMyVideo'");
    }

    /**
     * A subclass that overrides unbind must call this method so that these fields are cleared too.
     */
    @CallSuper
    @Override
    public void unbind() {
        ClassGuideView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutVideoGuide = null;
        target.mIvTeaVideoGuide = null;
        target.mIvStuVideoGuide = null;
        target.mLayoutGuideCloseMyVideo = null;
    }
}
