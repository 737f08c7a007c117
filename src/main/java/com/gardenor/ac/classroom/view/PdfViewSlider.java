/*
 * Makes a vertical slider: a single ImageView handle that the user drags up and down while it
 * stays centred horizontally. The handle's image comes from index 0 of the PdfViewSlider
 * styleable, when that attribute is set. Touch events reach a ViewDragHelper through
 * onInterceptTouchEvent and onTouchEvent. The helper's callback lets only the handle be captured,
 * pins it to the horizontal centre, and clamps its top between the paddings. After every move, the
 * callback reports to the ProgressListener, if one is set, the offset from the top padding and the
 * total travel.
 */
package com.gardenor.ac.classroom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gardenor.dasheng.ResourceIds;

public class PdfViewSlider extends FrameLayout {
    private ImageView imageView;
    private ViewDragHelper dragHelper;
    private ProgressListener progressListener;

    public PdfViewSlider(Context context) {
        this(context, null);
    }

    public PdfViewSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfViewSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.PdfViewSlider);

        Drawable image = array.getDrawable(0);

        // The handle has to exist before the drawable can be applied to it.
        ensureImageView();

        if (image != null) {
            imageView.setImageDrawable(image);
        }

        // The TypedArray is recycled once the drawable has been read.
        array.recycle();

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the handle can be captured; touches on any other child do not start a drag.
                return (child == imageView);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // This is the total vertical travel; for example, a height of 600, a child of 100
                // and paddings of 20 and 20 give 460.
                return getHeight() - child.getHeight() - getPaddingTop() - getPaddingBottom();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The proposed left is ignored, which keeps the handle centred; for example, a
                // width of 300 and a child of 100 give 100.
                return (getWidth() - child.getWidth()) / 2;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - child.getHeight() - getPaddingBottom();
                // With the numbers above, a top of -5 clamps to 20 and a top of 500 clamps to 480.
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (progressListener != null) {
                    final int range = getViewVerticalDragRange(changedView);
                    // Progress runs from 0 at the top bound to exactly the range at the bottom
                    // bound; for example, a top of 480 gives 460.
                    final int progress = top - getPaddingTop();
                    progressListener.onProgress(progress, range);
                }
            }
        });
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void reset() {

    }

    private void ensureImageView() {
        // The handle is created only once, and any existing children are removed, so the handle is
        // the only child.
        if (imageView == null) {
            removeAllViews();

            imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            addView(imageView, lp);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The drag helper decides whether to take the gesture away from the children.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move.
        return true;
    }

    public interface ProgressListener {
        void onProgress(int progress, int range);
    }
}
