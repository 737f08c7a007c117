/*
 * Base fragment that maps a view model's PageState LiveData to loading, error and empty page UI.
 * createStateful binds pageObserver to the fragment's lifecycle, and each change is routed by
 * dispatchPageState.
 */
package com.gardenor.baseui.mvvm.lifecycle;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;

import com.gardenor.baseui.mvvm.state.PageState;
import com.gardenor.kid.baseui.BaseFragment;

public abstract class AbsLifecycleFragment extends BaseFragment {

    protected Observer<PageState> pageObserver = new Observer<PageState>() {
        @SuppressWarnings("ConstantConditions")
        @Override
        public void onChanged(@Nullable PageState pageState) {
            dispatchPageState(pageState);
        }

        // Error and empty states call the BaseFragment defaults directly, so subclasses have no
        // hook here; null or unknown states are ignored.
        public void dispatchPageState(@Nullable PageState state) {
            if (PageState.ERROR_STATE.equals(state)) {
                showPageErrorDefault();
            } else if (PageState.EMPTY_STATE.equals(state)) {
                showPageEmptyDefault();
            } else if (PageState.LOADING_STATE.equals(state)) {
                showPageLoading();
            } else if (PageState.SUCCESS_STATE.equals(state)) {
                hidePageLoading();
            }
        }
    };

    /**
     * The view model is scoped to this fragment, not to its activity.
     */
    protected <T extends AbsViewModel> T createStateful(Class<T> cls) {
        AbsViewModel viewModel = ViewModelProviders.of(this).get(cls);
        viewModel.pageState.observe(this, pageObserver);
        return (T) viewModel;
    }

    /**
     * Returns the view model without observing its pageState.
     */
    protected <T extends AbsViewModel> T createStateless(Class<T> cls) {
        return ViewModelProviders.of(this).get(cls);
    }
}
