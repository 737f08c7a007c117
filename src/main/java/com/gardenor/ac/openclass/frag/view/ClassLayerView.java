/*
 * Overlay shown over a class page, with a top bar (back and title), left and right arrows, and a
 * bottom bar of page, video, mic, issue and message buttons. setLayout picks which parts show, and
 * onClick turns each button tap into a numeric code for the PositionCallback. setVisibleState,
 * toggleVisible and handleMsg share visibleState and the handler's message 12: showing the overlay
 * queues message 12 for 3 s later, and if the overlay is still visible when it arrives, it fades
 * out and hides. attachTo and removeFromParent move the view between containers, and reset also
 * cancels any animation and pending auto-hide.
 */
package com.gardenor.ac.openclass.frag.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.ac.openclass.listener.PositionCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.StarView;

public class ClassLayerView extends RelativeLayout implements View.OnClickListener, WeakHandler.MessageListener {

    private ViewGroup contentLayout;

    private View backButton;
    private TextView titleView;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private View bottomBar;
    private TextView pageNumberView;
    private ImageView gotoPageButton, videoButton;
    private ImageView uploadIssueButton, msgButton;
    private View micLayout;
    private View micInnerAnim, micOuterAnim;
    private ImageView micAvatar, micButton;

    private Animation micInnerAnimation, micOuterAnimation;
    private Animation hideAnimation;
    private PositionCallback callback;
    private StarView starView;					//添加星星
    
    /**
     * Tracks whether the overlay counts as shown; toggleVisible flips it, and handleMsg ignores
     * the timeout while it is false.
     */
    private boolean visibleState = false;
    /**
     * Delivers message 12 back to handleMsg on this view; 12 is the only message id used in this
     * class.
     */
    private WeakHandler handler = new WeakHandler(this);

