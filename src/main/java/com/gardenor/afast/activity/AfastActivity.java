/*
 * Base activity that runs a fixed setup sequence from onCreate and offers toast, loading dialog,
 * title bar and system service helpers. onCreate records network state, builds the loading dialog,
 * optionally registers with EventBus, then calls the ActivityWrapper hooks in order. Subclasses
 * must supply setLayout and init; the other hooks default to empty. Every setContentView overload
 * funnels into the two-argument one, which sets isSetView.
 */
package com.gardenor.afast.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.gardenor.afast.R;
import com.gardenor.afast.application.AfastApplication;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.afast.widget.LoadingDialog;
import com.gardenor.afast.widget.TitlebarView;

import org.greenrobot.eventbus.EventBus;

public abstract class AfastActivity extends FragmentActivity implements
		ActivityWrapper {
	private boolean isNetWork;

	private boolean isWifi;

	private boolean isSetView;

	private Dialog mLoadingDialog;

	private TitlebarView titlebarView;

	private Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Network state is read only here, so these flags reflect the moment of creation and not
		// later changes.
		isWifi = NetUtil.isWIFIConnection(this);
		isNetWork = NetUtil.isNetworkAvailable(this);
		mContext = this;
		// The dialog is built before the hooks run, so hooks such as loadData may already call
		// showLoadingDialog.
		mLoadingDialog = obtainLoaingDialog();
		if (needEventBus()) {
			EventBus.getDefault().register(this);
		}
		// Hooks run after EventBus registration, so subscriber methods can receive events posted
		// during setup.
		invokeTempletMothod(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null root drops the layout XML's root layout parameters; the view then
		// goes through the overloads below so isSetView is still set.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Null params select the one-argument super call, letting the framework apply its default
		// layout params.
		if (params == null) {
			super.setContentView(view);
		} else {
			super.setContentView(view, params);
		}
		isSetView = true;
	}	

	/**
	 * Intent data and saved state are read before setLayout, and init runs after it, so init can
	 * look up views that setLayout created.
	 */
	private void invokeTempletMothod(Bundle savedInstanceState) {
		getDataFromBefore();
		getSavedInstanceState(savedInstanceState);
		setLayout();
		init();
		setEventListener();
		initData();
		loadData();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (needEventBus()) {
			// needEventBus must return the same value here as in onCreate, so that unregistering
			// matches the earlier registration.
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Overridable factory called once in onCreate; the result is kept in mLoadingDialog for the
	 * show and dismiss helpers.
	 */
	public Dialog obtainLoaingDialog() {
		return new LoadingDialog(this);
	}

	private View obtainTitleContentView(View contentView) {
		View view = TitleHelper.obtainTitleContentView(this, contentView);
		// The lookup relies on TitleHelper giving the bar the id afast_titlebar_view.
		titlebarView = (TitlebarView) view.findViewById(R.id.afast_titlebar_view);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set content view with a title bar above it. If you want not to use the
	 * title, please use {@link AfastActivity#setContentView(View)} or
	 * {@link AfastActivity#setContentView(int)}.
	 * 
	 * @param contentView
	 */
	public void setTitleContentView(View contentView) {
		setTitleContentView(contentView, null);
	}

	/**
	 * Set content view with a title bar above it. If you want not to use the
	 * title, please use
	 * {@link AfastActivity#setContentView(View, android.view.ViewGroup.LayoutParams)}
	 * or {@link AfastActivity#setContentView(int)}.
	 * 
	 * @param contentView
	 * @param params
	 */
	public void setTitleContentView(View contentView,
			ViewGroup.LayoutParams params) {
		setContentView(obtainTitleContentView(contentView), params);
	}

	public void showShortToast(String msg) {
		// mContext is set in onCreate, so this helper and the loading dialog helpers do nothing
		// before then.
		if (mContext != null) {
			showToast(msg, Toast.LENGTH_SHORT);
		}
	}

	public void showShortToast(int resId) {
		if (mContext != null) {			
			showShortToast(getString(resId));
		}
	}

	public void showLongToast(String msg) {
		if (mContext != null) {
			showToast(msg, Toast.LENGTH_LONG);
		}
	}

	public void showToast(String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	public void showToast(int resId, int duration) {
		Toast.makeText(this, getString(resId), duration).show();
	}

	/**
	 * @return the application
	 */
	public AfastApplication getAfastApplication() {
		// Returns null instead of throwing when the app's Application class is not an
		// AfastApplication.
		AfastApplication application = null;
		try {
			application = (AfastApplication) getApplication();
		} catch (ClassCastException e) {
		}
		return application;
	}

	public void showLoadingDialog() {
		if (mContext != null) {
			mLoadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (mContext != null) {
			mLoadingDialog.dismiss();
		}
	}

	public Dialog getLoadingDialog() {
		return mLoadingDialog;
	}

	@Override
	public final WindowManager getWindowManager() {
		// Looks the service up on each call; being final, subclasses cannot replace it.
		return (WindowManager) getSystemService(WINDOW_SERVICE);
	}

	public final InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public final ActivityManager getActivityManager() {
		return (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	}

	public void hideSoftInputFromInputMethod(IBinder token) {
		getInputMethodManager().hideSoftInputFromInputMethod(token, 0);
	}

	public AfastActivity getContext() {
		return this;
	}

	@Override
	public void getDataFromBefore() {

	}

	@Override
	public void getSavedInstanceState(Bundle savedInstanceState) {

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

	@Override
	public void setEventListener() {

	}

	/**
	 * Override and return true to register with EventBus.getDefault() in onCreate and unregister in onDestroy.
	 */
	protected boolean needEventBus() {
		return false;
	}
}
