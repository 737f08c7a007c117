/*
 * Base view model exposing a pageState LiveData that the lifecycle base classes observe.
 */
package com.gardenor.baseui.mvvm.lifecycle;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.gardenor.baseui.mvvm.state.PageState;

/**
 * ViewModel基类，包含UI状态标识
 */
public class AbsViewModel extends ViewModel {

    public MutableLiveData<PageState> pageState = new MutableLiveData<>();

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
