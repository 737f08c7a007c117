/*
 * Base presenter holding a context and a view. When the context is a FragmentActivity, it
 * registers itself on that activity's lifecycle so the annotated hooks run automatically, and the
 * destroy hook unregisters it and drops both references.
 */
package com.gardenor.ac.classroom.mvp.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class BasePresenter<V extends BaseView> implements LifecycleObserver {
    protected Context mContext;
    protected V mView;

    public BasePresenter(Context context) {
        this.mContext = context;
        // Any other context gets no lifecycle events, so onDestroy would have to be called by
        // hand.
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getLifecycle().addObserver(this);
        }
    }

    public void attachView(V view) {
        mView = view;
    }

    protected Context getContext() {
        return mContext;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getLifecycle().removeObserver(this);
        }
        // After this mView is null, so code that runs later must check it before use.
        mView = null;
        mContext = null;
    }
}
