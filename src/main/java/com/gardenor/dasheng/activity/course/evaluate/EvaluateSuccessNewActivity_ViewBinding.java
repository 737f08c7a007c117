/*
 * Connects each view field of EvaluateSuccessNewActivity to the view with the matching id, and
 * later clears those references. The one-argument constructor searches the activity's whole decor
 * view, while the two-argument one takes any root view and assigns every field in turn. unbind
 * sets every field to null and works only once per instance, because it also clears the stored
 * target.
 */
package com.gardenor.dasheng.activity.course.evaluate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.view.BaseTalkTopbar;

public class EvaluateSuccessNewActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled; it is null after unbind, which is how a repeated
     * unbind is detected.
     */
    private EvaluateSuccessNewActivity target;

    @UiThread
    public EvaluateSuccessNewActivity_ViewBinding(EvaluateSuccessNewActivity target) {
        // Using the decor view means ids are looked up across the whole window content, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EvaluateSuccessNewActivity_ViewBinding(EvaluateSuccessNewActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing from source or
        // the view has another type, so the layout must contain all 29 ids with matching classes.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // tv_title resolves to the first match in the tree; the activity's init later replaces
        // this field with the view found inside the top bar.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
        target.ivTeaCollect = Utils.findRequiredViewAsType(source, R.id.iv_tea_collect, "field 'ivTeaCollect'", ImageView.class);
        target.tvCollectNum = Utils.findRequiredViewAsType(source, R.id.tv_collect_num, "field 'tvCollectNum'", TextView.class);
        target.imageShare = Utils.findRequiredViewAsType(source, R.id.image_share, "field 'imageShare'", ImageView.class);
        target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        // Declared as BaseTalkTopbar, so the element with this id must be that class or a subclass
        // of it.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", BaseTalkTopbar.class);
        target.ivTop = Utils.findRequiredViewAsType(source, R.id.iv_top, "field 'ivTop'", ImageView.class);
        target.tvTeaTitle = Utils.findRequiredViewAsType(source, R.id.tv_tea_title, "field 'tvTeaTitle'", TextView.class);
        target.tvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'tvSecondTitle'", TextView.class);
        // Likewise the avatar element must be a TalkImageView, since the lookup checks its type.
        target.ivTeaAvatar = Utils.findRequiredViewAsType(source, R.id.iv_tea_avatar, "field 'ivTeaAvatar'", TalkImageView.class);
        target.tvEvashareTeaName = Utils.findRequiredViewAsType(source, R.id.tv_evashare_teaName, "field 'tvEvashareTeaName'", TextView.class);
        target.tvTeaTip = Utils.findRequiredViewAsType(source, R.id.tv_tea_tip, "field 'tvTeaTip'", TextView.class);
        target.tvLike = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tvLike'", TextView.class);
        target.llTeaName = Utils.findRequiredViewAsType(source, R.id.ll_tea_name, "field 'llTeaName'", RelativeLayout.class);
        target.llTeadetaillDes = Utils.findRequiredViewAsType(source, R.id.ll_teadetaill_des, "field 'llTeadetaillDes'", LinearLayout.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.shareWechatGroup = Utils.findRequiredViewAsType(source, R.id.share_wechat_group, "field 'shareWechatGroup'", ImageView.class);
        target.relShareWechatGroup = Utils.findRequiredViewAsType(source, R.id.rel_share_wechat_group, "field 'relShareWechatGroup'", RelativeLayout.class);
        target.shareWechatFriend = Utils.findRequiredViewAsType(source, R.id.share_wechat_friend, "field 'shareWechatFriend'", ImageView.class);
        target.relShareWechatFriend = Utils.findRequiredViewAsType(source, R.id.rel_share_wechat_friend, "field 'relShareWechatFriend'", RelativeLayout.class);
        target.shareQq = Utils.findRequiredViewAsType(source, R.id.share_qq, "field 'shareQq'", ImageView.class);
        target.relShareQq = Utils.findRequiredViewAsType(source, R.id.rel_share_qq, "field 'relShareQq'", RelativeLayout.class);
        target.shareWeibo = Utils.findRequiredViewAsType(source, R.id.share_weibo, "field 'shareWeibo'", ImageView.class);
        target.relShareWeibo = Utils.findRequiredViewAsType(source, R.id.rel_share_weibo, "field 'relShareWeibo'", RelativeLayout.class);
        target.ivLike = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
        target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EvaluateSuccessNewActivity target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The stored reference is dropped first, so from here on the binding no longer holds the
        // activity.
        this.target = null;

        // Once cleared, these fields no longer keep the views reachable through the activity; code
        // that reads them afterwards gets null.
        target.ivBack = null;
        target.tvTitle = null;
        target.flTitle = null;
        target.ivTeaCollect = null;
        target.tvCollectNum = null;
        target.imageShare = null;
        target.llRight = null;
        target.rlTitle = null;
        target.topbar = null;
        target.ivTop = null;
        target.tvTeaTitle = null;
        target.tvSecondTitle = null;
        target.ivTeaAvatar = null;
        target.tvEvashareTeaName = null;
        target.tvTeaTip = null;
        target.tvLike = null;
        target.llTeaName = null;
        target.llTeadetaillDes = null;
        target.tvDesc = null;
        target.shareWechatGroup = null;
        target.relShareWechatGroup = null;
        target.shareWechatFriend = null;
        target.relShareWechatFriend = null;
        target.shareQq = null;
        target.relShareQq = null;
        target.shareWeibo = null;
        target.relShareWeibo = null;
        target.ivLike = null;
        target.llCollect = null;
    }
}
