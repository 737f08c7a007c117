/*
 * A step in the test-course flow where the user picks QQ or Skype as the class software and enters
 * their IDs. getInstance hands out one static instance so the step's state survives moving between
 * steps. initData loads the user's stored IDs from the server into the two fields. Ticking a box
 * writes the class type into the TestCourseBean singleton and unticks the other box;
 * setClssTypeNum copies the trimmed field texts into the same bean, and the back arrow leaves the
 * step and clears the chosen time.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.bean.LessionWayBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.core.BaseFragment;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 选择上课软件 QQ或者Skype
 */
public class TesstCourseClassTypeFragment extends BaseFragment<TestCourseActivity> implements View.OnTouchListener {

	private View mView;

	private RelativeLayout mRlQQ;
	private RelativeLayout mRlSkype;
	private CheckBox mCbQQ;
	private CheckBox mCbSkype;

	private TextView mTvLeft;
	private TextView mTvTitle;
	EditText mEtTestQQ;
	EditText mEtTestSkype;

	private TestCourseBean mTestCour;
	/**
	 * Matches only a whole string of one or more digits; an empty string does not match.
	 */
	private String mRegNum = "[0-9]+";

	private static final String TAG = TesstCourseClassTypeFragment.class.getSimpleName();

	/**
	 * One shared instance is returned on every call until it is destroyed. TestCourseActivity keeps
	 * it in its step list, so checkbox and field state carry over between its steps.
	 */
	private static TesstCourseClassTypeFragment mClassType = null;

	public static TesstCourseClassTypeFragment getInstance() {

		if (mClassType == null) {
			mClassType = new TesstCourseClassTypeFragment();
		}

		return mClassType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(mActivity, R.layout.fragment_course_testcourse_classtype, null);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only when this is the stored instance, so a replaced instance's destroy cannot
		// drop a newer one.
		if (mClassType == this) {
			mClassType = null;
		}
	}

	@Override
	public void init() {
		super.init();

		ll_left = (LinearLayout) mView.findViewById(R.id.left);
		mTvLeft = (TextView) mView.findViewById(R.id.tv_left);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);

		mEtTestQQ = (EditText) mView.findViewById(R.id.et_test_qq);
		mEtTestSkype = (EditText) mView.findViewById(R.id.et_test_skype);
		mRlQQ = (RelativeLayout) mView.findViewById(R.id.rl_qq);
		mRlSkype = (RelativeLayout) mView.findViewById(R.id.rl_skype);

		mCbQQ = (CheckBox) mView.findViewById(R.id.cb_qq);
		mCbSkype = (CheckBox) mView.findViewById(R.id.cb_skype);

	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		super.initData();

		mTvTitle.setText("选择上课软件");
		mTvLeft.setBackgroundDrawable(getResources().getDrawable(R.drawable.black_arrow));

		// The bean is shared, so choices made here stay in it for the activity's later steps.
		mTestCour = TestCourseBean.getInstance();

