/*
 * Fills the four @BindView fields of ChoiceIdentityActivity from a root view and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as that root. ButterKnife's
 * required lookups throw when an id is missing or the view has the wrong type. unbind nulls the
 * target first, so a second call throws "Bindings already cleared."
 */
package com.gardenor.dasheng.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;

public class ChoiceIdentityActivity_ViewBinding implements Unbinder {
    private ChoiceIdentityActivity target;

    @UiThread
    public ChoiceIdentityActivity_ViewBinding(ChoiceIdentityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChoiceIdentityActivity_ViewBinding(ChoiceIdentityActivity target, View source) {
        this.target = target;

        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'",
                TextView.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLayoutContent'",
                ViewGroup.class);
        target.mBtnSaveOccup = Utils.findRequiredViewAsType(source, R.id.btn_save_occup, "field 'mBtnSaveOccup'",
                Button.class);
        // Bound as a plain View with no type check, because only background and post are used on
        // it.
        target.mLayoutSaveOccup = Utils.findRequiredView(source, R.id.fl_save_occup, "field 'mLayoutSaveOccup'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoiceIdentityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvDesc = null;
        target.mLayoutContent = null;
        target.mBtnSaveOccup = null;
        target.mLayoutSaveOccup = null;
    }
}
