/*
 * Base activity that keeps a list of unread-count callbacks, lets them be added and removed, and
 * pushes a count to each of them through notifyCallback. The list is created only on the first
 * addCallback, so every other method first checks for null and returns early. The two listener
 * methods from the fragment interface do nothing here.
 */
package com.gardenor.community.message;

import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.MsgBaseFragment;
import com.gardenor.dasheng.util.CallbackList;

import java.util.Iterator;

public class AbsBaseMessageActivity extends AbsBaseActivity implements
        MsgBaseFragment.UnreadChangedListener {

    /**
     * Stays null until the first non-null callback is added.
     */
    private CallbackList<UnreadCallback> mCallback;

    public interface UnreadCallback {
        void onUnreadChanged(int unread);
    }

    @Override
    public void onReplayUnreadChanged(int unread) {

    }

    @Override
    public void onActivityUnreadChanged(int unread) {

    }

    public void addCallback(UnreadCallback callback) {
        if (callback == null) {
            return;
        }
        if (mCallback == null) {
            mCallback = new CallbackList<AbsBaseMessageActivity.UnreadCallback>();
        }
        mCallback.add(callback);
    }

    public void removeCallback(UnreadCallback callback) {
        if (callback == null || mCallback == null) {
            return;
        }
        mCallback.remove(callback);
    }

    /**
     * Removes every non-null entry through the iterator; null entries, if any, stay in the list.
     */
    public void removeCallbacks() {
        if (mCallback == null || mCallback.size() <= 0) {
            return;
        }
        Iterator<UnreadCallback> iterator = mCallback.iterator();
        while (iterator.hasNext()) {
            UnreadCallback cb = iterator.next();
            if (cb != null) {
                iterator.remove();
            }
        }
    }

    /**
     * Prunes null entries while it walks the list and passes the same count to each remaining
     * callback.
     */
    public void notifyCallback(int unread) {
        if (mCallback == null || mCallback.size() <= 0) {
            return;
        }
        Iterator<UnreadCallback> iterator = mCallback.iterator();
        while (iterator.hasNext()) {
            UnreadCallback cb = iterator.next();
            if (cb == null) {
                iterator.remove();
            } else {
                cb.onUnreadChanged(unread);
            }
        }
    }

}
