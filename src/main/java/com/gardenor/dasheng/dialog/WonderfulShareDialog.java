/*
 * Bottom-right share panel that lists the available social platforms as icon-and-label buttons in
 * a ColumnLayout. It reports the chosen SHARE_MEDIA to an OnShareClickListener. The constructor
 * sets up the window and layout. onCreate, which runs when the dialog is first created, decides
 * which platforms to offer and adds one TextView per item. Every click dismisses the panel before
 * the listener is called.
 */
package com.gardenor.dasheng.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.purchase.pay.PayController;
import com.gardenor.dasheng.share.QQVersionChecker;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.ColumnLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享
 *
 */

public class WonderfulShareDialog extends Dialog implements View.OnClickListener {

    private ColumnLayout columnLayout;
    /**
     * Holds the offered platforms in display order: one to four entries once onCreate has run.
     */
    private List<ShareItemModel> shareItems = new ArrayList<>(4);
    private OnShareClickListener listener;

    public WonderfulShareDialog(@NonNull Context context) {
        super(context, R.style.share_dialog);
        // The window is configured before setContentView, so size, gravity, flags and animation
        // are in place when the layout is attached.
        initWindow();
        setContentView(R.layout.dialog_wonderful_share);
        findViewById(R.id.im_close).setOnClickListener(this);
        columnLayout = (ColumnLayout) findViewById(R.id.column_layout);
        int px35 = DensityUtil.dip2px(35f);
        // Both spacing values are converted from dp to pixels for the current screen density.
        columnLayout.setSpacing(DensityUtil.dip2px(30f), px35);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The owner activity is used for the platform checks here and as the context of every
        // share TextView.
        Activity activity = getOwnerActivity();
        //第一步：初始化静态属性
        PayController.initWxApi(activity);
        //第二步：检测当前环境
        final boolean wxInstalled = PayController.isWxInstalled();
        // Both entries depend on the same check, so SHARE_MEDIA.WEIXIN_CIRCLE and
        // SHARE_MEDIA.WEIXIN appear together or not at all.
        if (wxInstalled) {
            ShareItemModel model;
            model = new ShareItemModel(R.drawable.icon_moments, SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈");
            shareItems.add(model);
            model = new ShareItemModel(R.drawable.icon_wechat, SHARE_MEDIA.WEIXIN, "微信");
            shareItems.add(model);
        }
        // QQ is offered only when QQVersionChecker accepts the activity.
        if (QQVersionChecker.isQQVersionSupported(activity)) {
            ShareItemModel model;
            model = new ShareItemModel(R.drawable.icon_share_qq, SHARE_MEDIA.QQ, "QQ");
            shareItems.add(model);
        }
        ShareItemModel weibo;
        weibo = new ShareItemModel(R.drawable.icon_weibo, SHARE_MEDIA.SINA, "微博");
        // Weibo is added unconditionally, so the panel always has at least one item; e.g. with the
        // first check false and QQ accepted, it shows QQ then 微博.
        shareItems.add(weibo);
        for (ShareItemModel item : shareItems) {
            View child = createShareView(item);
            columnLayout.addView(child);
        }
    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();

        //分享横向排列,250dp为容器宽度
        attributes.width = DensityUtil.dip2px(250f);
        // The height comes from AppState.screenWidth, truncated to an int.
        attributes.height = (int) AppState.screenWidth;
        attributes.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        window.setAttributes(attributes);

        // The fullscreen flag keeps the status bar hidden while the panel is showing.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        window.setWindowAnimations(R.style.dialog_share_anim);
        // Touching outside the panel cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setShareListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    private View createShareView(ShareItemModel item) {
        // Each item becomes a white 11sp label with its icon drawn above the text, 8dp apart.
        final TextView view = new TextView(getOwnerActivity());
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setCompoundDrawablesWithIntrinsicBounds(0, item.drawable, 0, 0);
        view.setCompoundDrawablePadding(DensityUtil.dip2px(8f));
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setText(item.title);
        view.setOnClickListener(this);
        // The tag carries the item, so onClick can recover its SHARE_MEDIA.
        view.setTag(item);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The panel is dismissed first, so even the close icon, which has no tag, closes it before
        // the method returns.
        dismiss();
        if (listener == null) {
            return;
        }
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        // Only item views are given a tag, so the cast here sees a ShareItemModel.
        ShareItemModel item = (ShareItemModel) tag;
        listener.onShareClick(item.media);
    }

    public interface OnShareClickListener {
        void onShareClick(SHARE_MEDIA media);
    }

    /**
     * Holds an icon resource, a platform and a label. Its private constructor is still callable
     * from the enclosing dialog.
     */
    static class ShareItemModel implements Serializable {
        int drawable;
        SHARE_MEDIA media;
        String title;

        private ShareItemModel(int drawable, SHARE_MEDIA media, String title) {
            this.drawable = drawable;
            this.media = media;
            this.title = title;
        }
    }
}
