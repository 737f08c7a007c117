/*
 * Assigns the three bound fields of a SnackView by id lookup under a source view, and clears them
 * in unbind. The one-argument constructor searches the view's own tree. A missing view, or a view
 * of the wrong class, throws.
 */
package com.gardenor.ac.classroom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class SnackView_ViewBinding implements Unbinder {
    private SnackView target;

    @UiThread
    public SnackView_ViewBinding(SnackView target) {
        this(target, target);
    }

    @UiThread
    public SnackView_ViewBinding(SnackView target, View source) {
        this.target = target;

        target.mTvMsgTeaFlag = Utils.findRequiredViewAsType(source, R.id.tv_msg_tea_flag, "field 'mTvMsgTeaFlag'", TextView.class);
        target.mTvMsgContent = Utils.findRequiredViewAsType(source, R.id.tv_msg_content, "field 'mTvMsgContent'", TextView.class);
        target.mIvMsgClose = Utils.findRequiredViewAsType(source, R.id.iv_msg_close, "field 'mIvMsgClose'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SnackView target = this.target;
        // The target is nulled at once, so a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields are cleared; the close button's click listener is set by SnackView
        // itself and stays in place.
        target.mTvMsgTeaFlag = null;
        target.mTvMsgContent = null;
        target.mIvMsgClose = null;
    }
}
