/*
 * Wraps another adapter so each row sits inside a ContextualUndoView, which turns a swipe into a
 * two-step removal. setAbsListView installs a ContextualUndoTouchListener. Its onDismiss callback
 * either swaps a row to its undo layout and marks it pending, or collapses the pending row.
 * pendingView and removedId hold the single pending row, and getView reattaches the undo state to
 * whichever recycled view shows removedId. A collapse animates the height down to 1 px, restores
 * the height and reports the position to the OnItemRemovedListener, while the undo button just
 * clears the pending state.
 */
package com.gardenor.dasheng.util.listviewanimations.itemmanipulation.contextualundo;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.BaseAdapterDecorator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContextualUndoAdapter extends BaseAdapterDecorator implements
        ContextualUndoTouchListener.DismissCallback {

    private final int undoLayoutId;
    private final int animationDuration = 150; // in milliseconds

    /**
     * Item id of the pending row, or -1 when nothing is pending; saveState keeps only this value.
     */
    private long removedId;
    private ContextualUndoView pendingView;
    private OnItemRemovedListener removalListener;
    /**
     * Running collapse animators keyed by row view, so a row moved to the scrap heap can have its
     * collapse cancelled.
     */
    private Map<View, Animator> pendingAnimators = new ConcurrentHashMap<View, Animator>();
    private final int undoButtonId;

    public ContextualUndoAdapter(BaseAdapter baseAdapter, int undoLayoutId, int undoButtonId) {
        super(baseAdapter);
        this.undoLayoutId = undoLayoutId;
        this.undoButtonId = undoButtonId;
        this.removedId = -1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always wrappers built here, so the undo button listener is attached
        // once, when the wrapper is created.
        ContextualUndoView contextualUndoView = (ContextualUndoView) convertView;
        if (contextualUndoView == null) {
            contextualUndoView = new ContextualUndoView(parent.getContext(), undoLayoutId);
            contextualUndoView.findViewById(undoButtonId).setOnClickListener(new UndoClickListener(contextualUndoView));
        }
        // The previous content view is passed back so the decorated adapter can rebind it rather
        // than inflate a new one.
        View contentView = super.getView(position, contextualUndoView.getContentView(), parent);
        contextualUndoView.replaceContentView(contentView);

        long itemId = getItemId(position);
        // Rows are recycled, so the pending state follows the item id and not a view: whichever
        // wrapper now shows removedId becomes pendingView, for example after scrolling or
        // restoreState.
        if (itemId == removedId) {
            contextualUndoView.showUndo();
            pendingView = contextualUndoView;
        } else {
            contextualUndoView.showContent();
        }

        contextualUndoView.setItemId(itemId);
        return contextualUndoView;
    }

    @Override
    public void setAbsListView(AbsListView absListView) {
        super.setAbsListView(absListView);
        ContextualUndoTouchListener contextualUndoTouchListener =
                new ContextualUndoTouchListener(absListView, this);
        absListView.setOnTouchListener(contextualUndoTouchListener);
        absListView.setOnScrollListener(contextualUndoTouchListener.createScrollListener());
        //监听ContextualUndoView 释放时的回调
        absListView.setRecyclerListener(new ScrapListener());
    }

    @Override
    public void onDismiss(View view, int position) {
    	
        ContextualUndoView undoView = (ContextualUndoView) view;
        // The swipe animation left this row faded out and shifted one width aside, so alpha and
        // translation are reset before the undo layout is shown.
        if (undoView.isContentVisible()) { //第一次滑动显示背景View，并把原来view内容暂时隐藏
            resetView(view);
            undoView.showUndo();
            
            // A new row needs an undo button,
            dismissPending(); //原来已经存在一个pendingview，先让其dismiss
            // dismissPending must run before this call: once this row is recorded as pending,
            // animateDismiss would collapse it instead of the older row.
            setPendingView(undoView); //设置pendingView
        } else {  //第二次滑动dismiss
            if (pendingView != null) {
                animateDismiss();
            }
        }
    }

    private void resetView(View view) {
        ViewHelper.setAlpha(view, 1f);
        ViewHelper.setTranslationX(view, 0);
    }

    private void dismissPending() {
        if (pendingView != null) {
            animateDismiss();
        }
    }

    private void setPendingView(ContextualUndoView pendingView) {
        this.pendingView = pendingView;
        this.removedId = pendingView.getItemId();
    }

    private void clearPending() {
        this.pendingView = null;
        this.removedId = -1;
    }

    @Override
    public void onPendingDismiss() {
        if (pendingView != null) {
            animateDismiss();
        }
    }

    private void animateDismiss() {
        // Height goes from the row's current height to 1 over 150 ms, for example 120 px shrinking
        // through intermediate ints down to 1; callers check that pendingView is non-null first.
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{pendingView.getHeight(), 1}).setDuration(animationDuration);
        animator.addListener(new CollapseAnimatorListener(pendingView));
        animator.addUpdateListener(new HeightUpdateListener(pendingView));
        animator.start();

        // Stored before clearPending nulls pendingView, so ScrapListener can still find this
        // animator by its view.
        pendingAnimators.put(pendingView, animator);
        clearPending();
    }

    public void setRemovalListener(OnItemRemovedListener removalListener) {
        this.removalListener = removalListener;
    }

    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        bundle.putLong("mCurrentRemovedId", removedId);
        return bundle;
    }

    public void restoreState(Parcelable parcelable) {
        Bundle bundle = (Bundle) parcelable;
        removedId = bundle.getLong("mCurrentRemovedId", -1);
    }

    private class UndoClickListener implements View.OnClickListener {
        private final ContextualUndoView containerView;

        public UndoClickListener(ContextualUndoView containerView) {
            this.containerView = containerView;
        }

        @Override
        public void onClick(View view) {
            // Pending state is cleared first so getView no longer shows the undo layout for this
            // item.
            clearPending();

            containerView.showContent();
            slideOut();
            fadeOut();
        }

        /**
         * The row jumps one width to the right here and fadeOut animates it back to translation 0.
         * Setting a null listener there drops the one the swipe left on this view's animator,
         * which would otherwise call onDismiss again.
         */
        private void slideOut() {
            ViewHelper.setTranslationX(containerView, containerView.getWidth());
        }

        private void fadeOut() {
            ViewPropertyAnimator.animate(containerView).translationX(0).setDuration(animationDuration).setListener((Animator.AnimatorListener) null);
        }
    }

    private class CollapseAnimatorListener extends AnimatorListenerAdapter {
        private final View view;
        private final int originalHeight;

        public CollapseAnimatorListener(View view) {
            this.view = view;
            // Height is captured before the first update shrinks it, so restoreHeight can return
            // the recycled view to full size.
            this.originalHeight = view.getHeight();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also runs after a cancel from ScrapListener, so a scrapped row is still restored and
            // reported as removed.
            pendingAnimators.remove(view);
            resetView(view);
            restoreHeight(view);
            notifyItemRemoved();
        }

        private void notifyItemRemoved() {
            ContextualUndoView contextualUndoView = (ContextualUndoView) view;
            // removalListener must be set before any collapse ends, since it is called without a
            // null check.
            int position = getListViewWrapper().getPositionForView(contextualUndoView);
            removalListener.onItemRemoved(position);
        }

        private void restoreHeight(View view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = originalHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    private class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;
        private final ViewGroup.LayoutParams layoutParams;

        public HeightUpdateListener(View view) {
            this.view = view;
            // Each frame writes the animated int into this same LayoutParams object and reapplies
            // it so the row is laid out again.
            this.layoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }

    public interface OnItemRemovedListener {
        /**
         * Called when an item is removed from the adapter
         * after its collapse animation.
         *
         * @param position of the removed item
         */
        public void onItemRemoved(int position);
    }

    private class ScrapListener implements AbsListView.RecyclerListener {
        @Override
        public void onMovedToScrapHeap(View view) {
            Animator pendingAnimator = pendingAnimators.get(view);
            if (pendingAnimator != null) {
                pendingAnimator.cancel();
            }
        }
    }
}
