/*
 * A RelativeLayout that lets the user drag one child, the view with id yy_tea_video, within its
 * padded bounds using ViewDragHelper, then snaps it to the nearer side edge when released. Touch
 * events reach the helper through onInterceptTouchEvent and onTouchEvent, and DragCallback decides
 * capture and clamps positions. settleView starts the snap animation, which computeScroll advances
 * frame by frame. After the snap, the child's layout rules are replaced by margins so the next
 * layout keeps it in place.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.community.share.VideoAnimationHelper;

/**
 * 可拖动的布局
 */
public class MyDragLayout extends RelativeLayout {


    /**
     * 作用与拖动控制类，用于拖动的处理
     */
    protected ViewDragHelper dragHelper;

    /**
     * 能拖动的控件
     */
    private View draggableView;

    /**
     * 能拖动控件的id
     */
    private int draggableViewId;

    /**
     * 记录初始时候的位置
     */
    private final Point originalPosition = new Point();

    public MyDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragHelper();
    }

    public MyDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public MyDragLayout(Context context) {
        super(context);
        initDragHelper();
    }

    /**
     * 初始化ViewDragHelper并设置回调CallBack
     */
    private void initDragHelper() {
        dragHelper = ViewDragHelper
                .create(this, 1.0f, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 获取可拖动控件
        draggableViewId = R.id.yy_tea_video;
        // The id is stored before the lookup, so DragCallback matches children by this id even
        // when findViewById returns null.
        draggableView = findViewById(draggableViewId);
        if (null == draggableView) {
            return;
        }
        originalPosition.x = draggableView.getLeft();
        originalPosition.y = draggableView.getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up and cancel end any drag in progress and are never intercepted. Every other
                // action lets the helper decide, so it takes the gesture from children once a drag
                // on the captured view starts.
                dragHelper.cancel();
                return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming to this layout, so the helper sees
        // every move.
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Determine if draggable view is in its appropriate region. If not, we
     * will settle it to an appropriate region.
     *
     * @param drag               View
     * @param draggableViewId
     * @param draggableViewArray
     */
    protected void settleView(View drag, int draggableViewId, View draggableViewArray) {

        // The check uses the field this.draggableViewId, not the parameter of the same name.
        if (drag.getId() == this.draggableViewId) {

            // 判断显示在左边还是右边
            int left = drag.getLeft();
            int top = drag.getTop();
            int width = drag.getWidth();
            int x = 0;
            int y = top;
            // The child goes to whichever side its center is on and keeps its top. For example,
            // with a layout 1080 wide and a child at left 500 with width 300, the center is 650,
            // which is greater than 540, so x = 780.
            if (left + width / 2 > getWidth() / 2) {
                x = getWidth() - width;
            } else {
                x = 0;
            }
            dragHelper.settleCapturedViewAt(x, y);
            invalidate();

            // 清除原来的布局规则
            LayoutParams params = (LayoutParams) draggableView
                    .getLayoutParams();
            // Clearing the alignment rules and setting margins makes the settled position survive
            // later layout passes, which would otherwise place the child back by its rules.
            params.addRule(
                    RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.BELOW, 0);

            // 设置位置
            params.leftMargin = x;
            params.topMargin = y;

            // 设置
            draggableView.setLayoutParams(params);


        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the captured view one step; invalidating while it returns true
        // schedules the next step until the snap finishes.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    private final class DragCallback extends ViewDragHelper.Callback {

        public DragCallback() {
            super();
        }

        /**
         * 尝试捕获view
         *
         * @param child     child View
         * @param pointerId the secondary pointer to attempt capture for
         * @return 是否捕获
         */
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean result = false;
            if (child.getId() == draggableViewId) {
                // Capture of the draggable child depends on what runFirstAnimation returns. Any
                // other child reaches the else branch, where the id test is false, so it is never
                // captured.
                result = VideoAnimationHelper.runFirstAnimation(child);
            } else {
                result = (child.getId() == draggableViewId);
            }
            return result;
        }

        /***
         * 水平拖动
         * @param child     the child View to capture// 目标View
         * @param left      attempted left seemingly with intention to move// 左边的位子
         * @param dx
         * @return
         */
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // 拖动控件距离边界的内边距
            final int leftBound = getPaddingLeft();
            // 可以达到的最大距离
            final int rightBound = getWidth() - child.getWidth()
                    - leftBound;
            // 向左和向右移动的范围（左边的话，范围在leftBound--left中，右边的话，就不能超过最大值）
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);

            // For example, with width 1080, a child 300 wide and padding left 20, left is held
            // between 20 and 760.
            return newLeft;
        }

        /**
         * 垂直拖动
         * @param child
         * @param top
         * @param dy
         * @return
         */
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - child.getHeight()
                    - topBound;
            // As in the horizontal case, the bottom limit subtracts the top padding; for example,
            // height 1920, a child 400 tall and padding top 0 give 0 to 1520.
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            return newTop;
        }

        /**
         * 水平拖动范围，目前都是宽度
         * @param child
         * @return
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            int result = 0;
            // A non-zero range is what lets the helper's touch-slop check count a drag on this
            // child; every other child gets 0.
            if (child.getId() == draggableViewId) {
                result = getWidth();
            }
            return result;
        }

        /**
         * 垂直拖动范围，目前都是高度
         * @param child
         * @return
         */
        @Override
        public int getViewVerticalDragRange(View child) {

            int result = 0;
            if (child.getId() == draggableViewId) {
                result = getHeight();
            }

            return result;
        }

        /**
         * 释放view的时候
         * @param releasedChild
         * @param xvel
         * @param yvel
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleView(releasedChild, draggableViewId, draggableView);
        }
    }

}
