package com.gardenor.dasheng.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.dasheng.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * The share sheet at the bottom of a page: QQ, WeChat, Moments, Weibo and, where the page allows
 * it, "share to my class". A platform shares the content that the page set on its ShareManager;
 * the result goes to the sns listener. The sheet stays open until the page closes it.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /** Entry positions as onShareClick reports them. */
    public static final int POSITION_QQ = 0;
    public static final int POSITION_WEIXIN = 1;
    public static final int POSITION_WEIXIN_CIRCLE = 2;
    public static final int POSITION_SINA = 3;
    public static final int POSITION_CLASS = 4;

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /** Told which entry was tapped, before the share starts. */
    public interface OnShareClickListener {
        void onShareClick(int position);
    }

    /** A post listener that also handles "share to my class", which posts to no platform. */
    public interface ClassShareListener extends SocializeListeners.SnsPostListener {
        void onClassShare();
    }

    private final float dimAmount;
    private final boolean showShareToClass;
    private final ShareManager shareManager;
    private OnShareClickListener onShareClickListener;
    private SocializeListeners.SnsPostListener snsListener;
    private boolean skipInstallCheck;
    private boolean analyticsEnabled = true;

    public ShareDialog(Context context, int theme, float dimAmount, boolean showShareToClass) {
        super(context, theme);
        this.dimAmount = dimAmount;
        this.showShareToClass = showShareToClass;
        this.shareManager = new ShareManager(context);
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        onShareClickListener = listener;
    }

    public void setSnsListener(SocializeListeners.SnsPostListener listener) {
        snsListener = listener;
    }

    /** true shares to WeChat and QQ without first checking that their app is installed. */
    public void setSkipInstallCheck(boolean skip) {
        skipInstallCheck = skip;
    }

    /** false stops the taps from being counted in the analytics. */
    public void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);
        addEntry(root, R.drawable.icon_share_qq, "QQ", POSITION_QQ);
        addEntry(root, R.drawable.icon_wechat, "微信", POSITION_WEIXIN);
        addEntry(root, R.drawable.icon_moments, "朋友圈", POSITION_WEIXIN_CIRCLE);
        addEntry(root, R.drawable.icon_weibo, "微博", POSITION_SINA);
        if (showShareToClass) {
            addEntry(root, R.drawable.icon_for_share, "我的班级", POSITION_CLASS);
        }
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.gravity = Gravity.BOTTOM;
            attributes.dimAmount = dimAmount;
            window.setAttributes(attributes);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void addEntry(LinearLayout root, int icon, String title, int position) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setTextColor(0xFF666666);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        view.setCompoundDrawablePadding(dp(8));
        view.setTag(position);
        view.setOnClickListener(this);
        root.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        if (onShareClickListener != null) {
            onShareClickListener.onShareClick(position);
        }
        if (analyticsEnabled) {
            com.umeng.analytics.MobclickAgent.onEvent(getContext(), "ShareDialog", String.valueOf(position));
        }
        if (position == POSITION_CLASS) {
            if (snsListener instanceof ClassShareListener) {
                ((ClassShareListener) snsListener).onClassShare();
            }
            return;
        }
        SHARE_MEDIA platform = toPlatform(position);
        if (!skipInstallCheck) {
            if ((platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                    && !QQVersionChecker.isInstalled(getContext(), WEIXIN_PACKAGE)) {
                Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            if (platform == SHARE_MEDIA.QQ && !QQVersionChecker.isQQVersionSupported(getContext())) {
                Toast.makeText(getContext(), R.string.please_install_qq, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        shareManager.shareToMedia(platform, snsListener);
    }

    /** The platform of an entry position. */
    static SHARE_MEDIA toPlatform(int position) {
        switch (position) {
        case POSITION_QQ:
            return SHARE_MEDIA.QQ;
        case POSITION_WEIXIN:
            return SHARE_MEDIA.WEIXIN;
        case POSITION_WEIXIN_CIRCLE:
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        default:
            return SHARE_MEDIA.SINA;
        }
    }
}
