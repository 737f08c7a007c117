/*
 * Base fragment mirroring AfastActivity. It registers with EventBus between onAttach and onDetach
 * when needEventBus returns true. From onActivityCreated it builds a loading dialog and calls the
 * FragmentWrapper hooks init, setEventListener, initData, loadData and setData in that order. It
 * also wraps layouts with a title bar via TitleHelper and offers toast helpers that resolve
 * strings through the host activity; subclasses must supply init.
 */
package com.gardenor.afast.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gardenor.afast.R;
import com.gardenor.afast.activity.AfastActivity;
import com.gardenor.afast.activity.TitleHelper;
import com.gardenor.afast.application.AfastApplication;
import com.gardenor.afast.widget.LoadingDialog;
import com.gardenor.afast.widget.TitlebarView;

import org.greenrobot.eventbus.EventBus;

public abstract class AfastFragment extends Fragment implements FragmentWrapper {

	private Dialog mLoadingDialog;

	private TitlebarView titlebarView;

	/**
	 * @return the application
	 */
	public AfastApplication getBocopApplication() {
		AfastApplication application = null;
		try {
			// Returns null when the application is not an AfastApplication; getActivity() must be
			// non-null here.
			application = (AfastApplication) getActivity().getApplication();
		} catch (ClassCastException e) {
		}
		return application;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (needEventBus()) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (needEventBus()) {
			EventBus.getDefault().unregister(this);
		}
	}

	protected View obtainTitleContentView(int contentViewId, ViewGroup container) {
		View view = View.inflate(getActivity(), contentViewId, null);
		return obtainTitleContentView(view, container);
	}

	protected View obtainTitleContentView(View contentView, ViewGroup container) {
		View view = TitleHelper.obtainTitleContentView(getActivity(),
				contentView);
		// The stored bar is what getTitlebarView returns, and it stays null until one of these
		// overloads is called.
		titlebarView = (TitlebarView) view.findViewById(R.id.afast_titlebar_view);
		return view;
	}

	public TitlebarView getTitlebarView() {
		return titlebarView;
	}

	public void showShortToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public void showShortToast(int resId) {
		// getActivity() is dereferenced, so the fragment must be attached when a resource-id toast
		// is shown.
		showShortToast(getActivity().getString(resId));
	}

	public void showLongToast(String msg) {
		showToast(msg, Toast.LENGTH_LONG);
	}

	public void showLongToast(int resId) {
		showLongToast(getActivity().getString(resId));
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(getActivity(), msg, duration).show();
	}

	public void showToast(int resId, int duration) {
		Toast.makeText(getActivity(), getActivity().getString(resId), duration)
				.show();
	}

	@Override
	public void setEventListener() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The dialog exists only from here on, so showLoadingDialog and dismissLoadingDialog must
		// not be called earlier.
		mLoadingDialog = obtainLoaingDialog();
		// Unlike the activity, these hooks run after the host activity's onCreate has finished.
		invokeTempletMothod();
	}

	public Dialog obtainLoaingDialog() {
		return new LoadingDialog(getActivity());
	}

	private void invokeTempletMothod() {
		init();
		setEventListener();
		initData();
		loadData();
		setData();
	}

	protected boolean isActivityValid() {
		// True only when the fragment is attached and its host activity is not finishing.
		return (getActivity() != null) && !getActivity().isFinishing();
	}

	@Override
	public void initData() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void setData() {

	}

	public AfastActivity getAfastActivity() {
		AfastActivity afastActivity = null;
		try {
			// Null when the host activity is not an AfastActivity.
			afastActivity = (AfastActivity) getActivity();
		} catch (ClassCastException e) {
		}
		return afastActivity;
	}

	public void showLoadingDialog() {
		mLoadingDialog.show();
	}

	public void dismissLoadingDialog() {
		mLoadingDialog.dismiss();
	}

	public Dialog getLoadingDialog() {
		return mLoadingDialog;
	}

	protected boolean needEventBus() {
		return false;
	}
}
