package com.gardenor.kid.baseui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.PageStateHelper;

/**
 * Base of the kids' screens: a title bar over the subclass layout, and loading, error and empty
 * states that cover the layout. onCreate runs initParam, then initView, then loadData.
 */
public abstract class BaseActivity extends AppCompatActivity {

	private LinearLayout titleBar;
	private TextView titleLeft;
	private TextView titleText;
	private FrameLayout titleRight;
	private PageStateHelper stateHelper;

	/** The subclass layout, shown under the title bar. */
	public abstract int getLayoutId();

	/** Reads the start arguments (the intent's extras; null when it has none). */
	public abstract void initParam(Bundle savedInstanceState);

	/** Finds and sets up the views of the inflated layout. */
	public abstract void initView(View view);

	/** Starts loading the page's data. */
	public abstract void loadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(createTitleBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
		FrameLayout container = new FrameLayout(this);
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		View content = LayoutInflater.from(this).inflate(getLayoutId(), container, false);
		container.addView(content);
		setContentView(root);
		stateHelper = PageStateHelper.build(content);

		initParam(getIntent().getExtras());
		initView(content);
		loadData();
	}

	private View createTitleBar() {
		titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(0xFFFFFFFF);
		titleLeft = new TextView(this); // 返回 on the back art, as the app's other title bars lay it
		titleLeft.setBackgroundResource(R.drawable.ic_back_black);
		titleLeft.setText(R.string.words_back);
		titleLeft.setTextColor(0xFF1E88E5);
		titleLeft.setPadding(dp(4), dp(4), dp(4), dp(4));
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLeft();
			}
		});
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		leftParams.leftMargin = dp(12);
		titleBar.addView(titleLeft, leftParams);
		titleText = new TextView(this);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(0xFF1E1E1E);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleBar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		titleRight = new FrameLayout(this);
		titleRight.setPadding(dp(12), 0, dp(12), 0);
		titleRight.setMinimumWidth(dp(48));
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickRight();
			}
		});
		titleBar.addView(titleRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		titleBar.setVisibility(View.GONE);
		return titleBar;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** Shows the title bar with a back button and the title. */
	public void initTitle(String title) {
		initTitle(R.drawable.ic_back_black, title, 0);
	}

	/** Shows the title bar; the left icon is the back word's background, a right icon id of 0 leaves that side empty. */
	public void initTitle(int leftIconRes, String title, int rightIconRes) {
		titleBar.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(leftIconRes);
		titleText.setText(title);
		if (rightIconRes != 0) {
			ImageView right = new ImageView(this);
			right.setImageResource(rightIconRes);
			setTitleBarRight(right);
		}
	}

	/** Puts view on the right of the title bar; a tap on it calls onClickRight. */
	public void setTitleBarRight(View view) {
		titleBar.setVisibility(View.VISIBLE);
		titleRight.removeAllViews();
		titleRight.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
	}

	/** The back button: closes the screen. */
	public void onClickLeft() {
		finish();
	}

	public void onClickRight() {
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
		showPageEmptyContent("这里还没有内容");
	}

	public void showPageEmptyContent(String hint) {
		stateHelper.setNoDataStateData(R.drawable.icon_empty_content, hint);
		stateHelper.setState(PageStateHelper.PageState.NO_DATA);
	}
}
