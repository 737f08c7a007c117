/*
 * Shows a message bar with an optional icon that slides down from the top of a given parent view,
 * stays for a set time and slides back up, or leaves early on an upward swipe. show adds the
 * inflated view to the parent, measures it once, then drives the slide-in through
 * continueAnimation, while scheduleHide posts a delayed hide. slideIn and slideOut animate the
 * root view's negative top margin between -contentHeight and 0. The state field (hidden, showing,
 * shown, hiding) lets hide and continueAnimation reverse a running slide from its current offset.
 * Calls must run on a thread with a Looper, because the Handler is created there.
 */
package com.gardenor.ac.classroom.view;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.userevent.DataCollect;

import skin.support.facade.SkinCompat;

/**
 * Toast
 *
 */
public class SlideToast {

    /**
     * 加载图标
     */
    public static final int TYPE_LOADING = 1;
    /**
     * 成功图标
     */
    public static final int TYPE_SUCCESS = 2;
    /**
     * 失败图标
     */
    public static final int TYPE_FAILURE = 3;
    /**
     * 隐藏图标
     */
    public static final int TYPE_HIDE = 4;
    /**
     * 错误图标
     */
    public static final int TYPE_ERROR = 5;

    /**
     * Content margins for the compact and large styles; they go straight into layout params, so
     * they are pixels, not dp.
     */
    private static final int MARGIN_SMALL = 5;
    private static final int MARGIN_SMALL_TOP = MARGIN_SMALL;
    private static final int MARGIN_SMALL_SIDE = MARGIN_SMALL;
    private static final int MARGIN_LARGE = 12;
    private static final int MARGIN_LARGE_TOP = MARGIN_LARGE;
    private static final int MARGIN_LARGE_SIDE = MARGIN_LARGE;
    /**
     * Length of a full slide in ms; a partial slide gets a share in proportion to the distance
     * left.
     */
    private static final long ANIM_DURATION = 300;

    /**
     * Animation states held in state; the toast starts hidden.
     */
    private static final int STATE_SHOWN = 11;
    private static final int STATE_SHOWING = 12;
    private static final int STATE_HIDING = 13;
    private static final int STATE_HIDDEN = 14;
    private ViewGroup parentView;
    private View rootView;
    private RelativeLayout contentView;
    private TextView messageView;
    private FrameLayout iconContainer;
    private ValueAnimator slideInAnimator;
    private ValueAnimator slideOutAnimator;
    ObjectAnimator animator;
    /**
     * Distance to slide: the content's top margin plus its measured height, set once per parent
     * after the first layout pass.
     */
    private int contentHeight;
    private Context context;
    private Handler handler;
    private Runnable hideRunnable;
    private int state = STATE_HIDDEN;
    /**
     * Display time in ms; the overloads without a duration reuse the last value, which is 2000
     * until a show call sets another.
     */
    private long duration = 2000;
    private int iconType;
    private String message;
    /**
     * Touch-down position, compared on release to detect an upward swipe.
     */
    private int downX;
    private int downY;
    private GestureDetector gestureDetector;

    /**
     * Default style: large margins from the layout, plus initStyle's text look.
     */
    public SlideToast(Context context) {
        this.context = context;
        initViews(context);
        initStyle(context);
    }

    /**
     * Keeps the layout's own text style and only chooses compact or large margins.
     */
    public SlideToast(Context context, boolean small) {
        this.context = context;
        initViews(context);
        setCompact(small);
    }

