/*
 * Swaps a content view in place with a loading, no-data or network-error view inside the content
 * view's own parent. build captures that parent and the content view's layout params, so the
 * content view must already be attached, or the first state view added fails on a null parent.
 * setState hides the content view or removes the state view being left, then shows the content
 * view or adds the new state view with the same params. State views are created lazily and cached,
 * so the data and listener setters may run before or after the first setState.
 */
package com.gardenor.dasheng.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 页面状态辅助类
 */
public class PageStateHelper {

    private View mContentView;
    /**
     * The view now on screen; starts as the content view and is what showStateView takes down
     * next.
     */
    private View mCurrentView;

    private Context mContext;
    private ViewGroup mParent;
    private ViewGroup.LayoutParams mParams;

    /**
     * Null at first, so the first setState call never takes the same-state early return.
     */
    private PageState mState;

    private View mLoadingView;
    private View mNoDataView;
    private View mNetErrorView;

    private PageStateHelper(@NonNull View contentView) {
        mContentView = contentView;
        mCurrentView = contentView;

        mContext = contentView.getContext();

        mParent = (ViewGroup) contentView.getParent();

        mParams = contentView.getLayoutParams();

        mState = null;
    }

    public static PageStateHelper build(@NonNull View contentView) {
        return new PageStateHelper(contentView);
    }

    public void setState(PageState state) {
        // Repeating the current state does nothing, so LOADING twice does not restart the
        // animation, and a view swapped in through setNoDataView or setNetErrorView while its
        // state is shown stays hidden until the state changes and comes back.
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case NO_DATA:
                if (mNoDataView == null) {
                    // NO_DATA and NET_ERROR use separate instances of the same view class, so each
                    // keeps its own icon, text and button.
                    mNoDataView = new TalkPageErrorStateView(mContext);
                }
                showStateView(mNoDataView);
                break;
            case NET_ERROR:
                if (mNetErrorView == null) {
                    mNetErrorView = new TalkPageErrorStateView(mContext);
                }
                showStateView(mNetErrorView);
                break;
            case FINISHED:
                showStateView(mContentView);
                break;
            case LOADING:
                if (mLoadingView == null) {
                    mLoadingView = new TalkLoadingView(mContext);
                }
                ((TalkLoadingView) mLoadingView).startLoadingAnim();
                showStateView(mLoadingView);
                break;
        }
    }

    private void showStateView(View stateView) {
        // The old view comes down before the new one goes up, so only one of them is visible at a
        // time.
        removeStateView(mCurrentView);
        mCurrentView = stateView;
        if (mCurrentView == mContentView) {
            mContentView.setVisibility(View.VISIBLE);
        } else {
            addStateView(mCurrentView);
        }
    }

    private void addStateView(View stateView) {
        if (stateView != null) {
            ViewParent parent = stateView.getParent();
            if (parent != mParent) {
                // Added without an index, so the state view goes to the end of the parent's
                // children with the content view's params; a view already in this parent is not
                // added twice.
                mParent.addView(stateView, mParams);
            }
        }
    }

    private void removeStateView(View stateView) {
        if (stateView == null || stateView.getParent() != mParent) {
            return;
        }
        // The content view is only hidden, never removed, so it keeps its place and params for
        // FINISHED.
        if (stateView == mContentView) {
            mContentView.setVisibility(View.GONE);
            return;
        }
        // The loading animation is stopped before its view leaves the parent.
        if (stateView instanceof TalkLoadingView) {
            ((TalkLoadingView) stateView).stopLoadingAnim();
        }
        mParent.removeView(stateView);
    }

    public void setNoDataStateData(@NonNull int hintIconRes, String hintText) {
        // Creating the view here lets the data be ready before NO_DATA is first shown; a custom
        // view set through setNoDataView that is not a TalkPageErrorStateView ignores this call.
        if (mNoDataView == null) {
            mNoDataView = new TalkPageErrorStateView(mContext);
            ((TalkPageErrorStateView) mNoDataView).setData(hintIconRes, hintText);
        } else {
            if (mNoDataView instanceof TalkPageErrorStateView) {
                ((TalkPageErrorStateView) mNoDataView).setData(hintIconRes, hintText);
            }
        }
    }

    public void setNoDataStateListener(String btnText, View.OnClickListener listener) {
        if (mNoDataView == null) {
            mNoDataView = new TalkPageErrorStateView(mContext);
            ((TalkPageErrorStateView) mNoDataView).setRetryButtonListener(btnText, listener);
        } else {
            if (mNoDataView instanceof TalkPageErrorStateView) {
                ((TalkPageErrorStateView) mNoDataView).setRetryButtonListener(btnText, listener);
            }
        }
    }

    public void setNetErrorStateData(@NonNull int hintIconRes, String hintText) {
        if (mNetErrorView == null) {
            mNetErrorView = new TalkPageErrorStateView(mContext);
            ((TalkPageErrorStateView) mNetErrorView).setData(hintIconRes, hintText);
        } else {
            if (mNetErrorView instanceof TalkPageErrorStateView) {
                ((TalkPageErrorStateView) mNetErrorView).setData(hintIconRes, hintText);
            }
        }
    }

    /**
     * Same pattern for the network-error view; a null listener leaves its retry button hidden.
     */
    public void setNetErrorStateListener(String btnText, View.OnClickListener listener) {
        if (mNetErrorView == null) {
            mNetErrorView = new TalkPageErrorStateView(mContext);
            ((TalkPageErrorStateView) mNetErrorView).setRetryButtonListener(btnText, listener);
        } else {
            if (mNetErrorView instanceof TalkPageErrorStateView) {
                ((TalkPageErrorStateView) mNetErrorView).setRetryButtonListener(btnText, listener);
            }
        }
    }

    /**
     * Null until LOADING has been set once.
     */
    public View getLoadingView() {
        return mLoadingView;
    }

    public void setNoDataView(View noDataView) {
        mNoDataView = noDataView;
    }

    public View getNoDataView() {
        return mNoDataView;
    }

    public void setNetErrorView(View netErrorView) {
        mNetErrorView = netErrorView;
    }

    public View getNetErrorView() {
        return mNetErrorView;
    }

    /**
     * FINISHED brings back the content view; the other three show a state view.
     */
    public enum PageState {
        LOADING,
        NO_DATA,
        NET_ERROR,
        FINISHED
    }

}
