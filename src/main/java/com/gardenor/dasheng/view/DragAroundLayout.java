/*
 * Snaps a dragged child to whichever edge of this layout is nearest once the drag ends, and makes
 * the new position stick by rewriting a companion view's RelativeLayout margins. settleView
 * animates the child through the inherited dragHelper and then writes leftMargin and topMargin
 * from the same snap point, so later layouts keep that position.
 */
package com.gardenor.dasheng.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 支持拖动子视图停靠在边缘的布局
 */
public class DragAroundLayout extends MyDragLayout {


    public DragAroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragAroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAroundLayout(Context context) {
        super(context);
    }

    @Override
    protected void settleView(View child, int cid, View linearLayout) {
        // Only the child whose id equals cid is snapped; other children are left where they were
        // released.
        if (child.getId() == cid) {// 如果是cid这个view的手势交互，计算停靠位置，保存使用过的对象，避免创建对象
            Point point = computeSnapPoint(child);
            final int finalLeft = point.x;
            final int finalTop = point.y;
            // Starts the settle animation towards the snap point; invalidate schedules the next
            // frame.
            dragHelper.settleCapturedViewAt(finalLeft, finalTop);
            invalidate();
            // linearLayout must carry RelativeLayout.LayoutParams, or this cast fails.
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            // Clearing the right and top alignment rules makes the margins below the only thing
            // placing the view.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

            params.leftMargin = finalLeft;
            params.topMargin = finalTop;

            linearLayout.setLayoutParams(params);
        }
    }

    private Point computeSnapPoint(View child) {
        int left = child.getLeft();
        int top = child.getTop();
        final int childW = child.getWidth();
        final int childH = child.getHeight();

        int newLeft = 0;
        int newTop = 0;

        // Distances from the child to each of the four parent edges, in pixels.
        int leftDistance = left;// 相对于哪个边的距离
        int rightDistance = getWidth() - (left + childW);
        int topDistance = top;
        int bottomDistance = getHeight() - (top + childH);

        // The smallest distance wins, with ties going to left, then top, then right, then bottom;
        // e.g. in a 1000x2000 parent, a 200x200 child at (700, 100) has top and right both 100, so
        // it snaps to (700, 0).
        if (leftDistance <= bottomDistance && leftDistance <= topDistance
                && leftDistance <= rightDistance) {// 停靠在左边
            newLeft = 0;
            newTop = top;
        } else if (topDistance <= rightDistance && topDistance <= leftDistance
                && topDistance <= bottomDistance) {// 停靠在顶部
            newLeft = left;
            newTop = 0;
        } else if (rightDistance <= bottomDistance && rightDistance <= topDistance
                && rightDistance <= leftDistance) {// 停靠在右边
            newLeft = getWidth() - childW;
            newTop = top;
        } else if (bottomDistance <= topDistance && bottomDistance <= leftDistance
                && bottomDistance <= rightDistance) {// 停靠在底部
            newLeft = left;
            newTop = getHeight() - childH;
        }
        // One Point is reused, so each call overwrites the value returned by the previous one.
        if (snapPoint == null) {
            snapPoint = new Point();
        }
        snapPoint.x = newLeft;
        snapPoint.y = newTop;

        return snapPoint;
    }

    private Point snapPoint = null;
}
