/*
 * Fills the activity's view fields by id and clears them again. The one-argument constructor
 * searches the window's decor view. Each lookup is required and cast to the field's type, so a
 * missing view or a wrong type fails at bind time.
 */
package com.gardenor.dasheng.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class TestCourseActivity_ViewBinding implements Unbinder {
    private TestCourseActivity target;

    @UiThread
    public TestCourseActivity_ViewBinding(TestCourseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TestCourseActivity_ViewBinding(TestCourseActivity target, View source) {
        this.target = target;

        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        target.mTvCustomTitle = Utils.findRequiredViewAsType(source, R.id.tv_custom_title, "field 'mTvCustomTitle'", TextView.class);
        target.mScContent = Utils.findRequiredViewAsType(source, R.id.sc_content, "field 'mScContent'", ScrollView.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLayoutContent'", ViewGroup.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'mBtnNext'", Button.class);
        target.mLayoutNext = Utils.findRequiredView(source, R.id.fl_next, "field 'mLayoutNext'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TestCourseActivity target = this.target;
        // unbind may run once; a second call finds target already null and throws before touching
        // any field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDesc = null;
        target.mTvCustomTitle = null;
        target.mScContent = null;
        target.mLayoutContent = null;
        target.mBtnNext = null;
        target.mLayoutNext = null;
    }
}
