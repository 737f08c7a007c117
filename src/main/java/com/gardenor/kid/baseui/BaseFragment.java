package com.gardenor.kid.baseui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.PageStateHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of fragments built from one layout, with loading, error and empty states that cover it.
 * Once the view exists it runs initView, then initParam with the arguments, then loadData.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	private PageStateHelper stateHelper;

	public abstract int getLayoutId();

	/** Finds and sets up the views of the inflated layout. */
	public abstract void initView(View root);

	/** Reads the fragment's arguments (null when none were set). */
	public abstract void initParam(Bundle args);

	public abstract void loadData();

	/**
	 * Override and return true for a fragment that receives EventBus events (@Subscribe); it is
	 * registered while attached.
	 */
	public boolean needEventBus() {
		return false;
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
		if (needEventBus()) {
			EventBus.getDefault().unregister(this);
		}
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout frame = new FrameLayout(inflater.getContext());
		View content = inflater.inflate(getLayoutId(), frame, false);
		frame.addView(content);
		stateHelper = PageStateHelper.build(content);
		return frame;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(((ViewGroup) view).getChildAt(0));
		initParam(getArguments());
		loadData();
	}

	@Override
	public void onClick(View v) {
	}

	/** Called by the retry button of the error page; loads the data again. */
	public void onRetry() {
		loadData();
	}

	public void showPageLoading() {
		stateHelper.setState(PageStateHelper.PageState.LOADING);
	}

	public void hidePageLoading() {
		stateHelper.setState(PageStateHelper.PageState.FINISHED);
	}

	public void showPageErrorDefault() {
		stateHelper.setNetErrorStateData(R.drawable.icon_empty_content, "网络不给力，请稍后重试");
		stateHelper.setNetErrorStateListener("重新加载", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetry();
			}
		});
		stateHelper.setState(PageStateHelper.PageState.NET_ERROR);
	}

	public void showPageEmptyDefault() {
		showPageEmpty(R.drawable.icon_empty_content, "这里还没有内容");
	}

	/** The empty page with its own picture and hint. */
	public void showPageEmpty(int iconRes, String text) {
		stateHelper.setNoDataStateData(iconRes, text);
		stateHelper.setState(PageStateHelper.PageState.NO_DATA);
	}
}
