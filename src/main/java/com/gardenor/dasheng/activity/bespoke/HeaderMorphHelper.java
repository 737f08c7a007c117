/*
 * Drives a collapsing-header effect: once layout settles it places an image overlay over fromView
 * inside rootLayout, then takes over scrollView's touch handling so drags scroll it by hand within
 * 0..endContentY. After every move and every frame of the release animation, computeProgress
 * measures how far fromView's center has travelled toward toView's center, and updateOval resizes
 * and moves the overlay from fromView's box toward toView's box. The rects and center Ys captured
 * once in waitForLayout are the fixed reference for all later progress math, so waitForLayout must
 * be called before any of this works.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.util.LevelLogger;

/**
 * 拖动滚动视图时，把一个椭圆图片从 fromView 的位置变形移动到 toView 的位置
 */
public class HeaderMorphHelper {

    View fromView;
    View toView;
    ViewGroup detailGroup;
    View headerView;
    FrameLayout contentFrame;
    ViewGroup scrollView;
    FrameLayout rootLayout;
    View footerView;
    Context context;

    /**
     * Visible height of contentFrame, re-read on each layout pass until setup runs;
     * computeEndContentY compares the detail height against it.
     */
    int contentHeight;

    int touchSlop;
    /**
     * Center Ys of fromRect and toRect taken at setup; their difference is the full distance that
     * maps to progress 0..1.
     */
    int startCenterY;
    int endCenterY;
    /**
     * Scratch rect refilled by getStatusBarHeight on every call.
     */
    Rect windowRect;
    /**
     * Global visible rects of fromView and toView taken once at setup; the overlay's start and end
     * sizes come from them.
     */
    Rect fromRect;
    Rect toRect;
    /**
     * Y of the previous touch event, so each MOVE scrolls by only the change since the last event.
     */
    float lastTouchY;
    float touchDownX;
    float scrollOffset;
    /**
     * Largest scrollY allowed while dragging, set by computeEndContentY.
     */
    float endContentY;
    String imageUrl;
    TalkImageView ovalView;

    /**
     * Reused location buffers so no array is allocated per frame; cLocation holds the overlay's
     * location in updateOval and toView's location in computeProgress.
     */
    int[] aLocation = {0, 0};
    int[] bLocation = {0, 0};
    int[] cLocation = {0, 0};

    public HeaderMorphHelper(final View fromView,
                             final View toView,
                             final ViewGroup detailGroup,
                             final View headerView,
                             final ViewGroup scrollView,
                             final FrameLayout rootLayout, Context context, String iv, FrameLayout contentFrame, View footerView) {
        this.fromView = fromView;
        this.toView = toView;
        this.detailGroup = detailGroup;
        this.headerView = headerView;
        this.contentFrame = contentFrame;
        this.scrollView = scrollView;
        this.rootLayout = rootLayout;
        this.footerView = footerView;
        this.context = context;
        imageUrl = iv;

        initRects();

    }

    private void initRects() {
        windowRect = new Rect();
        fromRect = new Rect();
        toRect = new Rect();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


    }

    /**
     * Setup waits for a layout pass in which all four measured views have a nonzero height.
     */
    public void waitForLayout() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = contentFrame.getHeight();
                // Keeps listening through early passes where any height is still zero, since
                // endContentY and the rects would otherwise come from empty sizes.
                if (detailGroup.getHeight() <= 0 || contentHeight <= 0 || headerView.getHeight() <= 0 || footerView.getHeight() <= 0) {
                    return;
                }

                // Removes itself so later layouts don't repeat setup; before API 16 only the older
                // removal method exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                endContentY = computeEndContentY(detailGroup, headerView);

