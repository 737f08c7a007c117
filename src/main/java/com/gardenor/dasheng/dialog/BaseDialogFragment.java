/*
 * Base DialogFragment that gives subclasses a transparent-background style, an application
 * Context, and a flag string read from the "flag" argument that DialogUtils writes. Android drives
 * the template: onCreate reads the flag, onCreateView delegates to createView, and each onStart
 * calls loadData. Results go back through notifyResult, which hands the flag and a Bundle to the
 * registered ResultListener.
 */
package com.gardenor.dasheng.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenor.dasheng.R;

/**
 * 自定义DialogFragment
 * 
 */
public abstract class BaseDialogFragment extends DialogFragment {
	private static String FLAG_KEY = "flag";

	/**
	 * 当前Dialog的标签
	 */
	private String flag;

	protected Context context;

	/**
	 * 返回当前Dialog的标签；
	 */
	public String getFlag() {
		return flag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				R.style.dialogfragment_completely_transparent_bg);
		// This stores the application context, not the activity; getActivity must already be
		// non-null at this point.
		context = getActivity().getApplicationContext();

		Bundle arguments = getArguments();
		// Without arguments the flag stays null, and notifyResult then reports a null flag.
		if (arguments != null) {
			flag = arguments.getString(FLAG_KEY);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return createView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs on every start, including when the dialog becomes visible again, so loadData
		// may run more than once.
		loadData();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 创建Dialog的视图
	 */
	protected abstract View createView();

	/**
	 * 在onStart时调用，用于更新UI；
	 */
	protected abstract void loadData();

	/**
	 * 监听Dialog的结果
	 */
	private ResultListener resultListener;

	/**
	 * 设置Dialog结果监听器
	 * 
	 * @param listener
	 */
	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}

	protected void notifyResult(Bundle bundle) {
		// With no listener set, the result is dropped silently.
		if (resultListener != null) {
			resultListener.onResult(getFlag(), bundle);
		}
	}

	/**
	 * 用于组件接收结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onResultReceived(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Dialog结果监听器接口；
	 */
	public interface ResultListener {
		/**
		 * 用于处理监听结果
		 * 
		 * @param flag
		 *            Dialog标签
		 * @param data
		 *            结果数据
		 */
		public void onResult(String flag, Bundle data);
	}

}
