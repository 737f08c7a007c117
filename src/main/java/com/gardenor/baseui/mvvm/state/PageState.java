package com.gardenor.baseui.mvvm.state;

/**
 * The UI state of a page, posted by its ViewModel.
 */
public enum PageState {
	LOADING_STATE, SUCCESS_STATE, EMPTY_STATE, ERROR_STATE
}
