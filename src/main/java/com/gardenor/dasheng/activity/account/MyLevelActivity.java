/*
 * Shows the user's current level and its descriptions, taken from the starting intent, and lets
 * the user submit a new value. setData turns those extras into text and hides either description
 * view when its text is empty. The OK button sends the trimmed input in a background task under
 * request code 1001. onPostExecute shows a dialog for a reply or a toast when there is none, and
 * closing the dialog finishes the page. A delayed scroll to the bottom runs after init and
 * whenever the input field is tapped.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

import org.json.JSONException;

public class MyLevelActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {

	private final Context mContext = MyLevelActivity.this;

	private ScrollView mScrollView;

	private EditText tv_myLecel_num;
	private Button bt_myLevel_ok;

	private TextView mTvLevel;
	private TextView mTvLevelDes;
	private TextView mTvLevelDesNew;

	private String mCurrentLevel = "0";
	private String mLevelDes = "", mLevelDesNew = "";

	/**
	 * A single shared Runnable, so every tryScrollToBottom call posts the same scroll to the
	 * bottom of the ScrollView.
	 */
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	};

	@Override
	public void setLayout() {
		setContentView(initLayout(R.layout.activity_mylevel));
	}

	@Override
	public void init() {
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "我的级别", "");

		mScrollView = (ScrollView) findViewById(R.id.scroll_root);

		tv_myLecel_num = (EditText) findViewById(R.id.tv_myLecel_num);
		bt_myLevel_ok = (Button) findViewById(R.id.bt_myLevel_ok);

		mTvLevel = (TextView) findViewById(R.id.tv_myLevel_level);// 当前级别
		mTvLevelDes = (TextView) findViewById(R.id.tv_myLevel_olddes);// 级别描述
		mTvLevelDesNew = (TextView) findViewById(R.id.tv_myLevel_newdes);// 新级别描述

		super.init();
		// Runs after the views are looked up, since the scroll task reads mScrollView.
		tryScrollToBottom();
	}

	private void tryScrollToBottom() {
		// Skips posting while mScrollView has not been looked up yet; otherwise the scroll runs
		// 500 ms later rather than at once.
		if (mScrollView != null)
			mScrollView.postDelayed(mScrollTask, 500);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();// 获取从上一个页面传入的数据
		// getStringExtra returns null for a missing extra, so each absent value replaces the
		// field's initial default with null.
		mCurrentLevel = intent.getStringExtra("currentLevel");
		mLevelDes = intent.getStringExtra("levelDes");
		mLevelDesNew = intent.getStringExtra("levelDesNew");
	}

	@Override
	public void setData() {
		super.setData();
		// Only an exact empty string shows the not-tested label; any other value is prefixed with
		// "Level ", so "3" shows "Level 3".
		if ("".equals(mCurrentLevel)) {
			mTvLevel.setText("未评测");
		} else {
			mTvLevel.setText("Level " + mCurrentLevel);
		}
		// An empty description hides its view, and a non-empty one is shown as its text.
		if (StringUtil.isEmpty(mLevelDes)) {
			mTvLevelDes.setVisibility(View.GONE);
		} else {
			mTvLevelDes.setText(mLevelDes);
		}
		if (StringUtil.isEmpty(mLevelDesNew)) {
			mTvLevelDesNew.setVisibility(View.GONE);
		} else {
			mTvLevelDesNew.setText(mLevelDesNew);
		}
	}

	@Override
	public void setEventListener() {
		bt_myLevel_ok.setOnClickListener(this);
		tv_myLecel_num.setOnClickListener(this);
		super.setEventListener();
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs for every clicked view before the switch, not only for unmatched ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_myLevel_ok:
			// Trimmed input that turns out empty shows a toast and sends nothing.
			String newmylevel = tv_myLecel_num.getEditableText().toString().trim();
			if (StringUtil.isEmpty(newmylevel)) {
				UiUtil.showToast2(mContext, "请输入周目标");
				return;
			}
			ChangeMyGoal(newmylevel);
			break;
		case R.id.tv_myLecel_num:
			tryScrollToBottom();
			break;

		default:
			break;
		}
	}

	public void ChangeMyGoal(String levelValue) {
		UiUtil.showLoading(this);
		// 1001 is the request code that onPostExecute checks for this submission.
		new SetLevelTask(this, levelValue, this, 1001).execute(new Void[0]);
	}
	
	
	/**
	 * Being static, the task holds no implicit reference to the enclosing activity, which is
	 * passed in explicitly.
	 */
	private static class SetLevelTask extends BaseAsyncTask {
		private final String levelValue;

		public SetLevelTask(Activity ctx, String levelValue, BaseAsyncTask.TaskCallback listener, int requestCode) {
			super(ctx, listener, requestCode);
			this.levelValue = levelValue;
		}

		protected ResBean sendLevel(Void... params) {
			ResBean result = null;
			try {
				result = UserDao.setWeekGoal(AppState.userId, levelValue, mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return sendLevel((Void[]) params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(MyLevelActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(mContext);
		DataCollect.onPvEvent(this, "PG_my_level");
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(MyLevelActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {
		// A result that reaches a finishing page is dropped before the loading dialog is
		// dismissed.
		if (isFinishing()) {
			return;
		}
		UiUtil.dismissLoading();
		if (requestCode == 1001) {
			ResBean goalInfo = (ResBean) result;
			// A null result (a JSONException in the task) clears the message through
			// UiUtil.clearMessage and shows a toast instead of a dialog, so the page stays open.
			if (goalInfo == null) {
				UiUtil.clearMessage(mContext);
				UiUtil.showToast2(mContext, "设置失败，请稍后重试");
				return;
			}

			// Code 1 shows the fixed success message; any other code shows remindMsg, and the
			// first button of either dialog finishes the page.
			if (1 == goalInfo.code) {
				showOptionDialog("周目标设置成功，将于下周正式生效", "我知道了", "");
			} else {
				showOptionDialog(goalInfo.remindMsg, "我知道了", "");
			}
		}
	}

	@Override
	protected void onOptionDlgBtn1Clicked() {
		super.onOptionDlgBtn1Clicked();
		finish();
	}
}
