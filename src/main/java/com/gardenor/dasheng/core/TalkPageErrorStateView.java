/*
 * A RelativeLayout holding a hint icon, hint text and a retry button, inflated from
 * ui_page_state_view, which PageStateHelper uses for its no-data and network-error states. The
 * retry button starts hidden and becomes visible once a click listener is given, and
 * showRetryButton can hide or show it later.
 */
package com.gardenor.dasheng.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.ViewUtils;

/**
 * 错误页面
 */
public class TalkPageErrorStateView extends RelativeLayout {

    private ImageView ivHint;
    private TextView tvHint;
    private Button btnRetry;

    public TalkPageErrorStateView(Context context) {
        super(context);
        init();
    }

    public TalkPageErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.ui_page_state_view, this);
        ivHint = (ImageView) findViewById(R.id.iv_hint);
        tvHint = findViewById(R.id.tv_hint);
        btnRetry = findViewById(R.id.btn_retry);
        // Hidden until a listener is set, so a page with no retry action shows no button.
        btnRetry.setVisibility(View.GONE);
        // Outlines the button in color_999999; both sizes are given in dp and converted to pixels.
        ViewUtils.setStrokeBackgroundWidth(btnRetry, getResources().getColor(R.color.color_999999), DensityUtil.dp2px(0.5f), DensityUtil.dp2px(15.0f));
    }

    public void setData(@NonNull int iconResId, String hintText) {
        ivHint.setImageResource(iconResId);
        tvHint.setText(hintText);
    }

    public void showRetryButton(boolean isShow) {
        btnRetry.setVisibility(isShow ? View.VISIBLE: View.GONE);
    }

    public void setRetryButtonListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(clickListener);
        }
    }

    public void setRetryButtonListener(String buttonText, View.OnClickListener clickListener) {
        // A null listener changes nothing, and empty or null text keeps the current label; for
        // example ("", l) shows the button with its layout text and attaches l.
        if (clickListener != null) {
            if (!TextUtils.isEmpty(buttonText)) {
                btnRetry.setText(buttonText);
            }
            btnRetry.setVisibility(View.VISIBLE);
            btnRetry.setOnClickListener(clickListener);
        }
    }
}
