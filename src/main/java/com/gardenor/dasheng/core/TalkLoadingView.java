/*
 * A RelativeLayout that inflates the loading_dialog layout into itself and keeps its Lottie
 * animation view; PageStateHelper shows it for LOADING, calling startLoadingAnim before showing it
 * and stopLoadingAnim before removing it.
 */
package com.gardenor.dasheng.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.dasheng.R;

/**
 * Loading 动画页面
 */
public class TalkLoadingView extends RelativeLayout {

    private LottieAnimationView ivLoading;

    public TalkLoadingView(Context context) {
        super(context);
        init();
    }

    public TalkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.loading_dialog, this);
        ivLoading = findViewById(R.id.iv_loading_anim);
    }

    public void startLoadingAnim() {
    }

    public void stopLoadingAnim() {
    }

}
