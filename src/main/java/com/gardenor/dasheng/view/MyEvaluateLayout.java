/*
 * A vertical LinearLayout that hides its head view by scrolling itself, then hands vertical drags
 * over to an inner PullRefreshListView. onMeasure sizes the list to the layout's own height and
 * records headHeight. onInterceptTouchEvent takes a drag past touch slop while the head still
 * shows, or when the list is at its top and the finger moves down. onTouchEvent scrolls with the
 * finger and flings through OverScroller on release. computeScroll feeds the fling back through
 * scrollTo, which clamps the offset and keeps isHeadHidden in step.
 */
package com.gardenor.dasheng.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.gardenor.dasheng.R;

/**
 * 通过改变自身的scrollY值达到对head的隐藏与显示, scrollY范围(0, headHeight),
 * scrollY=0时表示head显示完整, scrollY=headHeight时head完全隐藏.
 */
@SuppressLint("NewApi")
public class MyEvaluateLayout extends LinearLayout {

    /**
     * 当上次触摸点的y值
     */
    private float lastY;
    /**
     * 是否在拖动
     */
    private boolean isDragging;
    /**
     * 最小拖动距离, 超过了就可以开始拖动了
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * 速率跟踪对象
     */
    private VelocityTracker velocityTracker;
    private LinearLayout typeLayout;
    private RelativeLayout gradeLayout;
    private PullRefreshListView listView;

    private View headView;
    private int headHeight;

    /**
     * ListView是否处于最顶端了
     */
    private boolean isListAtTop = false;
    /**
     * head是否已完全隐藏
     */
    private boolean isHeadHidden = false;

    private OverScroller scroller;


    public MyEvaluateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // Slop and fling limits come from the platform, so drag and fling thresholds scale with
        // screen density.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * 子元素加载完成后获取各控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the inflated children, since onMeasure reads all four views
        // without checks.
        headView = findViewById(R.id.rl_teachergrade_head);
        typeLayout = (LinearLayout) findViewById(R.id.rl_teachergrade_type_new);
        listView = (PullRefreshListView) findViewById(R.id.plv_teaGrade_pinjianote_new);
        gradeLayout = (RelativeLayout) findViewById(R.id.teaGrade_pinjianote_new_rl);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /*
          设置ListView的高度为自身测得的高度
		 */
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        // The list gets the full height so that it fills the layout once the head is scrolled
        // away. The children were already measured in the call above, so these heights apply from
        // the next measure pass.
        lp.height = getMeasuredHeight();
        gradeLayout.getLayoutParams().height = getMeasuredHeight() - typeLayout.getMeasuredHeight();

        /*
         * 关键参数赋值
		 */
        headHeight = headView.getMeasuredHeight();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 判断自身是否需要拦截事件处理, 若需要拦截,则调用自身来拖动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                /*
				 * 计算滚动的距离, 若满足开始拖动条件, 则拦截事件自行处理
				 */
                float dy = y - lastY;

                // Nothing is intercepted before the movement passes touch slop, so taps and small
                // moves still reach the children.
                if (Math.abs(dy) > touchSlop) {
                    // The list counts as at the top only when position 0 is first and its first
                    // child's top is not above the list's top padding. With the head hidden, an
                    // upward move, or any move while the list is scrolled down, is left to the
                    // list.
                    isDragging = true;
                    if (listView.getChildCount() == 0) { // 无数据时直接拦截
                        return true;
                    }

                    // 判断ListView是否滚动到顶部了
                    isListAtTop = listView.getChildCount() > 0
                            && listView.getFirstVisiblePosition() == 0
                            && listView.getChildAt(0).getTop() >= listView.getPaddingTop();

                    /*
					 * head未完全隐藏, 或ListView已在顶部且向下拖动时, 拦截事件
					 */
                    if (!isHeadHidden || isListAtTop && dy > 0) {
                        /*
						 * 激活速度追踪器
						 */
                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                        lastY = y;
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                releaseVelocityTracker();
                break;
        }

        return super.onInterceptTouchEvent(ev);

    }

    /**
     * 处理拖动事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - lastY;
                // 判断是否需要拖动
                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }

                /*
				 * 自行处理拖动事件
				 */
                if (isDragging) {
                    // Scrolling by -dy keeps the content under the finger. For example, lastY 500
                    // and y 480 give dy -20, so scrollY grows by 20 and 20 px more of the head is
                    // hidden.
                    scrollBy(0, (int) -dy);

                    // 当head已完全隐藏, 还继续上滑, 则模拟DOWN事件重新分发
                    if (getScrollY() == headHeight && dy < 0) {
                        // The event object itself is changed to DOWN before dispatching, so
                        // super.onTouchEvent below also receives it as DOWN.
                        event.setAction(MotionEvent.ACTION_DOWN); // 模拟DOWN事件,
                        dispatchTouchEvent(event);
                    }
                }

                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                final VelocityTracker vt = velocityTracker;
                // Velocity is in pixels per second, capped at the platform maximum. A downward
                // swipe gives a positive velocityY, which is negated so the fling lowers scrollY
                // and brings the head back.
                vt.computeCurrentVelocity(1000, maxFlingVelocity);

                // 若Y方向上速度绝对值大于最小速率, 则Fling
                final int velocityY = (int) vt.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);

                }


                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                releaseVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 惯性
     *
     * @param velocityY
     */
    public void fling(int velocityY) {
        // The fling is bounded to scrollY 0 through headHeight, so it can only show or hide the
        // head.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, headHeight);
        invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, whether from drags, flings or outside callers, passes through this clamp.
        // For example, with headHeight 300, y 350 gives 300 and marks the head hidden, and y -10
        // gives 0.
        if (y < 0) {
            y = 0;
        }
        if (y > headHeight) {
            y = headHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }

        // 若移动到底部了就标记head已经隐藏了
        isHeadHidden = getScrollY() == headHeight;
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, each frame moves to its current y and invalidates again
        // to request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

}
