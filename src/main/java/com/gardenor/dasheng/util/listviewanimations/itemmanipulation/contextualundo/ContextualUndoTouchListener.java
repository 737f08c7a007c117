package com.gardenor.dasheng.util.listviewanimations.itemmanipulation.contextualundo;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;


/**
 * Touch listener impl for the ListView
 */
public class ContextualUndoTouchListener implements View.OnTouchListener {
    private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

    private AbsListView listView;
    private DismissCallback callback;

    private long animationDuration;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private VelocityTracker velocityTracker;
    private float downX;
    private boolean swiping;
    private int pendingPosition;

    private View downView;
    private boolean paused;

    /**
     * The callback interface used by {@link com.gardenor.dasheng.util.listviewanimations.itemmanipulation.contextualundo.ContextualUndoTouchListener} to inform its client about a successful dismissal
     * of one or more list item positions.
     */
    public interface DismissCallback {
        /**
         * Called when a pending dismissal should be completed.
         */
        void onPendingDismiss();

        /**
         * Called when the item view with the given view requires dismissal.
         *
         * @param view     the view to dismiss.
         * @param position the position of the view.
         */
        public void onDismiss(View view, int position);
    } 

    /**
     * Constructs a new swipe-to-dismiss fullWidthTouch listener for the given list view.
     *
     * @param listView The list view whose items should be dismissable.
     * @param callback The callback to trigger when the user has indicated that she would like to
     *                 dismiss one or more list items.
     */
    public ContextualUndoTouchListener(AbsListView listView, DismissCallback callback) {
		// Slop and fling limits are density-scaled, in pixels and pixels per second.
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callback = callback;
    }

    /**
     * Pauses swipes.
     * <p/>
     * Useful to prevent unexpected user input.
     *
     * @param paused <code>false</code> to pause swipes, <code>true</code> to resume them.
     */
    public void setPaused(boolean paused) {
        // Stores the negation of the argument, so setPaused(true) clears paused.
        this.paused = !paused;
    }

    public AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {
                // paused ends up true only while the user drags the list itself, and that also
                // commits any pending undo row.
                setPaused(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                if (paused) {
                    callback.onPendingDismiss();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {}
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Width is read lazily because the list may not be laid out yet. Any value below 2 is
        // retried on the next touch.
        if (viewWidth < 2) {
            viewWidth = listView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // No swipe starts during a touch scroll, and the DOWN is left unconsumed.
                if (paused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                // Hit test in list coordinates: the raw screen point minus the list's screen
                // origin, matched against child hit rects, which are relative to the list.
                int childCount = listView.getChildCount();
                int[] listViewCoordinates = new int[2];
                //返回控件相对于整屏的坐标
                listView.getLocationOnScreen(listViewCoordinates); //以屏幕左上角为原点(0,0)的坐标系
                int x = (int) motionEvent.getRawX() - listViewCoordinates[0];  //触点在列表坐标系下的位置
                int y = (int) motionEvent.getRawY() - listViewCoordinates[1]; 
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = listView.getChildAt(i);
                    child.getHitRect(rect);  //坐标是相对于parentView的坐标

                    if (rect.contains(x, y)) {
                        downView = child;
                        break;
                    }
                }

                // velocityTracker is created only on a hit. MOVE and UP treat a null tracker as no
                // row under the finger.
                if (downView != null) {
                    //down时刻view 相对于屏幕的绝对坐标，设置downview的初始位置
                    downX = motionEvent.getRawX();
                    pendingPosition = listView.getPositionForView(downView);
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                }

                // The list still receives the DOWN, so normal scrolling and clicks work until the
                // swipe passes the slop.
                view.onTouchEvent(motionEvent);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) { //touch并未命中列表项
                    break;
                }

                float deltaX = motionEvent.getRawX() - downX;
                velocityTracker.addMovement(motionEvent);
                // 1000 yields pixels per second, the same unit as the fling limits.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(velocityTracker.getXVelocity());
                float velocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;
                //横向滑动距离>1/2view的宽度
                if (Math.abs(deltaX) > viewWidth / 2  ) {
                    dismiss = true;
                    dismissRight = deltaX > 0;
                }
                else if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                        && velocityY < velocityX) {
                    dismiss = true;
                    dismissRight = velocityTracker.getXVelocity() > 0;
                }
                if (dismiss) {
                    // dismiss
                    final View dismissView = downView;
                    final int dismissPosition = pendingPosition;
                    // The view and position are copied into finals because the fields are reset
                    // right below.
                    ViewPropertyAnimator.animate(downView).translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    callback.onDismiss(dismissView, dismissPosition);
                                }
                            });
                } else {
                    // 复位
                    ViewPropertyAnimator.animate(downView).translationX(0).alpha(1).setDuration(animationDuration)
                            .setListener((Animator.AnimatorListener) null);
                }
                // Reset so a MOVE or UP without a new DOWN is ignored.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downView = null;
                pendingPosition = AbsListView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }

                velocityTracker.addMovement(motionEvent);
                
                //down事件的绝对坐标与move事件的绝对坐标
                float deltaX = motionEvent.getRawX() - downX;
                // Past the slop, the parent may no longer intercept, and the list gets a CANCEL so
                // its pressed state and scroll tracking stop.
                if (Math.abs(deltaX) > touchSlop) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // Keeps the pointer index bits of the original action.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex()
                                    << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                // swiping stays true until UP, even if the finger comes back inside the slop.
                if (swiping) {
                    //out of touchslop, start swipe
                    ViewHelper.setTranslationX(downView, deltaX);
                    // Falls linearly from 1 at no movement to 0 at half the width, then clamps.
                    // For example, width 1000 and delta 250 give 0.5.
                    ViewHelper.setAlpha(downView,
                            Math.max(0, Math.min(1, 1 - 2 * Math.abs(deltaX) / viewWidth)));
                    return true;
                }

                break;
            }
        }

        return false;
    }
}
