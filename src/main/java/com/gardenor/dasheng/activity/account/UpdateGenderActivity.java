/*
 * Lets the user switch between male and female and saves the choice. The value passed in under
 * "requestparameters" is shown through setCheck, and row taps change the selection through the
 * same method. Save either closes when nothing changed or sends a CourseQueryTask with type "1"
 * and the word from word2param; a non-empty reply returns newGender with RESULT_OK.
 */
package com.gardenor.dasheng.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.CourseQueryTask;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.userevent.DataCollect;

/*
 * 修改性别
 */
public class UpdateGenderActivity extends AbsBaseActivity implements View.OnClickListener, BaseAsyncTask.TaskCallback {
	private final static String TAG = UpdateGenderActivity.class.getName();

	private final static String MAN = "男";

	private final static String WOMAN = "女";

	private CheckBox mCbMan, mCbWoman;

	private Button mBtnSave;

	/**
	 * newGender tracks the current selection and delaultGender the value passed in; save compares
	 * the two.
	 */
	private String newGender, delaultGender;
	
	private RelativeLayout mLayoutMan, mLayoutWoman;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_update_gender));
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		delaultGender = intent.getStringExtra("requestparameters");
		setCheck(delaultGender);
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "修改性别", "");
		mCbMan = (CheckBox) findViewById(R.id.cb_man);
		mCbWoman = (CheckBox) findViewById(R.id.cb_woman);
		mLayoutMan = (RelativeLayout) findViewById(R.id.rl_man);
		mLayoutWoman = (RelativeLayout) findViewById(R.id.rl_woman);
		mBtnSave = (Button) findViewById(R.id.save);
		mBtnSave.setOnClickListener(this);
		mLayoutWoman.setOnClickListener(this);
		mLayoutMan.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		DataCollect.onPvEvent(this, "PG_change_gender");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_man:
			// Tapping the row that is already checked does nothing, so newGender keeps its value.
			if (mCbMan.isChecked()) {
				return;
			}
			setCheck(MAN);
			break;
		case R.id.rl_woman:
			if (mCbWoman.isChecked()) {
				return;
			}
			setCheck(WOMAN);
			break;
		case R.id.save:
			// An unchanged selection closes without a request or a result. If the value passed in
			// was neither MAN nor WOMAN, nothing is checked, and saving without a tap also just
			// closes.
			if (TextUtils.equals(newGender, delaultGender)) {
				finish();
				return;
			}
			// 如果牵扯到业务逻辑，则用异步处理
			UiUtil.showLoading(UpdateGenderActivity.this);
			new CourseQueryTask(UpdateGenderActivity.this, UpdateGenderActivity.this, 1001,
					"1", word2param(newGender)).execute(new Void[0]);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onPostExecute(Object result, int actionType) {
		// 如果页面关闭，删除响应，防止界面奔溃
		if (isFinishing()) {
			return;
		}

		if (actionType == 1001) {
			String backValue = (String) result;
			UiUtil.dismissLoading();
			// An empty reply is treated as failure and keeps the screen open; a non-empty one is
			// shown and counts as success.
			if (TextUtils.isEmpty(backValue)) {
				UiUtil.showToast2(getApplicationContext(), "修改失败，请稍后再试");
				UiUtil.clearMessage(getApplicationContext());
			} else {
				UiUtil.showToast2(getApplicationContext(), backValue);
				Intent intent0 = new Intent();
				intent0.putExtra("resultparameters", newGender);
				setResult(Activity.RESULT_OK, intent0);
				finish();
			}
		}
	}

	private String word2param(String mark) {
		// Maps MAN to "man" and every other value, null included, to "woman".
		int i = 0;
		if (TextUtils.equals(mark, MAN)) {
			i = 0;
		} else {
			i = 1;
		}
		switch (i) {
		case 0:
			return "man";
		case 1:
			return "woman";
		}
		return "";
	}

	private void setCheck(String mark) {
		// Both boxes are cleared first so at most one stays checked; an unrecognized mark leaves
		// both clear but is still stored in newGender.
		mCbMan.setChecked(false);
		mCbWoman.setChecked(false);
		if (TextUtils.equals(mark, MAN)) {
			mCbMan.setChecked(true);
		} else if (TextUtils.equals(mark, WOMAN)) {
			mCbWoman.setChecked(true);
		}
		newGender = mark;
	}
}
