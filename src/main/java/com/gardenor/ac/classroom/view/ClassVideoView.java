/*
 * Builds a video tile in code: a centred status label, a FrameLayout that holds a SurfaceView
 * supplied by the caller, and three corner buttons (close at top right, pack-up at bottom left,
 * camera at bottom right). Views added later draw above earlier ones, so the buttons sit over the
 * video container, and the container sits over the label. onClick maps each tapped button by its
 * view id to the matching method of the VideoControlListener set through setCallback; with no
 * listener set, taps are ignored. Callers swap the video with setSurfaceView and clearSurfaceView,
 * and change the label with setLoading or setLoadingText. animateMove is a static helper for
 * moving any view.
 */
package com.gardenor.ac.classroom.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;

public class ClassVideoView extends RelativeLayout implements View.OnClickListener {
    private TextView loadingText;
    private ViewGroup container;
    private ImageView packUpButton;
    private ImageView cameraButton;
    private ImageView closeButton;
    /**
     * This stays null until setCallback is called; onClick checks it before every dispatch.
     */
    private VideoControlListener callback;

    public ClassVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ClassVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The grey background shows wherever neither the label nor a video covers the tile.
        setBackgroundColor(0xffB7B7B7);

        loadingText = new TextView(context);
        loadingText.setText("老师还未进入教室");
        loadingText.setTextColor(Color.WHITE);
        // The drawable goes in the top slot, so the icon sits above the text.
        loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.video_loading_bg, 0, 0);
        loadingText.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 5));

        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);

        loadingText.setLayoutParams(llp);
        addView(loadingText);


        // The container is added after the label, so a surface placed in it draws over the label.
        container = new FrameLayout(context);
        addView(container);

        closeButton = new ImageView(context);
        // onClick tells the three buttons apart by these three resource ids, so the ids must stay
        // distinct.
        closeButton.setId(R.id.tag_first);
        closeButton.setImageResource(R.drawable.video_close);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lp.addRule(ALIGN_PARENT_TOP, TRUE);
        closeButton.setLayoutParams(lp);
        // The padding adds to the WRAP_CONTENT size, which makes the tap area larger than the
        // icon.
        int px8dp = DisplayUtil.dip2px(context, 8);
        closeButton.setPadding(px8dp, px8dp, px8dp, px8dp);
        closeButton.setOnClickListener(this);
        addView(closeButton);

        packUpButton = new ImageView(context);
        packUpButton.setImageResource(R.drawable.common_pack_up_default);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
		int px5dp = DisplayUtil.dip2px(context, 5);
        packUpButton.setPadding(px5dp, px5dp, px5dp, px5dp);
        packUpButton.setLayoutParams(layoutParams);
        packUpButton.setOnClickListener(this);
        packUpButton.setId(R.id.tag_third);
        addView(packUpButton);

        cameraButton = new ImageView(context);
        cameraButton.setImageResource(R.drawable.openclass_camera_default);
        // FIT_XY stretches the icon to fill the padded button bounds.
        cameraButton.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lppp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
		lppp.addRule(ALIGN_PARENT_RIGHT, TRUE);
		lppp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        int px10dp = DisplayUtil.dip2px(context, 10);
        cameraButton.setPadding(px10dp, px10dp, px10dp, px10dp);
		cameraButton.setLayoutParams(lppp);
        cameraButton.setId(R.id.tag_secend);
        cameraButton.setOnClickListener(this);
        addView(cameraButton);
    }

    public void setPackUpVisible(boolean visible) {
        packUpButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCameraVisible(boolean visible) {
        cameraButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // Removing all children first keeps at most one surface in the container, whatever the
        // caller passed before.
        container.removeAllViews();

        if (surfaceView != null && container != null) {
            container.addView(surfaceView);
            surfaceView.setVisibility(VISIBLE);
        }
    }

    public void clearSurfaceView(SurfaceView surfaceView) {
        // The container is emptied in every case; the argument is used only to hide that surface.
        container.removeAllViews();
        if (surfaceView != null) {
            surfaceView.setVisibility(GONE);
        }
    }

    public void setLoading(String text) {
        // Passing 0 for the drawable changes only the text and keeps the current icon.
        setLoadingText(0, text);
    }

    public void setLoadingText(int drawableId, String text) {
        loadingText.setText(text);
        // A zero id leaves the existing top drawable in place, so this method cannot remove the
        // icon.
        if (drawableId != 0) {
            loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // The switch matches the ids set in initView: tag_first for close, tag_secend for camera,
        // and tag_third for pack-up.
        int id = v.getId();
        switch (id) {
            case R.id.tag_first:
                if(callback != null) {
                    callback.onCloseClicked();
                }
                break;
            case R.id.tag_secend:
                if(callback != null) {
                    callback.onCameraClicked();
                }
                break;
            case R.id.tag_third:
                if (callback != null) {
                    callback.onPackUpClicked();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(VideoControlListener callback) {
        this.callback = callback;
    }

    /***
     * ========================================================
     * 如果有额外逻辑，可继承之
     * ========================================================
     */
    public static abstract class VideoControlListener {
        // 关闭视频某一方
        public void onCloseClicked() {}
        // 打开设备
        public void onCameraClicked() {}
        // 最小化视频
        public void onPackUpClicked() {
        }
    }

    /**
     * Moves v from (fromX, fromY) to (toX, toY) in parent coordinates, where x is left plus
     * translationX. It animates the x and y properties together, linearly, over 150 ms. The
     * animator is started here and not returned, so a caller cannot cancel it.
     */
    public static void animateMove(View v, float fromX, float toX, float fromY, float toY) {
        ObjectAnimator moveX = ObjectAnimator.ofFloat(v, "x", fromX, toX);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(v, "y", fromY, toY);
        AnimatorSet animSet = new AnimatorSet();
        // The duration set on the AnimatorSet applies to both child animators.
        animSet.setDuration(150);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(moveX, moveY);
        animSet.start();
    }
}