    private void initStyle(Context context) {
        messageView.setTextSize(14);
        messageView.setMaxLines(2);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff1e1e1e);
        // Pads 72 dp left and right and 9 dp top and bottom, since setPadding takes left, top,
        // right, bottom.
        int py = DensityUtil.dpToPx(72);
        int px = DensityUtil.dpToPx(9);
        messageView.setPadding(py, px, py, px);
    }

    private void initViews(Context context) {
        // Inflated without a parent; show later adds it to the caller's parent with match-parent
        // width and wrap-content height.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_my_toast, null);
        messageView = (TextView) rootView.findViewById(R.id.tv_text);
        iconContainer = (FrameLayout) rootView.findViewById(R.id.fl_icon);
        contentView = (RelativeLayout) rootView.findViewById(R.id.rl_content);

        // Every touch on the toast is consumed, so ACTION_DOWN is claimed and the matching
        // ACTION_UP reaches this listener.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int newX = (int) event.getX();
                        int newY = (int) event.getY();
                        // A release more than 30 px above the press that moves more vertically
                        // than sideways counts as a dismiss swipe. For example, down (50,100) and
                        // up (60,40) give dy 60 > 30 and 60 > 10, so analytics are logged and hide
                        // runs.
                        if (newY < downY && Math.abs(downY - newY) > 30) {//判断是向上滑动,且超过30
                            if (Math.abs(downY - newY) > Math.abs(downX - newX)) {
                                //判断上下滑动的距离大于左右的滑动，过滤一些斜着滑的情况
                                DataCollect.onClickEvent(SlideToast.this.context.getApplicationContext(), "CK_Class_system_message_back");
                                com.umeng.analytics.MobclickAgent.onEvent(SlideToast.this.context.getApplicationContext(), "ClassSystemMessageBack", "用户退回通知");
                                hide();
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 设置样式
     *
     * @param small true：迷你型；false：大型
     */
    public void setCompact(boolean small) {
        // Assumes the content view's parent gives it margin layout params; setLayoutParams is
        // called again so the new margins take effect.
        ViewGroup.MarginLayoutParams layoutParamsContent = ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams());

        if (small) {
            layoutParamsContent.topMargin = MARGIN_SMALL_TOP;
            layoutParamsContent.leftMargin = MARGIN_SMALL_SIDE;
            layoutParamsContent.rightMargin = MARGIN_SMALL_SIDE;
        } else {
            layoutParamsContent.topMargin = MARGIN_LARGE_TOP;
            layoutParamsContent.leftMargin = MARGIN_LARGE_SIDE;
            layoutParamsContent.rightMargin = MARGIN_LARGE_SIDE;
        }
        contentView.setLayoutParams(layoutParamsContent);
    }

    /**
     * 补充子视图图标，根据不同的类型{@link SlideToast#iconType}设置不同的图标。
     * <p>
     * 如果iconContainter为null或者没有添加到当前view.，则什么也不做。
     *
     * @param iconType 图标类型
     */
    private void updateIcon(int iconType) {
        // Skips the icon when the container is missing or is not attached inside the inflated
        // layout.
        if (iconContainer == null || iconContainer.getParent() == null) {
            return;
        }
        switch (iconType) {
            case TYPE_LOADING:
                // Loading icon spins one full turn around its own center every 600 ms, forever, at
                // constant speed.
                RotateAnimation anim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                                                           0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(600);
                anim.setRepeatMode(Animation.RESTART);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setInterpolator(new LinearInterpolator());
                anim.setFillAfter(false);
                ImageView loadingView = (ImageView) getIconView(iconContainer,
                                                                R.drawable.download_loading);
                loadingView.setAnimation(anim);
                anim.start();
                break;
            case TYPE_SUCCESS:
                getIconView(iconContainer, R.drawable.icon_succ);
                break;
            case TYPE_FAILURE:
                getIconView(iconContainer, R.drawable.icon_fail);
                break;
            case TYPE_HIDE:
                // TYPE_HIDE and any unknown type remove the icon space; TYPE_ERROR shows the same
                // icon as TYPE_FAILURE.
                iconContainer.setVisibility(View.GONE);
                break;
            case TYPE_ERROR:
                getIconView(iconContainer, R.drawable.icon_fail);
                break;

            default:
                iconContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void setMessage(String message) {
        // Null or empty text keeps whatever message was shown before.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        messageView.setText(message);
    }

    /**
     * 显示Toast
     *
     * @param iconType 图标类型 {@link SlideToast#TYPE_LOADING}, {@link SlideToast#TYPE_SUCCESS},
     *                 {@link SlideToast#TYPE_FAILURE}, {@link SlideToast#TYPE_HIDE}.
     * @param duration 显示时长
     * @param message  提示文字
     */
    public void show(ViewGroup parentView, int iconType, long duration, String message) {
        if (parentView == null) {
            return;
        }
        // Stored so setState can reapply the icon and text once the slide-in completes.
        this.iconType = iconType;
        this.duration = duration;
        this.message = message;

        setMessage(message);

        // Visibility is reset because reaching STATE_HIDDEN sets the root view to GONE.
        rootView.setVisibility(View.VISIBLE);
        // The view is added only when the parent changes. A different parent needs dismiss first,
        // since Android throws when a view that already has a parent is added again.
        if (this.parentView != parentView) {
            this.parentView = parentView;
            this.parentView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
            updateIcon(iconType);

            // Call the runnable after measuring.
            contentView.post(new Runnable() {

                @Override
                public void run() {
                    // Runs after layout, so the measured height is real; the cast requires the
                    // content view to sit in a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    contentHeight = params.topMargin + contentView.getMeasuredHeight();
                    continueAnimation();
                }
            });
        } else {
            // Same parent: the earlier contentHeight is reused, so a message of a different height
            // is not remeasured.
            continueAnimation();
        }

        // Restarts the auto-hide timer on every show, even while the first slide-in still waits in
        // the posted runnable.
        scheduleHide();
        com.umeng.analytics.MobclickAgent.onEvent(context.getApplicationContext(), "ClassSystemMessageBack", "展示教室通知");
    }

    public void show(ViewGroup parentView, long duration, String message) {
        show(parentView, TYPE_HIDE, duration, message);
    }

    public void show(ViewGroup parentView, String message) {
        // Chains into the three-argument form, so the stored duration is used.
        show(parentView, TYPE_HIDE, message);
    }

    /**
     * 添加图标的view<br>
     * Show the icon.<br>
     * The toast will be showed with the last used time length.
     *
     * @param iconType
     * @param message
     */
    public void show(ViewGroup parentView, int iconType, String message) {
        // Keeps the previously set duration.
        show(parentView, iconType, duration, message);
    }

    /**
     * Animates from start to end and sets the root top margin to -(end - value); with
     * contentHeight 60, slideIn(0, 60) moves the margin from -60 to 0.
     */
    private void slideIn(int start, final int end, long duration) {
        slideInAnimator = ValueAnimator.ofInt(new int[]{start, end});
        slideInAnimator.setInterpolator(new LinearInterpolator());
        slideInAnimator.setDuration(duration);
        slideInAnimator.setTarget(this);
        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = end - (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                params.topMargin = -value;
                rootView.setLayoutParams(params);

                // Only the final frame equals contentHeight, so STATE_SHOWN is entered when the
                // slide completes.
                if ((Integer) valueAnimator.getAnimatedValue() == contentHeight) {
                    setState(STATE_SHOWN);
                }
            }
        });
        slideInAnimator.start();
        // Marked SHOWING after start, so hide can read the running animator's value and reverse
        // it.
        state = STATE_SHOWING;
    }

    /**
     * The top margin is -value, so slideOut(0, 60) moves it from 0 to -60, fully above the
     * parent's top.
     */
    private void slideOut(int start, final int end, long duration) {
        slideOutAnimator = ValueAnimator.ofInt(new int[]{start, end});
        slideOutAnimator.setInterpolator(new LinearInterpolator());
        slideOutAnimator.setDuration(duration);
        slideOutAnimator.setTarget(this);
        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                params.topMargin = -value;
                rootView.setLayoutParams(params);

                // Reaching contentHeight means fully out, and STATE_HIDDEN makes the root view
                // GONE.
                if ((Integer) valueAnimator.getAnimatedValue() == contentHeight) {
                    setState(STATE_HIDDEN);
                }
            }
        });
        slideOutAnimator.start();
        state = STATE_HIDING;
    }

    /**
     * Chooses how to bring the toast in, based on the current state.
     */
    private void continueAnimation() {
        switch (state) {
            case STATE_HIDDEN:
                slideIn(0, contentHeight, ANIM_DURATION);
                break;
            case STATE_HIDING:
                // Reverses a slide-out midway without a jump. Take value 40 of 60, so the margin
                // is -40. slideIn(20, 60) starts at -(60-20), which is -40, and runs 300*40/60 =
                // 200 ms for the 40 px left.
                int value = (Integer) slideOutAnimator.getAnimatedValue();
                slideOutAnimator.cancel();
                slideIn(contentHeight - value, contentHeight,
                        (long) (ANIM_DURATION * ((float) value / (float) contentHeight)));
                break;
            // Already sliding in, so nothing is restarted.
            case STATE_SHOWING:
                break;
            case STATE_SHOWN:
                // Already visible: reapplies the icon and message from the latest show.
                setState(STATE_SHOWN);
                break;
            default:
                break;
        }
    }

    /**
     * Hidden or hiding toasts are left alone; a shown toast slides out fully.
     */
    public void hide() {
        switch (state) {
            case STATE_SHOWING:
                // Reverses a slide-in midway. With contentHeight 60 and value 20, the margin is
                // -40; slideOut(40, 60) starts at -40 and lasts 300*20/60 = 100 ms for the 20 px
                // left.
                int value = (Integer) slideInAnimator.getAnimatedValue();
                slideInAnimator.cancel();
                slideOut(contentHeight - value, contentHeight,
                         (long) (ANIM_DURATION * ((float) value / (float) contentHeight)));
                break;
            case STATE_SHOWN:
                slideOut(0, contentHeight, ANIM_DURATION);
                break;
            case STATE_HIDDEN:
                break;
            case STATE_HIDING:
                break;

            default:
                break;
        }
    }

    /**
     * Removes the view and stops the pending auto-hide; parentView is cleared, so the next show
     * adds the view again and remeasures.
     */
    public void dismiss() {
        parentView.removeView(rootView);
        parentView = null;
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    /**
     * The Handler is created on the first call and is bound to the calling thread's Looper.
     */
    private void scheduleHide() {
        if (handler == null) {
            handler = new Handler();
        } else {
            if (hideRunnable != hideRunnable) {
                handler.removeCallbacks(hideRunnable);
            }
        }

        // Drops any pending hide before posting a new one, so only the latest show's duration
        // counts.
        handler.removeCallbacks(hideRunnable);
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                hide();
            }
        };

        handler.postDelayed(hideRunnable, duration);
    }

    /**
     * Central place for state side effects: HIDDEN hides the view and SHOWN refreshes the icon and
     * text.
     */
    private void setState(int state) {
        this.state = state;
        if (state == STATE_HIDDEN) {
            rootView.setVisibility(View.GONE);
        } else if (state == STATE_SHOWN) {
            updateIcon(iconType);
            setMessage(message);
        }
    }

    /**
     * Reuses the container's first child when it is an ImageView; otherwise the container is
     * cleared and a 20x20 dp ImageView is added.
     */
    private View getIconView(FrameLayout iconContainer, int iconId) {
        ImageView iconView;

        if (iconContainer.getChildCount() > 0
                && iconContainer.getChildAt(0) instanceof ImageView) {
            iconView = (ImageView) iconContainer.getChildAt(0);
        } else {
            iconContainer.removeAllViews();
            iconView = new ImageView(context);
            iconContainer.addView(iconView, DensityUtil.dpToPx(20), DensityUtil.dpToPx(20));
        }

        // Stops a leftover loading spin when switching to a static icon.
        if (iconId != R.drawable.download_loading && iconView.getAnimation() != null) {
            iconView.getAnimation().cancel();
        }
        iconContainer.setVisibility(View.VISIBLE);
        // The drawable is resolved through SkinCompat rather than directly from resources.
        iconView.setImageDrawable(SkinCompat.getDrawable(iconId));

        return iconView;
    }

    /**
     * Takes a packed ARGB color, as setBackgroundColor does, not a resource id.
     */
    public void setBackgroundColorValue(int resColor) {
        contentView.setBackgroundColor(resColor);
    }
}
