/*
 * A row container that lets its first child be dragged left and slid off screen, and also reports
 * short vertical swipes to a StateListener. dispatchTouchEvent sees each event first: it feeds the
 * shared VelocityTracker, calls onTouchEvent, records the down point, and on a move sets
 * isDragging once speed or rightward distance passes a threshold. While isDragging is set,
 * onTouchEvent scrolls the child and, on lift, either snaps it back or starts a Scroller
 * animation. computeScroll steps that animation and, when it ends, resets the child and calls the
 * RemoveListener, which must be set before any slide-out finishes.
 */
package com.gardenor.dasheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.callback.StateListener;
import com.gardenor.dasheng.callback.TouchListener;

public class SlideCutListView extends LinearLayout implements
        TouchListener {
	/**
	 * Pixels per second, since velocity is computed over 1000 ms; it decides both when a drag
	 * starts and whether a lift flings or settles.
	 */
	private static final int SWIPE_VELOCITY = 600;

    /**
     * Called when a slide-out animation ends; dataPosition receives activePointerId.
     */
    public interface RemoveListener {
        public void onRemoved(RemoveDirection direction, int dataPosition);
    }

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    /**
     * Default display width in pixels; slide-outs move the child by this much and settleScroll
     * splits at a third of it.
     */
    private int screenWidth;
    /**
     * Set only on ACTION_DOWN; unlike downX it is not advanced during a drag, so on lift it
     * measures the total travel.
     */
    private int lastX = 0;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private View contentView;

    private int touchSlop;// 触发滑动的最小间距
    private int activePointerId;

    // 是否处于水平拖动状态,默认不是
    private boolean isDragging = false;

    private RemoveListener removeListener;
    private TouchListener touchListener;// 触摸事件监听接口

    private StateListener slideListener;// 上下滑动监听接口

    /**
     * Set by slideOutLeft or slideOutRight before the animation starts and passed to the
     * RemoveListener when it ends.
     */
    private RemoveDirection removeDirection;

    private Context context;

    private int lastY;
    
    private int downX;// 记录手指按下时的横坐标
	private int downY;// 记录手指按下时纵坐标
	
    @SuppressLint("NewApi")
    public SlideCutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlideCutListView(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        this.context = context;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public SlideCutListView(Context context) {
        super(context);
        this.context = context;
        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /** 触摸事件转移 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracking and onTouchEvent run before the switch, so a drag flagged on this ACTION_MOVE
        // is only scrolled from the next event.
        trackVelocity(event);
        onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 滚动没有结束, 则直接交给父类分发
                if (!scroller.isFinished()) {
                    // While a slide-out is still animating, the down point is not recorded and
                    // contentView is not refreshed.
                    return super.dispatchTouchEvent(event);
                }

                // 记录滑动起始坐标
                downX = (int) event.getX();
                downY = (int) event.getY();
                lastX = (int) event.getX();
                lastY = (int) event.getY();

                // 触摸事件还没有分配活动id
                if (activePointerId == -1) {
                    return super.dispatchTouchEvent(event);
                }
                // The first child is what slide-outs and settleScroll move, so dragging relies on
                // a down event having reached this line.
                contentView = getChildAt(0);
                break;
            case MotionEvent.ACTION_UP:
                // 水平位移小于竖直位移且小于两倍touchSlop, 竖直位移大于touchSlop,
                // 水平滑动速率小于阈值时, 才触发上下滑动动作
                if (velocityTracker != null
                        && Math.abs(event.getX() - downX) < Math.abs(event.getY() - downY)
                        && Math.abs(event.getX() - downX) < touchSlop * 2
                        && Math.abs(event.getY() - downY) > touchSlop
                        && Math.abs(getScroll_X_Velocity()) < SWIPE_VELOCITY
                        ) {
                    // Example with touchSlop 8: a lift 4 px right of and 30 px below the down
                    // point at x velocity 100 passes every test and calls onStop; 30 px above
                    // calls onStart.
                    if (event.getY() > downY) {// 下滑
                    	Logger.i("dg", "下滑手势执行一次");
                        slideListener.onStop();
                    } else {// 上滑
                    	Logger.i("dg", "上滑手势执行一次");
                        slideListener.onStart();
                    }
                }
                // Recycled on every lift, so trackVelocity obtains a fresh tracker for the next
                // gesture.
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // 水平滑动速率或向右滑动距离超过阈值时, 交给onTouchEvent()进行拖动处理
                if (velocityTracker != null && Math.abs(getScroll_X_Velocity()) > SWIPE_VELOCITY
                        || (event.getX() - downX) > touchSlop) {
                    isDragging = true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** 向右滑出屏幕外 */
    private void slideOutRight() {
        removeDirection = RemoveDirection.RIGHT;
        // Example with screenWidth 1080 and scrollX -200: dx is 880, so the scroller goes from
        // -200 to -1080 over 880 ms; the duration in ms always equals the distance in pixels.
        int dx = contentView.getScrollX() + screenWidth;
        scroller.startScroll(contentView.getScrollX(), 0, -dx, 0, Math.abs(dx));
        // The redraw calls computeScroll, which steps the animation.
        postInvalidate();
    }

    /** 向左滑出屏幕外 */
    private void slideOutLeft() {
        removeDirection = RemoveDirection.LEFT;
        // scrollX grows as content moves left; ending at screenWidth leaves the child fully past
        // the left edge.
        int dx = screenWidth - contentView.getScrollX();
        scroller.startScroll(contentView.getScrollX(), 0, dx, 0, Math.abs(dx));
        postInvalidate();
    }

    /** 滑动不足三分之一屏宽则还原原有状态,超过则滑出屏幕 */
    private void settleScroll() {
        // Example with screenWidth 1080: scrollX of 360 or more slides out left, -360 or less
        // slides out right, and anything between jumps back to 0 with no animation.
        if (contentView.getScrollX() >= screenWidth / 3) {
            slideOutLeft();
        } else if (contentView.getScrollX() <= -screenWidth / 3) {
            slideOutRight();
        } else {
            contentView.scrollTo(0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 处于水平拖动状态时, 内容跟随手指滑动, 抬起时根据速率决定还原或滑出
        if (isDragging) {
            trackVelocity(event);
            int x = (int) event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // dx is positive when the finger moved left, and a positive scrollBy moves the
                    // content left; downX is advanced so each move applies only its own delta.
                    int dx = downX - x;
                    downX = x;
                    getScroll_X_Velocity();
                    // 向右滑动不做跟随动画
                    if (event.getX() - lastX > 0) {
                    	contentView.scrollTo(0, 0);
                        return true;
                    } else {
                        Logger.i("onTouchEvent  向左滑动...");
                        contentView.scrollBy(dx, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On a lift, dragging ends only in this branch; a cancel ends it below.
                    if (velocityTracker != null) {
                        final int velocity = getScroll_X_Velocity();
                        // A fast rightward fling snaps back. A fast leftward one slides out left
                        // only if the finger ended more than 100 px left of its start; otherwise
                        // it settles by distance.
                        if (velocity > SWIPE_VELOCITY) {
                        	 contentView.scrollTo(0, 0);
                        } else if (velocity < -SWIPE_VELOCITY) {
                            // 激活向左滑动
                            if (lastX - event.getX() > 100) {
                                slideOutLeft();
                            } else {
                            	settleScroll();
                            }
                        } else {
                            settleScroll();
                        }
                        // Reached on every lift during a drag, because trackVelocity at the top of
                        // this method has just created a tracker if none existed.
                        recycleVelocityTracker();
                        isDragging = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    contentView.scrollTo(0, 0);
                    recycleVelocityTracker();
                    isDragging = false;
                    break;
            }
        }
        // Consumes every event, dragging or not, so this view claims any touch its children leave.
        return true;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true one last time on the frame the animation ends, so the
        // listener is called once per slide-out.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException(
                            "RemoveListener is null, we should called setRemoveListener()");
                }
                // The child is put back at 0 before the callback, so the row is unscrolled when
                // the listener acts.
                contentView.scrollTo(0, 0);
                removeListener.onRemoved(removeDirection, activePointerId);
            }
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Nulling the field after recycle makes trackVelocity obtain a new tracker rather than reuse
     * the released one.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /**
     * Pixels per second along x, positive to the right; callers must make sure a tracker exists.
     */
    private int getScroll_X_Velocity() {
    	velocityTracker.computeCurrentVelocity(1000);
    	return (int)velocityTracker.getXVelocity();
    }
    
    private int getScroll_Y_Velocity() {
    	velocityTracker.computeCurrentVelocity(1000);
    	return (int) velocityTracker.getYVelocity();
    }
    

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    /**
     * 上下滑动事件监听接口
     * 
     * @param slideListener
     */
    public void setSlideListener(StateListener slideListener) {
        this.slideListener = slideListener;
    }

}
