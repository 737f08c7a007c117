/*
 * Hosts a content view in a system overlay window with a dark translucent background and a 40 dp
 * button in its bottom-right corner that animates the window between full size and a small square.
 * addToWindow sets up the shared window layout params, rebuilds the children and attaches the
 * window. onClick then changes those same params on every animation frame, and the width stored by
 * addToWindow is the size it grows back to. removeFromWindow detaches the window only while it is
 * attached.
 */
package com.gardenor.dasheng.view.floatpopview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.DensityUtil;

/**
 * 悬浮窗
 *
 */
public class FloatContainer extends FrameLayout implements View.OnClickListener, FloatWindow {
    private static final String TAG = "FloatContainer";
    private Button scaleButton;
    /**
     * True while the window is shrunk to collapsedSize and the content is hidden; it starts false
     * because addToWindow shows the window at full size.
     */
    private boolean expanded;
    private int collapsedSize = DensityUtil.dpToPx(40.0F);
    private WindowManager windowManager;
    /**
     * Created once and shared by addToWindow and the resize animation, which both change it in
     * place before addView or updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 内容正文
     */
    private View content;
    /**
     * 正文展开大小
     */
    private int width;


    public FloatContainer(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#B0000000"));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
    }


    @Override
    public void removeFromWindow() {
        // A container that is not attached is left alone, so callers may call this repeatedly.
        if (getParent() == null) {
            return;
        }
        windowManager.removeView(this);
    }

    @Override
    public void addToWindow(View content, int gravity, int x, int y, int width, int height) {
        // A content view that already has a parent is not added again, so the call does nothing
        // and the window stays as it was.
        if (content.getParent() != null) {
            return;
        }

        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = gravity;
        // A zero size means wrap content; any other value is used as a pixel size.
        layoutParams.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
        layoutParams.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        layoutParams.x = x;
        layoutParams.y = y;
        // Kept as given so the resize animation can grow back to this width.
        this.width = width;


        try {
            scaleButton = new Button(MainApplication.inst());
            scaleButton.setBackgroundResource(R.drawable.float_scale);
            android.widget.FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F), Gravity.BOTTOM | Gravity.RIGHT);
            scaleButton.setOnClickListener(this);

            // Clears children left from an earlier call so the content and button are not added
            // twice.
            removeAllViews();
            this.content = content;
            addView(content);
            addView(scaleButton, frameParams);
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            Log.d(TAG, "悬浮窗添加失败:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (scaleButton == v) {
            // Runs from full size to small when not yet shrunk, and the reverse otherwise; e.g.
            // with width 750 px and collapsedSize 120 px, the first click runs 750 to 120 over 200
            // ms.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{expanded ? collapsedSize : width, expanded ? width : collapsedSize}).setDuration(200L);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    // Width and height both take the animated value, so the window stays square
                    // during and after the animation.
                    layoutParams.width = layoutParams.height = (int) value;
                    windowManager.updateViewLayout(FloatContainer.this, layoutParams);
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // Runs after the flag below has already been flipped, so true here means the
                    // window has just shrunk and the content should be hidden.
                    if (expanded) {
                        content.setVisibility(View.INVISIBLE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                    }
                }
            });
            valueAnimator.start();
            // Toggled right after start and before any end callback, which the end listener relies
            // on.
            expanded = !expanded;
        }
    }
}
