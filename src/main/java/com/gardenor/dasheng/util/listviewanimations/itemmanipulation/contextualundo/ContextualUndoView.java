/*
 * Stacks an inflated undo layout and an adapter's content view in one FrameLayout and shows one of
 * the two by toggling visibility; itemId records which adapter item the frame holds.
 */
package com.gardenor.dasheng.util.listviewanimations.itemmanipulation.contextualundo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class ContextualUndoView extends FrameLayout {

    private View undoView;
    private View contentView;
    private long itemId;

    public ContextualUndoView(Context context, int undoLayoutId) {
        super(context);
        inflateUndoView(undoLayoutId);
    }

    private void inflateUndoView(int undoLayoutId) {
        undoView = inflate(getContext(), undoLayoutId, null);
        addView(undoView);
    }

    /**
     * Only the first content view is added as a child, and later calls just replace the reference.
     * This must run before isContentVisible, showUndo or showContent, which dereference
     * contentView.
     */
    public void replaceContentView(View contentView) {
        if (this.contentView == null) {
            addView(contentView);
        }
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }

    public boolean isContentVisible() {
        return contentView.getVisibility() == VISIBLE;
    }

    public void showUndo() {
        contentView.setVisibility(View.GONE);
        undoView.setVisibility(VISIBLE);
    }

    public void showContent() {
        contentView.setVisibility(VISIBLE);
        undoView.setVisibility(View.GONE);
    }
}
