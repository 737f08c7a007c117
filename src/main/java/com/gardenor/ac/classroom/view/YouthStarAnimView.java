/*
 * Full-screen dimmed overlay that plays a star effect and then flies a star image onto a target
 * position of a StarView. init stacks four centered images and loads four animations, and showStar
 * starts them together. When the fade on the top image ends, flyToStar measures the on-screen
 * distance from that image's center to the target point and runs a bounce move. When the move
 * ends, the overlay hides itself and tells the StarView which position is now current. attach and
 * detach add the overlay to and remove it from the Activity's decor view, so the context must be
 * an Activity.
 */
package com.gardenor.ac.classroom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.AnimationFactory;
import com.gardenor.dasheng.view.StarView;

public class YouthStarAnimView extends RelativeLayout {

    private static final String TAG = "YouthStarAnimView";

    private ImageView lightView;
    private ImageView outerStarView;
    private ImageView innerStarView;
    private ImageView star1View;

    private Animation innerCircleAnim;
    private Animation outerCircleAnim;

    private Animation lineLightAnim;

    private Animation fadeAnim;

    public YouthStarAnimView(Context context) {
        super(context);
        init(context);
    }

    public YouthStarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YouthStarAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Black at alpha 0xb3 (about 70%) dims the screen behind the animation.
        setBackgroundColor(0xb3000000);
        // One params object is shared by all four images, so each is centered. Views added later
        // draw on top, which makes star1View the topmost.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                          LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lightView = new ImageView(context);
        lightView.setImageResource(R.drawable.youth_light);
        lightView.setLayoutParams(lp);
        addView(lightView);
        outerStarView = new ImageView(context);
        outerStarView.setImageResource(R.drawable.youth_outer_star);
        outerStarView.setLayoutParams(lp);
        addView(outerStarView);
        innerStarView = new ImageView(context);
        innerStarView.setImageResource(R.drawable.youth_inner_star);
        innerStarView.setLayoutParams(lp);
        addView(innerStarView);
        star1View = new ImageView(context);
        star1View.setImageResource(R.drawable.youth_star1);
        star1View.setLayoutParams(lp);
        addView(star1View);
        // The animations are loaded once and reused on every showStar call.
        fadeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.youth_star_fade);
        innerCircleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.youth_inner_circle);
        outerCircleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.youth_outer_circle);
        lineLightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.youth_line_light);
    }

    public void showStar(final StarView star, final int position) {
        // A null star or a position below 1 only hides the overlay.
        if (star == null || position <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // The listener is replaced on each call, so the fly step uses this call's star and
        // position.
        fadeAnim.setAnimationListener(new AnimationFactory() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                flyToStar(star, position);
            }
        });
        lightView.startAnimation(lineLightAnim);
        outerStarView.startAnimation(outerCircleAnim);
        innerStarView.startAnimation(innerCircleAnim);
        star1View.startAnimation(fadeAnim);
    }

    private void flyToStar(final StarView star, final int position) {

        // Runs after the fade, once star1View is laid out, so its size and screen position are
        // valid.
        int[] startLoc = new int[2];
        star1View.getLocationOnScreen(startLoc);
        int currentStarWidth = star1View.getWidth();
        int currentStarHeight = star1View.getHeight();

        int[] endLoc = new int[2];
        star.getLocationOnScreen(endLoc);
        int[] offset = new int[2];
        star.getStarCenter(position, offset);

        // compute center point of star
        Log.d(TAG, "startLoc[0]=" + startLoc[0] + "---endLoc[0]=" + endLoc[0] + "---startLoc[1]="
                + startLoc[1] + "---endLoc[1]=" + endLoc[1]);
        // Worked case: star1View at (100,200) sized 40x40 has center (120,220); a target view at
        // (300,50) with offset (16,10) gives an end of (316,60), so the move is (196,-160).
        int startX = startLoc[0] + currentStarWidth / 2;
        int startY = startLoc[1] + currentStarHeight / 2;
        // The offset from getStarCenter is added to the target view's on-screen top-left corner.
        int endX = endLoc[0] + offset[0];
        int endY = endLoc[1] + offset[1];
        Log.d(TAG, "startX=" + startX + "---startY=" + startY + "---endX=" + endX + "---endY="
                + endY);

        // create move animation
        Animation flyAnim = AnimationFactory
                .createBounceAnimation(endX - startX, endY - startY, null);
        flyAnim.setAnimationListener(new AnimationFactory() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // flyToStar end
                setVisibility(View.GONE);
                // The target star is updated only after the fly move finishes.
                star.setCurrentStar(position);
            }
        });

        // run animation
        star1View.startAnimation(flyAnim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops all four animations once the view leaves the window.
        lightView.clearAnimation();
        outerStarView.clearAnimation();
        innerStarView.clearAnimation();
        star1View.clearAnimation();
    }

    public void attach() {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException.
        ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                                                               LayoutParams.MATCH_PARENT);
        // A view can have only one parent, so it is removed from any current parent first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, lp);
    }

    public void detach() {
        // Removes the overlay from the same Activity decor view that attach uses.
        ViewGroup container = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        container.removeView(this);
    }
}
