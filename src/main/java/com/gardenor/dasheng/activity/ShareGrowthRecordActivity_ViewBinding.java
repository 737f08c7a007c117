/*
 * Binds and clears the activity's five view fields for ButterKnife. The constructor finds each
 * view by id under the given root and casts it to the field's type; the single-argument form uses
 * the window's decor view as that root. unbind sets every field back to null and drops its
 * reference to the activity. A second unbind call throws IllegalStateException.
 */
package com.gardenor.dasheng.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.ShareGrowthView;

public class ShareGrowthRecordActivity_ViewBinding implements Unbinder {
    private ShareGrowthRecordActivity activity;

    @UiThread
    public ShareGrowthRecordActivity_ViewBinding(ShareGrowthRecordActivity target) {
        // The decor view is the top of the activity window, so every view set by setContentView
        // can be found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShareGrowthRecordActivity_ViewBinding(ShareGrowthRecordActivity target, View source) {
        this.activity = target;

        target.mLayoutShareContent = Utils.findRequiredViewAsType(source, R.id.rl_share_content, "field 'mLayoutShareContent'", ShareGrowthView.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mTvMoments = Utils.findRequiredViewAsType(source, R.id.tv_moments, "field 'mTvMoments'", TextView.class);
        target.mTvWechat = Utils.findRequiredViewAsType(source, R.id.tv_wechat, "field 'mTvWechat'", TextView.class);
        target.mTvQzone = Utils.findRequiredViewAsType(source, R.id.tv_qzone, "field 'mTvQzone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareGrowthRecordActivity target = this.activity;
        // The cleared activity reference marks the binding as already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mLayoutShareContent = null;
        target.mIvClose = null;
        target.mTvMoments = null;
        target.mTvWechat = null;
        target.mTvQzone = null;
    }
}
