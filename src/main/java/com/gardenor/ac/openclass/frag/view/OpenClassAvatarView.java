/*
 * Teacher avatar with optional overlays: a border image, a small video badge in the lower right
 * corner, and two ring views that animate around it. Children stack in creation order, so the
 * rings draw over the avatar and the border. setBorderVisible and setRingAnimating switch these
 * parts, and the branch of setBorderVisible that shows the border also stops the rings. The view
 * starts with the border shown and the rings hidden.
 */
package com.gardenor.ac.openclass.frag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.UiUtil;

public class OpenClassAvatarView extends RelativeLayout {

    private ImageView teaAvatarView;
    private ImageView borderView;
    private ImageView videoIconView;
    private View innerRingView;
    private View outerRingView;
    private Animation innerRingAnimation;
    private Animation outerRingAnimation;

    public OpenClassAvatarView(Context context) {
        this(context, null);
    }

    public OpenClassAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenClassAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The avatar and border share a 6 dp inset, the inner ring 4 dp and the outer ring 3 dp, so in
     * a 60 dp view the avatar spans 48 dp and the rings 52 dp and 54 dp.
     */
    private void initViews(Context context) {
        teaAvatarView = new ImageView(context);
        teaAvatarView.setImageResource(R.drawable.push_round);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        int padding = DisplayUtil.dip2px(context, 6);
        lp.setMargins(padding, padding, padding, padding);
        teaAvatarView.setLayoutParams(lp);
        addView(teaAvatarView);

        borderView = new ImageView(context);
        borderView.setImageResource(R.drawable.ac_btn_white_corner);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        padding = DisplayUtil.dip2px(context, 6);
        lp.setMargins(padding, padding, padding, padding);
        borderView.setLayoutParams(lp);
        addView(borderView);

        videoIconView = new ImageView(context);
        videoIconView.setImageResource(R.drawable.video_icon);
        // The badge is 24 by 16 dp, raised 5 dp from the bottom edge.
        int width = DisplayUtil.dip2px(context, 24);
        int height = DisplayUtil.dip2px(context, 16);
        lp = new LayoutParams(width, height);
        lp.bottomMargin = DisplayUtil.dip2px(context, 5);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        videoIconView.setLayoutParams(lp);
        videoIconView.setVisibility(GONE);
        addView(videoIconView);

        innerRingView = new View(context);
        innerRingView.setBackgroundResource(R.drawable.bg_circle_greed);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        padding = DisplayUtil.dip2px(context, 4);
        lp.setMargins(padding, padding, padding, padding);
        innerRingView.setLayoutParams(lp);
        innerRingView.setVisibility(GONE);
        addView(innerRingView);

        outerRingView = new View(context);
        outerRingView.setBackgroundResource(R.drawable.bg_circle_greed);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        padding = DisplayUtil.dip2px(context, 3);
        lp.setMargins(padding, padding, padding, padding);
        outerRingView.setLayoutParams(lp);
        outerRingView.setVisibility(GONE);
        addView(outerRingView);

        // setBorderVisible(false) shows the border, because that method hides it on true;
        // setRingAnimating(false) hides both rings.
        setBorderVisible(false);
        setRingAnimating(false);
    }

    /**
     * Loads the URI through ImageLoader with the options that UiUtil.createRoundImageOptions
     * builds from push_round.
     */
    public void setTeaAvatar(String avatarUri) {
        ImageLoader.getInstance().displayImage(avatarUri, teaAvatarView,
                UiUtil.createRoundImageOptions(getContext(), R.drawable.push_round));
    }

    public void setVideoIconVisible(boolean visible) {
        videoIconView.setVisibility(visible ? VISIBLE : GONE);
    }

    // true hides the border; false shows it and stops the ring animation
    public void setBorderVisible(boolean visible) {
        if (visible) {
            borderView.setVisibility(GONE);
        } else {
            borderView.setVisibility(VISIBLE);
            setRingAnimating(false);
        }
    }

    /**
     * Routes to the start or stop helper; there is no separate toggle state.
     */
    public void setRingAnimating(boolean animate) {
        if (animate) {
            startRingAnimation();
        } else {
            stopRingAnimation();
        }
    }

    /**
     * Both ring animations are loaded once from the application context and reused, and each call
     * starts them again.
     */
    private void startRingAnimation() {
        innerRingView.setVisibility(VISIBLE);
        if (innerRingAnimation == null) {
            innerRingAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                    R.anim.open_class_tea_fade_out_inner);
        }
        innerRingView.startAnimation(innerRingAnimation);

        outerRingView.setVisibility(VISIBLE);
        if (outerRingAnimation == null) {
            outerRingAnimation = AnimationUtils.loadAnimation(getContext().getApplicationContext(),
                    R.anim.open_class_tea_fade_outter);
        }
        outerRingView.startAnimation(outerRingAnimation);
    }

    /**
     * Hides both rings and clears their animations. Calling it when nothing is running only hides
     * the views again.
     */
    private void stopRingAnimation() {
        innerRingView.setVisibility(GONE);
        outerRingView.setVisibility(GONE);
        innerRingView.clearAnimation();
        outerRingView.clearAnimation();
    }

    /**
     * Same effect as setRingAnimating(false).
     */
    public void clearRings() {
        stopRingAnimation();
    }

}