    public ClassLayerView(@Nullable Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // The overlay's own id; when the overlay itself is tapped in mode 1002 or 1003, onClick
        // matches no case with it and falls to the default branch, which hides the overlay.
        setId(R.id.tag_seventh);

        // Inflated without a parent, so the layout root's own size is not applied; the 44 dp
        // height is set explicitly when it is added below.
        contentLayout = (ViewGroup) View.inflate(context, R.layout.layout_class_layer, null);
        backButton = contentLayout.findViewById(R.id.tv_call_pdf_back);
        titleView = (TextView) contentLayout.findViewById(R.id.tv_call_pdfname);
        backButton.setOnClickListener(this);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 44));
        addView(contentLayout, lp);

        leftArrow = new ImageView(context);
        // onClick switches on this id: tag_first maps to callback code 0, and the right arrow's
        // tag_secend maps to code 1.
        leftArrow.setId(R.id.tag_first);
        leftArrow.setImageResource(R.drawable.openclass_left_arrow_white);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(DisplayUtil.dip2px(context, 3), 0, 0, 0);
        // 10 dp of padding on every side widens the tap area around the arrow image.
        int padding = DisplayUtil.dip2px(context, 10);
        leftArrow.setPadding(padding, padding, padding, padding);
        leftArrow.setLayoutParams(lp);
        leftArrow.setOnClickListener(this);
        addView(leftArrow);

        rightArrow = new ImageView(context);
        rightArrow.setId(R.id.tag_secend);
        rightArrow.setImageResource(R.drawable.openclass_right_arrow_white);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(0, 0, DisplayUtil.dip2px(context, 3), 0);
        rightArrow.setPadding(padding, padding, padding, padding);
        rightArrow.setLayoutParams(lp);
        rightArrow.setOnClickListener(this);
        addView(rightArrow);

        // Also inflated with no parent; its RelativeLayout params are built below to pin it to the
        // bottom edge.
        bottomBar = View.inflate(context, R.layout.layout_class_layer_bottom, null);

        gotoPageButton = (ImageView) bottomBar.findViewById(R.id.iv_goto_page);
        gotoPageButton.setOnClickListener(this);

        videoButton = (ImageView) bottomBar.findViewById(R.id.iv_open_video);
        videoButton.setOnClickListener(this);

        pageNumberView = (TextView) bottomBar.findViewById(R.id.tv_pageNumber);

        micLayout = bottomBar.findViewById(R.id.rl_open_mic);

        micAvatar = (ImageView) bottomBar.findViewById(R.id.iv_mic_avatar);
        // The avatar is requested only when AppState.myAvatarUrl is non-empty; otherwise the
        // layout's own drawable stays.
        if (!TextUtils.isEmpty(AppState.myAvatarUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.push_round)
                    .showImageOnFail(R.drawable.push_round)
                    .displayer(new RoundedBitmapDisplayer(500))
                    .build();
            ImageLoader.getInstance().displayImage(AppState.myAvatarUrl, micAvatar, options);
        }

        micButton = (ImageView) bottomBar.findViewById(R.id.iv_open_mic);
        micButton.setOnClickListener(this);

        micInnerAnim = bottomBar.findViewById(R.id.iv_mic_inner_anim);
        micOuterAnim = bottomBar.findViewById(R.id.iv_mic_outer_anim);

        uploadIssueButton = (ImageView) bottomBar.findViewById(R.id.iv_upload_issue);
        uploadIssueButton.setOnClickListener(this);

        msgButton = (ImageView) bottomBar.findViewById(R.id.iv_open_msg);
        msgButton.setOnClickListener(this);

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(lp);

        addView(bottomBar);

        // Starts in the minimal mode: top bar only, with no dim background and no auto-hide.
        setLayout(1001);
    }

    /**
     * Always makes the overlay and its top bar visible, then per code: 1001 hides the arrows and
     * bottom bar; 1002 shows everything over a dark background; 1003 uses the same background with
     * the top bar only. 1002 and 1003 also arm the 3 s auto-hide and make a tap on the background
     * hide the overlay; 1001 drops that background, tap and timer again. Any other code only
     * changes visibility.
     */
    public void setLayout(int code) {

        // Every mode sets visibility directly rather than through setVisibleState, so 1001 leaves
        // visibleState as it was and queues no hide.
        setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);

        switch (code) {
            case 1001:

                // Drops what 1002 or 1003 set: the pending auto-hide, the dim background and the
                // tap-to-hide.
                handler.removeMessages(12);
                // Stops a fade that hideWithAnimation may have started.
                clearAnimation();
                setBackgroundResource(0);
                setOnClickListener(null);
                setClickable(false);

                leftArrow.setVisibility(GONE);
                rightArrow.setVisibility(GONE);
                bottomBar.setVisibility(GONE);
                break;
            case 1002:

                // 0xB3000000 is black at alpha 0xB3 = 179 of 255, about 70% opaque, dimming the
                // page beneath.
                setBackgroundColor(0xB3000000);

                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(VISIBLE);
                bottomBar.setVisibility(VISIBLE);

                // Queues message 12 for 3000 ms. Each call queues another one, and the first to
                // reach handleMsg removes the rest.
                setVisibleState(true);

                // Lets a tap on the dim background reach onClick's default branch and hide the
                // overlay.
                setOnClickListener(this);

                break;
            case 1003:

                setBackgroundColor(0xB3000000);

                leftArrow.setVisibility(GONE);
                rightArrow.setVisibility(GONE);
                bottomBar.setVisibility(GONE);

                setVisibleState(true);

                setOnClickListener(this);
                break;
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPage(String page) {

        // The page label is made visible on first use; before any setPage call it keeps the
        // visibility the layout gives it.
        pageNumberView.setVisibility(VISIBLE);
        pageNumberView.setText(page);
    }

    public void setVideoShowing(boolean isShowing) {
        if (videoButton != null) {
            // true selects the close-camera image, false the plain camera image.
            videoButton.setImageResource(isShowing
                    ? R.drawable.openclass_camera_close_default : R.drawable.openclass_camera_default);
        }
    }

    // true hides both arrows, false shows them
    public void setArrowsVisible(boolean show) {
        if (show) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
    }

    public void setUploadIssueVisible(boolean enable) {

        if (uploadIssueButton != null) {

            uploadIssueButton.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setCallback(PositionCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null until setStars or setStarProgress has run once.
     */
    public StarView getStarView()
    {
    	return starView;
    }
    
    @Override
    public void onClick(View v) {

        // Button ids map to callback codes: back 3, previous page 0, next page 1, go to page 5,
        // video 6, mic 8, upload issue 9, message 10. A tap is dropped when no callback is set.
        switch (v.getId()) {

            case R.id.tv_call_pdf_back:

                if (callback != null) {
                    callback.call(3);
                }

                break;
            case R.id.tag_first:
                // 上一页
                if (callback != null) {
                    callback.call(0);
                }

                break;
            case R.id.tag_secend:
                // 下一页
                if (callback != null) {
                    callback.call(1);
                }

                break;
            case R.id.iv_goto_page:
                // 转页
                if (callback != null) {
                    callback.call(5);
                }

                break;
            case R.id.iv_open_mic:

                if (callback != null) {
                    callback.call(8);
                }

                break;
            case R.id.iv_upload_issue:

                if (callback != null) {
                    callback.call(9);
                }

                break;
            case R.id.iv_open_msg:

                if (callback != null) {
                    callback.call(10);
                }

                break;
            case R.id.iv_open_video:

                if (callback != null) {
                    callback.call(6);
                }

                break;
            // Reached by the overlay's own id, the only other view whose click listener is this. A
            // background tap therefore hides the overlay at once and cancels the auto-hide.
            default:

                setVisibleState(false);

                break;
        }
    }

    public void showMicAvatar() {
        micAvatar.setVisibility(VISIBLE);
    }

    /**
     * Swaps the mic button for the avatar and animates two ring views around it. Both animations
     * are loaded from the application context on first use and reused after that.
     */
    public void startMicAnimation() {
        micAvatar.setVisibility(VISIBLE);
        micButton.setVisibility(GONE);

        micInnerAnim.setVisibility(VISIBLE);
        if (micInnerAnimation == null) {
            micInnerAnimation = AnimationUtils
                    .loadAnimation(MainApplication.inst(), R.anim.open_class_tea_fade_out_inner);
        }
        micInnerAnim.startAnimation(micInnerAnimation);

        micOuterAnim.setVisibility(VISIBLE);
        if (micOuterAnimation == null) {
            micOuterAnimation = AnimationUtils
                    .loadAnimation(MainApplication.inst(), R.anim.open_class_tea_fade_outter);
        }
        micOuterAnim.startAnimation(micOuterAnimation);

    }

    /**
     * Reverses startMicAnimation: the avatar is hidden, the button returns, and both ring views
     * are hidden with their animations cleared.
     */
    public void stopMicAnimation() {

        micAvatar.setVisibility(GONE);
        micButton.setVisibility(VISIBLE);

        micInnerAnim.setVisibility(GONE);
        micOuterAnim.setVisibility(GONE);

        micInnerAnim.clearAnimation();
        micOuterAnim.clearAnimation();
    }

    public void setMicLayoutVisible(boolean visible) {
        micLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Fixes the total at 5, so setStarProgress(3) is setStars(3, 5).
     */
    public void setStarProgress(int star) {
    	setStars(star, 5);
    }
    
    public void setStars(int star, int totalStar) {
    	// The StarView is created only once, with the two star images and a 10 dp size, and added
    	// centered in the top bar; later calls only update its counts.
    	if(starView == null) {
    		starView = new StarView(getContext());
            starView.setStarDrawables(R.drawable.youth_star, R.drawable.youth_un_star,
            		DisplayUtil.dip2px(getContext(), 10));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            contentLayout.addView(starView, lp);
    	}
    	// The total is set before the current count on every call.
    	starView.setTotalStar(totalStar);
    	starView.setCurrentStar(star);
    }

    /**
     * Ignores the timeout if the overlay is already hidden. Otherwise it removes any other queued
     * message 12 so the fade runs once, and the overlay is hidden when the fade ends.
     */
    @Override
    public void handleMsg(Message msg) {

        if (!visibleState) {
            return;
        }

        handler.removeMessages(12);

        hideWithAnimation();
    }

    /**
     * Flips visibleState and applies it, so showing restarts the 3 s auto-hide and hiding cancels
     * it.
     */
    public void toggleVisible() {

        visibleState = !visibleState;

        setVisibleState(visibleState);
    }

    /**
     * true shows the view and queues message 12 after 3000 ms; false makes it GONE and drops any
     * queued message 12.
     */
    public void setVisibleState(boolean visibleState) {

        this.visibleState = visibleState;

        setVisibility(visibleState ? VISIBLE : GONE);

        if (visibleState) {
            handler.sendEmptyMessageDelayed(12, 3000);
        } else {
            handler.removeMessages(12);
        }
    }
    
    private void hideWithAnimation() {

        // The fade is built once. Its end listener calls setVisibleState(false), so the view
        // becomes GONE only after the alpha animation finishes.
        if (hideAnimation == null && getContext() != null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.open_class_buttons_alpha);
            hideAnimation.setAnimationListener(new AnimationFactory() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibleState(false);
                }
            });
            hideAnimation.setInterpolator(new LinearInterpolator());
        }

        startAnimation(hideAnimation);
    }

    /**
     * Detaches the overlay and cancels its animation and queued auto-hide; visibleState and the
     * current mode are left as they were.
     */
    public void reset() {

        removeFromParent();
        clearAnimation();
        handler.removeMessages(12);
    }

    public void attachTo(ViewGroup parent) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // A view can have only one parent, so it is removed from the old one first; otherwise
        // addView would throw IllegalStateException.
        if (getParent() != null) {
            ViewGroup g = (ViewGroup) getParent();
            g.removeView(this);
        }

        // Added to fill the new parent in both directions.
        parent.addView(this, params);
    }
    
    public void removeFromParent() {
        Activity context = (Activity) getContext();

        // Does nothing when the view is not attached.
        if (getParent() != null) {
            ViewGroup g = (ViewGroup) getParent();
            g.removeView(this);
        }
    }
}