		getQqAndSkype();
	}

	/**
	 * 获取用户的QQ与Skype号码
	 * */
	private void getQqAndSkype() {

		if (!NetUtil.checkNet(getActivity())) {
			DialogUtil.showNoNetwork(mActivity);
		} else {
			QqSkypeLoadTask task = new QqSkypeLoadTask(this);
			// The task takes no inputs, so an empty array is passed.
			task.execute(new LessionWayBean[] {});
		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		ll_left.setOnClickListener(this);
		mRlQQ.setOnClickListener(this);
		mRlSkype.setOnClickListener(this);

		mCbQQ.setOnClickListener(this);
		mCbSkype.setOnClickListener(this);

		mCbQQ.setOnTouchListener(this);
		mCbSkype.setOnTouchListener(this);
	}

	/**
	 * Holds the QQ field text as of the last change the watcher saw.
	 */
	private String mBefStr;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean checkNet = NetUtil.checkNet(mActivity);

		// Without network, any view but the back arrow is refused: a checkbox is toggled again to
		// cancel its own click toggle, and the dialog is shown. Going back always works.
		if (v.getId() != R.id.left && !checkNet) {
			if (v instanceof CheckBox) {
				((CheckBox) v).toggle();
			}
			DialogUtil.showNoNetwork(mActivity);
		} else {
			switch (v.getId()) {
			// The row and its checkbox both lead to the same toggle.
			case R.id.rl_qq:
			case R.id.cb_qq:
				setCheckQQ();
				break;
			case R.id.rl_skype:
			case R.id.cb_skype:
				setCheckSkype();
				break;

			case R.id.left:
				// Pops this step off the stack, tells the activity it moved back a step, then
				// clears the chosen time in the shared bean.
				mActivity.mManager.popBackStack();
				mActivity.backStep();
				TestCourseBean.getInstance().setTimeNull();
				break;

			default:
				break;
			}
		}
	}

	/** 勾选QQ */
	final void setCheckQQ() {

		if (mCbQQ.isChecked()) {
			mCbQQ.setChecked(false);
			mTestCour.setClassType(null);
		} else {
			mCbQQ.setChecked(true);
			mTestCour.setClassType("qq");
		}

		if (mCbSkype.isChecked()) {
			mCbSkype.setChecked(false);
		}
	}

	/** 勾选Skype */
	final void setCheckSkype() {
		if (mCbSkype.isChecked()) {
			mCbSkype.setChecked(false);
			mTestCour.setClassType(null);
		} else {
			mCbSkype.setChecked(true);
			mTestCour.setClassType("skype");
		}

		if (mCbQQ.isChecked()) {
			mCbQQ.setChecked(false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!NetUtil.checkNet(mActivity)) {
				break;
			}
			switch (v.getId()) {
			case R.id.cb_qq:
				setCheckQQ();
				break;
			case R.id.cb_skype:
				setCheckSkype();
				break;
			default:
				break;
			}

			break;
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			break;
		}
		return false;
	}

	/** 保存填写的QQ与Skype号码 */
	public void setClssTypeNum() {
		String qqNum = mEtTestQQ.getText().toString().trim();
		String skype = mEtTestSkype.getText().toString().trim();

		// A value of one character or less is stored as null, the same as an empty field.
		if (qqNum == null || "".equals(qqNum) || qqNum.length() <= 1) {
			mTestCour.setQq(null);
		} else {
			mTestCour.setQq(qqNum);
		}
		if (skype == null || "".equals(skype) || skype.length() <= 1) {
			mTestCour.setSkypeId(null);
		} else {
			mTestCour.setSkypeId(skype);
		}

		LogUtil.log(TAG, " Qq >>> " + mTestCour.getQq() + " Skype >>> " + mTestCour.getSkypeId());
	}

	/** 监听QQ号输入 */
	public class QqNumberWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mBefStr = s.toString();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String aftStr = s.toString();
			// A leading zero is removed; the delete changes the text, so this callback runs again
			// on the shortened text.
			if (aftStr.startsWith("0")) {
				s.delete(0, 1);
			} else {// 不以零开始，开始判断

				int selectionStart = mEtTestQQ.getSelectionStart();
				int selectionEnd = mEtTestQQ.getSelectionEnd();
				// 最多输入15个数字
				if (aftStr.length() > 15) {
					s.delete(15, s.length());
				}
				// 不匹配正则表达式，则说明输入了其他字符
				if (!aftStr.matches(mRegNum)) {
					if (aftStr.length() > 0) {
						s.delete(selectionStart - 1, selectionEnd);
					} else {
						// The empty field, which the pattern cannot match, lands here; deleting 0
						// to 0 changes nothing.
						s.delete(0, 0);
					}
				}

			}

		}

	}

	/** Fills the QQ and Skype fields with the numbers that the user's class type holds (/User/getClassType). */
	private class QqSkypeLoadTask extends BaseAsyncTask<LessionWayBean, Void, LessionWayBean> {

		QqSkypeLoadTask(TesstCourseClassTypeFragment fragment) {
			super(fragment.mActivity);
		}

		@Override
		protected LessionWayBean doInBackground(LessionWayBean... params) {
			try {
				// A JSON error gives null, so the fields keep whatever they already hold.
				return UserDao.getClassType(AppState.userId, "", mAppContext);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(LessionWayBean way, Activity activity, boolean isActive) {
			// Fields are filled only when a result came back and the activity is still active.
			if (way != null && isActive) {
				mEtTestQQ.setText(way.qq);
				mEtTestSkype.setText(way.skype_id);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TesstCourseClassTypeFragment.class.getSimpleName());
		MobclickAgent.onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TesstCourseClassTypeFragment.class.getSimpleName());
		MobclickAgent.onPause(mActivity);
	}

}
