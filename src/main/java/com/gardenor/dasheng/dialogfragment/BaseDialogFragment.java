package com.gardenor.dasheng.dialogfragment;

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
 * Base for dialogs. Subclasses build the view once and fill it on every onStart. Results go back
 * through an optional listener, tagged with tagKey.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/** 上下文 */
	protected Context context;
	/** 获取TAG时，此变量为key */
	private String tagKey = "flag";
	/** 回调 */
	private ResultListener resultListener;

	/**
	 * 获取用于传递的信息的key值
	 */
	public String getTagKey() {
		return tagKey;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogfragment_completely_transparent_bg);
		// Holds the application context, so it outlives the activity. A call before the fragment
		// is attached fails here.
		context = getActivity().getApplicationContext();
		Bundle args = getArguments();
		if (args != null) {// 从参数中读取新的tagKey
			// The value read here replaces the key for this instance only. If the
			// arguments hold no entry under the current key, it becomes null.
			tagKey = args.getString(tagKey);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createContentView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, also when coming back to the dialog, so initContent must be safe to
		// repeat.
		initContent();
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
	 * 处理onActivityResult结果，默认空实现
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onChildResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 创建内容
	 */
	protected abstract View createContentView();

	/**
	 * 初始化数据
	 */
	protected abstract void initContent();


	/**
	 * 设置结果回调
	 */
	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * 通知返回
	 */
	protected void notifyResult(Bundle bundle) {
		// With no listener set, the result is dropped without a message.
		if (resultListener != null) {
			resultListener.onResult(getTagKey(), bundle);
		}
	}
	public interface ResultListener {
		void onResult(String tag, Bundle bundle);
	}
}