                // Guards against creating a second touch listener and overlay if this code runs
                // again.
                if (ovalView == null) {

                    bindDragListener(scrollView);

                    scrollOffset = 0f;
                    Log.d("mmm", "header endContentY:" + endContentY + " 计算endContentY：" + computeEndContentY(detailGroup, headerView));

                    // create the oval fitting by the fromView's location and size
                    fromView.getGlobalVisibleRect(fromRect);

                    toView.getGlobalVisibleRect(toRect);

                    startCenterY = fromRect.centerY();
                    endCenterY = toRect.centerY();

                    // Casts the first child to ViewGroup, so detailGroup's first child must be
                    // one; the result is only logged.
                    logChildHeights((ViewGroup) detailGroup.getChildAt(0));

                    addOvalView();
                }
            }
        });
    }

    /**
     * 监听scrollView的拖动手势
     */
    private void bindDragListener(View v) {
        // Returning true for every event consumes the whole gesture, so scrollView never scrolls
        // on its own and all scrolling goes through scrollBy and scrollTo here.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        snapScroll();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final float ey = event.getY();
                        // Positive dy means the finger moved down, which scrolls the content back
                        // toward 0.
                        float dy = ey - lastTouchY;
                        // ignore the sign of dy
                        if (isInScrollRange(dy)) {
                            // Trims the step so scrollY lands exactly on endContentY: at scrollY
                            // 90, endContentY 100 and dy -30, dy becomes -10 and scrollBy moves to
                            // 100.
                            if (dy < 0) {
                                if (scrollView.getScrollY() + (-dy) > endContentY) {
                                    dy = -(endContentY - scrollView.getScrollY());
                                }
                            } else {
                                // Trims the step so scrollY never drops below 0: at scrollY 20 and
                                // dy 50, dy becomes 20 and scrollY ends at 0.
                                if (scrollView.getScrollY() - dy < 0) {
                                    dy = scrollView.getScrollY();
                                }
                            }
                            LevelLogger.debug("www", " dy:" + dy + " vScrollView.getScrollY():" + scrollView.getScrollY() + " endContentY:" + endContentY);
                            scrollView.scrollBy(0, (int) (-dy));
                        }
                        // The overlay is refreshed on every MOVE, even when nothing was scrolled.
                        float progress = computeProgress();
                        updateOval(progress);
                        lastTouchY = ey;
                        break;

                    default:
                        break;
                }
                return true;
            }


        });
    }

    /**
     * 是否在滑动范围内
     */
    private boolean isInScrollRange(float dy) {
        // Checks only the current scrollY against 0..|endContentY|; the dy argument is not read.
        return scrollView.getScrollY() <= Math.abs(endContentY) && scrollView.getScrollY() >= 0;
    }

    private void updateOval(float progress) {
        if (ovalView == null) {
            return;
        }

        // Linear size between fromRect at progress 0 and toRect at 1: widths 200 and 80 at
        // progress 0.25 give 80 + 120 * 0.75 = 170.
        int oW = (int) (toRect.width() + (fromRect.width() - toRect.width()) * (1 - progress));
        int oH = (int) (toRect.height() + (fromRect.height() - toRect.height()) * (1 - progress));

        fromView.getLocationOnScreen(aLocation);
        toView.getLocationOnScreen(bLocation);
        ovalView.getLocationOnScreen(cLocation);
        float startY = aLocation[1] + fromView.getHeight() / 2;
        float overlayCenter = cLocation[1] + ovalView.getHeight() / 2;

        // update oval params
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ovalView.getLayoutParams();
        params.height = oH;
        params.width = oW;
        // Shifts the top margin by the gap between fromView's current center and the overlay's
        // center, so the overlay follows fromView as it scrolls.
        float ndY = params.topMargin + startY - overlayCenter;
        // the status bar offset is only used for the comparison; the unclamped margin stays ndY
        float ndYWithBar = getStatusBarHeight() + ndY;
        // Once that position would sit above toView's screen top, the overlay is pinned to
        // toView's top, turned back into a margin by removing the status-bar height.
        params.topMargin = (int) (ndYWithBar < bLocation[1] ? bLocation[1] - getStatusBarHeight() : ndY);

        // Keeps the overlay horizontally centered on fromView's original box as its width shrinks.
        params.leftMargin = fromRect.left + (fromRect.width() - params.width) / 2;
        ovalView.setLayoutParams(params);

    }

    /**
     * Gives 0 when the two current centers are as far apart as at setup and rises to 1 as they
     * meet; setup centers 600 and 200 with fromView now at 500 give 1 - 300/400 = 0.25. Once
     * fromView's center is at or above toView's, progress stays 1.
     */
    private float computeProgress() {
        fromView.getLocationOnScreen(aLocation);
        float startY = aLocation[1] + fromView.getHeight() / 2;

        toView.getLocationOnScreen(cLocation);
        float endY = cLocation[1] + toView.getHeight() / 2;

        float progress = 1f;

        if (startY >= endY) {
            progress = 1 - (startY - endY) / ((float) startCenterY - endCenterY);
        }

        return progress;
    }


    /**
     * Starts the overlay exactly over fromView's box; the top margin subtracts the status-bar
     * height to turn the window-based rect into a margin, while the left edge is used as is.
     */
    public void addOvalView() {
        ovalView = (TalkImageView) LayoutInflater.from(context).inflate(R.layout.view_superoval, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromRect.width(), fromRect.height());
        params.topMargin = fromRect.top - getStatusBarHeight();
        params.leftMargin = fromRect.left;
        ovalView.setLayoutParams(params);

        rootLayout.addView(ovalView);
        // A URL passed to setImageUrl before this runs is applied here.
        if (imageUrl != null) {
            ovalView.setImageUri(imageUrl, R.drawable.tea, R.drawable.tea);
        }
    }

    /**
     * Top of the window's visible display frame, used as the status-bar height; context must be an
     * Activity or the cast fails.
     */
    private int getStatusBarHeight() {
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        return windowRect.top;
    }


    /**
     * 手势抬起之后，自动滚动
     */
    private void snapScroll() {
        // Snaps by header height: with a 300 px header, release at scrollY 100 animates back to 0,
        // at 200 animates to 300, and at 0 or at 300 and beyond nothing moves.
        if (scrollView.getScrollY() < getViewHeight(headerView) / 2 && scrollView.getScrollY() > 0) {
            animateScroll(false);
        } else if (scrollView.getScrollY() >= getViewHeight(headerView) / 2 && scrollView.getScrollY() < getViewHeight(headerView)) {
            animateScroll(true);
        }
    }

    /**
     * 释放手指之后的自动回弹动画
     *
     * @param top 是顶还是顶底
     */
    private void animateScroll(final boolean top) {
        int startY, endY;
        startY = scrollView.getScrollY();
        // Target is the full header height when snapping toward the top, otherwise 0.
        endY = top ? getViewHeight(headerView) : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        final int finalStartY = startY;
        final int finalEndY = endY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float newProgress = (Float) animation.getAnimatedValue();
                // 向下滚动
                if (top) {
                    scrollView.scrollTo((int) scrollView.getX(), (int) (finalStartY + (finalEndY - finalStartY) * newProgress));
                } else { // 向上
                    scrollView.scrollTo((int) scrollView.getX(), (int) (finalStartY * (1 - newProgress)));
                }

                // Each frame also recomputes progress and the overlay, so the overlay tracks the
                // animated scroll.
                float progress = computeProgress();
                updateOval(progress);
            }
        });
        animator.start();
    }

    private int getViewHeight(View v) {
        return v == null ? 0 : v.getHeight();
    }

    private int measureContentHeight(ViewGroup parent) {
        return parent.getMeasuredHeight();
    }

    private int computeEndContentY(ViewGroup detailGroup, View header) {
        int headerH = getViewHeight(header);

        // Uses the measured height of the detail group, while the header uses its laid-out height.
        int detailH = measureContentHeight(detailGroup);
        int showH = contentHeight;

        Log.d("mmm", "showH:" + showH + " detailH：" + detailH + " headerH：" + headerH);
        // When the detail content is taller than the visible frame, the limit is header plus
        // overflow plus footer plus 20 px: header 300, detail 1500, visible 1000, footer 100 give
        // 920; otherwise it is the header height alone.
        if (detailH > showH) {
            int offset = headerH + detailH - showH;


            // extra room for the footer plus a fixed 20px
            return offset + footerView.getHeight() + 20;
        } else {
            return headerH;
        }
    }

    /**
     * Before the overlay exists the URL is stored for addOvalView; after that it is loaded
     * straight into the overlay.
     */
    public void setImageUrl(String url) {
        if (ovalView == null) {
            imageUrl = url;
        } else {
            ovalView.setImageUri(url, R.drawable.tea, R.drawable.tea);
        }
    }

    private void logChildHeights(ViewGroup parent) {
        int allHeight = 0;
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            LevelLogger.debug("bbb", "子view序号：" + i + " 高度:" + parent.getChildAt(i).getHeight());
            allHeight += parent.getChildAt(i).getHeight();
        }
        LevelLogger.debug("bbb", " 总的高度:" + allHeight);
    }
}
