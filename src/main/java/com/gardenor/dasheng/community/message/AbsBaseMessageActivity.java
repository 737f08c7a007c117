/*
 * Base activity that keeps a WeakSet of unread-count listeners and passes a count to each one
 * through notifyCallback. Subclasses register listeners with addCallback and trigger
 * notifyCallback when the count changes. Both unread-change callbacks inherited from
 * MsgBaseFragment do nothing here.
 */
package com.gardenor.dasheng.community.message;

import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.MsgBaseFragment;
import com.gardenor.dasheng.util.WeakSet;

import java.util.Iterator;

public class AbsBaseMessageActivity extends AbsBaseActivity implements MsgBaseFragment.UnreadChangeListener {
    public interface UnreadListener {
        public void onUnreadCountChanged(int count);
    }

    /**
     * Created on the first addCallback, so it is null until then; every method checks for that.
     */
    private WeakSet<UnreadListener> mCallback;

    /**
     * Null listeners are ignored.
     */
    public void addCallback(UnreadListener listener) {
        if (listener != null) {
            if (mCallback == null) {
                mCallback = new WeakSet<AbsBaseMessageActivity.UnreadListener>();
            }
            mCallback.add(listener);
        }
    }

    public void removeCallback(UnreadListener listener) {
        if (listener != null) {
            if (mCallback != null) {
                mCallback.remove(listener);
            }
        }
    }

    /**
     * Removes every non-null entry through the iterator; when the set is null or empty, nothing
     * happens.
     */
    public void removeCallbacks() {
        if (mCallback != null && mCallback.size() > 0) {
            Iterator<UnreadListener> iter = mCallback.iterator();
            while (iter.hasNext()) {
                UnreadListener listener = iter.next();
                if (listener != null) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Walks the set once, dropping null entries and calling each remaining listener with the same
     * count.
     */
    public void notifyCallback(int count) {
        if (mCallback != null && mCallback.size() > 0) {
            Iterator<UnreadListener> iter = mCallback.iterator();
            while (iter.hasNext()) {
                UnreadListener listener = iter.next();
                if (listener == null) {// it may be a weak value
                    iter.remove();
                    // continue to find valid listener
                    continue;
                }
                listener.onUnreadCountChanged(count);
            }
        }
    }

    /**
     * Empty here; a subclass must override these to react to unread changes.
     */
    @Override
    public void onReplayUnreadChanged(int count) {

    }

    @Override
    public void onActivityUnreadChanged(int count) {

    }
}
