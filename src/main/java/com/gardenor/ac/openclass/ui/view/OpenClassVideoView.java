/*
 * Builds a grey video tile in code: a centred status text with an image above it, a FrameLayout
 * that holds the video surface, a close button at the top right and a voice indicator at the
 * bottom right. Callers put a SurfaceView in or take it out, change the status text, and switch
 * the voice animation on or off as audio starts and stops. A tap on the close button reaches the
 * CloseListener given through setCallback. Child order sets drawing order: the video container is
 * added after the status text so video covers it, and the two icons are added last so they stay on
 * top.
 */
package com.gardenor.ac.openclass.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;

public class OpenClassVideoView extends RelativeLayout implements View.OnClickListener {

    private TextView loadingText;

    private ViewGroup videoContainer;
    private ImageView closeButton;

    private ImageView voiceIcon;

    /**
     * Stays null until setCallback is called, and close taps are ignored while it is null.
     */
    private CloseListener closeListener;

    public OpenClassVideoView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public OpenClassVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OpenClassVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor calls this, so the children exist whether the view is built in code or
     * inflated from XML.
     */
    private void initViews(Context context) {
        setBackgroundColor(0xFFB7B7B7);
        loadingText = new TextView(context);
        loadingText.setText("\u8001\u5e08\u8fd8\u672a\u8fdb\u5165\u6559\u5ba4");
        loadingText.setTextColor(0xFFFFFFFF);
        // The second argument of the relative variant is the top slot, so the loading image sits
        // above the text.
        loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.video_loading_bg, 0, 0);
        loadingText.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 5));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingText.setLayoutParams(layoutParams);
        addView(loadingText);
        videoContainer = new FrameLayout(context);
        addView(videoContainer);

        closeButton = new ImageView(context);
        // onClick matches on this id, so changing it here without changing it there stops close
        // taps from being handled.
        closeButton.setId(R.id.tag_first);
        closeButton.setImageResource(R.drawable.video_close);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(layoutParams);
        int padding = DisplayUtil.dip2px(context, 8);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setOnClickListener(this);
        addView(closeButton);

        voiceIcon = new ImageView(context);
        voiceIcon.setImageResource(R.drawable.icon_youth_voice_volume_1);
        voiceIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        voiceIcon.setLayoutParams(layoutParams);
        addView(voiceIcon);
    }

    /**
     * 展示视频画面
     */
    public void setVideoView(SurfaceView videoView) {
        // The container is emptied first, so it holds at most one surface, and a null argument
        // just clears it.
        videoContainer.removeAllViews();
        if (videoView != null && videoContainer != null) {
            videoContainer.addView(videoView);
            videoView.setVisibility(VISIBLE);
        }
    }

    /**
     * 移除视频画面
     */
    public void removeVideoView(SurfaceView videoView) {
        // Every child of the container is removed, not only the surface passed in; the argument is
        // only used to hide that surface.
        videoContainer.removeAllViews();
        if (videoView != null) {
            videoView.setVisibility(GONE);
        }
    }

    /**
     * 展示没有视频文本
     */
    public void setLoading(String text) {
        // Passing 0 as the drawable changes only the text and keeps the current top image.
        showLoading(0, text);
    }

    /**
     * 展示视频提示
     */
    public void showLoading(int drawable, String text) {
        loadingText.setText(text);
        // 0 stands for no resource here, so the existing top image is left in place rather than
        // cleared.
        if (drawable != 0) {
            loadingText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawable, 0, 0);
        }
    }

    /**
     * 控制关闭按钮
     */
    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    //音频播放中
    public void setVoiceActive(int playing) {
        // Any positive value counts as playing; 0 or a negative value restores the static icon.
        if (playing > 0) {
            startVoiceAnimation(voiceIcon);
        } else {
            stopVoiceAnimation(voiceIcon);
        }
    }

    //开始播放的音频动画
    private void startVoiceAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The cast needs the resource to be an animation list; any other drawable type makes it
        // throw ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_youthclass_voice);
        // Stopping first halts any animation already on the icon before it is replaced, so two
        // calls in a row leave only the new one running.
        stopVoiceAnimation(imageView);
        imageView.setImageDrawable(anim);
        anim.start();
    }

    //停止播放的音频动画
    private void stopVoiceAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            if (anim.isRunning()) {
                anim.stop();
            }
        }
        // The static icon is restored even when nothing was animating, so this also works as a
        // plain reset.
        imageView.setImageResource(R.drawable.icon_youth_voice_volume_1);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps clicks from any other view that uses this listener from firing
        // onClose.
        if (v.getId() == R.id.tag_first && closeListener != null) {
            closeListener.onClose();
        }
    }

    public void setCallback(CloseListener callback) {
        this.closeListener = callback;
    }

    public interface CloseListener {
        void onClose();
    }
}
