/*
 * Base activity that turns a view model's PageState LiveData into page UI changes. createStateful
 * gets the activity-scoped view model and registers pageObserver on its pageState, so later state
 * posts reach dispatchPageState. Error and empty states go through overridable hooks, while
 * loading and success call BaseActivity directly.
 */
package com.gardenor.baseui.mvvm.lifecycle;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.gardenor.baseui.mvvm.state.PageState;
import com.gardenor.kid.baseui.BaseActivity;

/**
 * ViewModel与LiveData实现页面数据的展示与刷新
 */
public abstract class AbsLifecycleActivity extends BaseActivity {
    /**
     * Observes with the activity as lifecycle owner, so it only receives changes while the
     * activity is active.
     */
    protected Observer<PageState> pageObserver = new Observer<PageState>() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onChanged(@Nullable PageState pageState) {
            dispatchPageState(pageState);
        }

        // Equality is tested on the constants, so a null or unknown state matches no branch and
        // changes nothing.
        public void dispatchPageState(@Nullable PageState state) {
            if (PageState.ERROR_STATE.equals(state)) {
                onPageStateError();
            } else if (PageState.EMPTY_STATE.equals(state)) {
                onPageStateEmpty();
            } else if (PageState.LOADING_STATE.equals(state)) {
                showPageLoading();
            } else if (PageState.SUCCESS_STATE.equals(state)) {
                hidePageLoading();
            }
        }
    };

    /**
     * 创建一个拥有UI状态的ViewModel
     */
    protected final <T extends AbsViewModel> T createStateful(Class<T> cls) {
        // ViewModelProviders returns the same instance for this activity and class on repeated
        // calls.
        AbsViewModel viewModel = ViewModelProviders.of(this).get(cls);
        viewModel.pageState.observe(this, pageObserver);
        return (T) viewModel;
    }

    /**
     * No pageState observation is attached here.
     */
    protected final <T extends ViewModel> T createStateless(Class<T> cls) {
        return ViewModelProviders.of(this).get(cls);
    }

    /**
     * Subclasses override these hooks to replace the default error or empty page.
     */
    protected void onPageStateError() {
        showPageErrorDefault();
    }

    protected void onPageStateEmpty() {
        showPageEmptyDefault();
    }
}
