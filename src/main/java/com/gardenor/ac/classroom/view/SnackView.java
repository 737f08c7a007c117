/*
 * Makes a message bar that slides in from below and hides again after a delay. It starts invisible
 * and shifted down by slideOffset. show(delay) makes it visible, animates translationY to 0, and
 * posts MSG_HIDE through a WeakHandler. handleMsg then slides the bar back down. The state field
 * records whether the bar is shown; slideTo skips the animation when the bar is already hidden,
 * and a repeated show while shown only restarts the hide timer.
 */
package com.gardenor.ac.classroom.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.WeakHandler;

public class SnackView extends FrameLayout implements View.OnClickListener, WeakHandler.MessageListener {
    private static final int MSG_SHOW = 1000;
    private static final int MSG_HIDE = 1001;
    private static final int STATE_SHOWN = 1;
    private static final int STATE_HIDDEN = 2;
    /**
     * This offset is 48 dp in pixels, computed once when the class loads, so
     * MainApplication.inst() must already be available by then.
     */
    private static final int slideOffset = DisplayUtil.dip2px(MainApplication.inst(), 48);

    /**
     * The state starts as SHOWN so that the first slideTo in initView is not skipped; that call
     * switches it to HIDDEN.
     */
    private int state = STATE_SHOWN;
    /**
     * The handler delivers its messages to handleMsg on this view.
     */
    private WeakHandler handler = new WeakHandler(this);

    @BindView(R.id.iv_msg_close)
    ImageView mIvMsgClose;
    @BindView(R.id.tv_msg_content)
    TextView mTvMsgContent;
    @BindView(R.id.tv_msg_tea_flag)
    TextView mTvMsgTeaFlag;


    public SnackView(Context context) {
        super(context);
        initView(context);
    }

    public SnackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        view = inflater.inflate(R.layout.view_youth_msg_toast, this, false);
        addView(view);

        // bind(this) searches this view's tree, so the inflated child must be added before
        // binding.
        ButterKnife.bind(this);

        mIvMsgClose.setOnClickListener(this);

        // The bar stays invisible until the first show; slideTo then moves it 48 dp down, ready to
        // slide in.
        setVisibility(INVISIBLE);
        slideTo(slideOffset);
    }

    public void show(int delay) {
        if (state == STATE_SHOWN) {
            // Removing the pending hide restarts the timer, so the bar stays up for delay ms after
            // the latest call.
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, delay);
        } else {
            // For example, show(3000) on a hidden bar makes it visible, slides it up over 300 ms,
            // and slides it down 3000 ms after the call.
            setVisibility(VISIBLE);
            state = STATE_SHOWN;
            ObjectAnimator animator = ObjectAnimator.ofFloat(SnackView.this, "translationY", 0)
                    .setDuration(300);
            animator.start();
            handler.removeMessages(MSG_HIDE);
            handler.sendEmptyMessageDelayed(MSG_HIDE, delay);
        }
    }

    private void slideTo(int offsetY) {
        // The guard stops a second hide animation, for example when the close button is tapped
        // just before the timer fires.
        if (state == STATE_HIDDEN) {
            return;
        }
        state = STATE_HIDDEN;
        // Hiding only moves the bar down; its visibility stays VISIBLE after the first show.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", offsetY)
                .setDuration(300);
        animator.start();
    }

    public void setText(String text) {
        mTvMsgContent.setText(text);
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0)
                        .setDuration(300);
                animator.start();
                break;
            case MSG_HIDE:
                slideTo(slideOffset);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_msg_close) {
            slideTo(slideOffset);
        }
    }
}
