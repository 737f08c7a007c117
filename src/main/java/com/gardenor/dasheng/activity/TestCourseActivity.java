/*
 * Drives a three-step trial-lesson booking in which three fragments write the learner's answers
 * into a TestCourseBean and a single next button moves through them. The number of fragments on
 * the back stack tells onClick which step is active, while a global step counter in AppConfig2
 * picks the next fragment and is decremented on back. The first step's answers are uploaded by
 * ExtInfoTask. The last step checks the QQ or Skype contact, saves it with ContactCheckTask and
 * then books with ReserveTask. The profile and booking tasks both report to onPostExecute, told
 * apart by status codes 1002 and 1001.
 */
package com.gardenor.dasheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.gardenor.BroadcastReceiver.BroadcastSender;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.api.ContactApi;
import com.gardenor.dasheng.api.CourseApi;
import com.gardenor.dasheng.bean.DoReserveRep;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.TesstCourseClassTypeFragment;
import com.gardenor.dasheng.fragment.course.TestCourseNatureFragment;
import com.gardenor.dasheng.fragment.course.TestCourseSeleTimeFragment;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

/**
 * 体验课程页面
 * 
 */
public class TestCourseActivity extends AbsBaseActivity implements TaskCallback {

	protected static final String TAG = TestCourseActivity.class.getSimpleName();
	public FragmentManager mManager;
	/**
	 * Index i is the fragment shown at step i, and replaceFragment reads this array by position.
	 */
	private Fragment[] mFragments = { TestCourseNatureFragment.getInstance(), TestCourseSeleTimeFragment.getInstance(),
			TesstCourseClassTypeFragment.getInstance() };
	private Button btn_next;

	private TestCourseBean mTest;
	private DoReserveRep mReserveRep;

	// QQ号码限制位数和开头
	private String mReg = "^[1-9][0-9]{5,10}";
	/**
	 * Contact number picked in doReserve, which setReserve hands on to ReserveTask once the
	 * contact check succeeds.
	 */
	private String mNum;
	/**
	 * Last result of the profile upload, set from the status 1002 branch.
	 */
	private boolean isUpdata;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_course_testcourse));
	}

	@Override
	public void init() {
		super.init();
		// Set up whether or not a network is present at this point, as are the next button's
		// listener and the answers' bean, so back and the steps work once the network returns.
		{
			btn_next = (Button) findViewById(R.id.btn_next);
			// Fragment管理者
			mManager = getSupportFragmentManager();
			// Restarting at step 0 means the first replaceFragment shows fragment 0 and leaves the
			// counter at 1.
			AppConfig2.currentStep = 0;
			replaceFragment(AppConfig2.currentStep);
		}
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		{
			btn_next.setOnClickListener(this);
		}
	}

	@Override
	public void initData() {
		super.initData();
		{
			// 对TestCourseBean对象进行赋值
			mTest = TestCourseBean.getInstance();
			mTest.setTimeNull();
			mTest.setExInfoNull();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TestCourseActivity.class.getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TestCourseActivity.class.getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			// 当有栈中有一个Fragment的时候
			if (mManager.getBackStackEntryCount() == 1) {
				goToSeleTime();
				// 栈中有两个
			} else if (mManager.getBackStackEntryCount() == 2) {
				goToClassType();
				// 栈中有3个
			} else if (mManager.getBackStackEntryCount() == 3) {
				doReserve();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 点击预约完成时回调
	 */
	private void doReserve() {
		Logger.i(TAG, "预约完成按钮");
		// 友盟预约课程统计
		MobclickAgent.onEvent(this, "BookingClass");
		// 为TestCourseBean对象赋值
		((TesstCourseClassTypeFragment) mFragments[2]).setClssTypeNum();
		// 获取上课方式
		String classType = mTest.getClassType();
		if (!StringUtil.isEmpty(classType)) {
			if ("qq".equals(classType)) {
				// 判断QQ号不为空
				if (mTest.getQq() != null) {
					mNum = mTest.getQq();
					// With matches the whole string must fit: a non-zero digit followed by 5 to 10
					// digits, so 6 to 11 digits in all; "123456" passes, while "12345" and
					// "0123456" fail.
					if (mNum.matches(mReg)) {
						ContactCheckTask qqTask = new ContactCheckTask(this, true, mNum);
						qqTask.execute(new Void[0]);
					} else {
						showShortToast("请输入正确的QQ号码");
					}
				} else {
					showShortToast("请填写您的QQ号码");
				}
			} else if ("skype".equals(classType)) {
				if (mTest.getSkypeId() != null) {
					mNum = mTest.getSkypeId();
					// Skype IDs are only null-checked, unlike QQ numbers, before the contact check
					// runs.
					ContactCheckTask skypeTask = new ContactCheckTask(this, false, mNum);
					skypeTask.execute(new Void[0]);
				} else {
					showShortToast("请填写您的Skype号码");
				}

			}
		} else {
			showShortToast("请选择上课方式");
		}
	}

	/**
	 * Created without a callback or status code, unlike the other two tasks, and it goes on to the
	 * booking only when the server returns code 1.
	 */
	private class ContactCheckTask extends BaseAsyncTask {

		private boolean isQq;
		private String number;

		public ContactCheckTask(Activity activity, boolean isQQ, String number) {
			super(activity);
			this.number = number;
			this.isQq = isQQ;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return checkContact((Void[]) params);
		}

		protected ResBean checkContact(Void... params) {

			String type = isQq ? "qq" : "skype";
			ResBean res = null;
			try {
				res = ContactApi.updateContact(AppConfig2.userId, type, number, "y", mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (res != null) {
				// On any other code, a null response or a JSON error, this method only returns
				// null and no booking is made.
				if (1 == res.getCode()) {
					// setReserve shows a dialog and starts a task, so it runs on the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setReserve(isQq);
						}
					});
				}
			}
			return null;
		}

	}

	/**
	 * 预约体验课程
	 * 
	 * @param isTrue 是否使用QQ上课
	 */
	public void setReserve(boolean isTrue) {
		showProDialog();
		// Status 1001 routes the result to the booking branch of onPostExecute.
		ReserveTask task = new ReserveTask(this, isTrue, mTest, mNum, this, 1001);
		task.execute(new Void[0]);
	}

	/**
	 * 
	 * 预约体验课程
	 * 
	 */

	private static class ReserveTask extends BaseAsyncTask {

		private TestCourseBean testCourse;
		private boolean isQq;
		private String number;

		public ReserveTask(Activity activity, boolean isQq, TestCourseBean testCourse, String number,
				TaskCallback callback, int statusCode) {
			super(activity, callback, statusCode);
			this.testCourse = testCourse;
			this.number = number;
			this.isQq = isQq;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return reserveCourse((Void[]) params);
		}

		/**
		 * Returns null if the JSON call throws, and onPostExecute then returns quietly after
		 * dismissing the dialog.
		 */
		protected DoReserveRep reserveCourse(Void... params) {
			DoReserveRep reserveRep = null;
			try {
				reserveRep = CourseApi.reserveTestCourse(mAppContext, AppConfig2.userId, testCourse, number,
						isQq);
				LogUtil.e(TAG, "预约体验课的响应吗..." + reserveRep.getCode());
			} catch (JSONException e) {
				Logger.e(TAG, "进行约课出错的原因..." + e.toString());
			}
			return reserveRep;
		}

	}

	/**
	 * 点击下一步按钮设置上课时时回调
	 */
	private void goToClassType() {
		// 判断时间字符串不为空
		if (mTest.getTimeStr() != null && !mTest.getTimeStr().equals("")) {
			// Here the counter is 2, so this shows the class-type fragment and switches the button
			// label.
			replaceFragment(AppConfig2.currentStep);
		} else {
			showLongToast("请选择上课时间");
		}
	}

	/**
	 * 点击下一步按钮选择上课时间时回调
	 */
	private void goToSeleTime() {
		if (mTest.enLevel != null && !mTest.enLevel.equals("")) {
			if (mTest.occup != null && !mTest.occup.equals("")) {
				if (mTest.purpose != null && !mTest.purpose.equals("")) {
					// Moving to the time step waits for the profile upload; the fragment changes
					// only in onPostExecute, and only when the task returns true.
					updateExtInfo();
				} else {
					showLongToast("请选择学习目的");
				}
			} else {
				showLongToast("请选择所属人群");
			}
		} else {
			showLongToast("请选择当前英语水平");
		}

	}

	/**
	 * 设置用户扩展类别信息
	 */
	private void updateExtInfo() {
		showProDialog();
		ExtInfoTask task = new ExtInfoTask(this, mTest, this, 1002);
		task.execute(new Void[0]);
	}

	private static class ExtInfoTask extends BaseAsyncTask {

		private TestCourseBean testCourse;

		public ExtInfoTask(Activity activity, TestCourseBean testCourse, TaskCallback callback, int statusCode) {
			super(activity, callback, statusCode);
			this.testCourse = testCourse;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return updateUserExt((Void[]) params);
		}

		/**
		 * A JSON error leaves the result false, which onPostExecute reports as a failed update.
		 */
		protected Boolean updateUserExt(Void... params) {
			boolean isUpdata = false;
			try {
				isUpdata = CourseApi.updateExtInfo(mAppContext, AppConfig2.userId, testCourse);
			} catch (JSONException e) {
				Logger.e(TAG, "更新用户系统扩展类别信息出错的原因..." + e.toString());
			}
			return isUpdata;
		}

	}

	/**
	 * 替换fragment
	 */
	private void replaceFragment(int position) {
		// 索引范围判定
		if (AppConfig2.currentStep <= mFragments.length - 1) {

			// Example: starting at 0, calls at steps 0, 1 and 2 push fragments 0, 1 and 2; on the
			// third call the step equals length-1, so the label becomes the finish text and the
			// counter ends at 3, after which further calls do nothing.
			if (AppConfig2.currentStep == mFragments.length - 1) {
				btn_next.setText("预约完成");
			}
			AppConfig2.currentStep++;
			Fragment newFragment = mFragments[position];
			// Each step goes onto the back stack, keeping its size equal to the step count that
			// onClick and onKeyDown rely on.
			mManager.beginTransaction().replace(R.id.fl_fragment, newFragment).addToBackStack(null).commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (event.getKeyCode()) {
		// 点击返回键的时候
		case KeyEvent.KEYCODE_BACK:
			// Without Wi-Fi or mobile data the activity simply closes instead of stepping back.
			if (getWifi() || getNetWork()) {
				// 判断当只有一个Fragment时直接返回
				if (mManager.getBackStackEntryCount() == 1) {
					// Returning here skips the superclass back handling.
					finish();
					return result;
					// 当有两个Fragment时
				} else if (mManager.getBackStackEntryCount() == 2) {
					// Leaving step two clears the extra-info answers, and leaving step three
					// clears the chosen time.
					mTest.setExInfoNull();
					backStep();
					// 当有3个Fragment时
				} else {
					mTest.setTimeNull();
					backStep();
				}
			} else {
				finish();
			}

			break;
		}
		// In the other back cases, and for any other key, the event still goes to the superclass,
		// after the counter has been adjusted.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * 后退一步
	 */
	public void backStep() {
		// Example: stepping back from 3 gives 2, so the next confirmed time calls
		// replaceFragment(2) again.
		AppConfig2.currentStep--;
		btn_next.setText("下一步");
		Logger.i("GloableParams.TEST_COURSE >>> " + AppConfig2.currentStep);
	}

	@Override
	public void onPostExecute(Object result, int statusCode) {
		// A result that arrives after the activity has started finishing is ignored, and the
		// dialog is left untouched.
		if (this.isFinishing()) {
			return;
		}
		dismiss(mDialog);
		switch (statusCode) {
		// 体验课程预约返回的数据
		case 1001:
			DoReserveRep newResult = (DoReserveRep) result;
			if (newResult == null) {
				return;
			}
			mReserveRep = newResult;
			// Booking counts as successful only when the response code equals the string "411";
			// otherwise the server's remind message is appended to the failure toast.
			if (mReserveRep != null && "411".equals(mReserveRep.getCode())) {
				AppConfig2.reserveSuccess = true;
				Intent homeIntent = new Intent(this, HomeActivity.class);
				startActivity(homeIntent);
				showShortToast("预约成功");
				AppConfig2.needRefresh = true;
				BroadcastSender.notifyReserved(this);
				finish();
			} else {
				String info = "";
				if (mReserveRep != null) {
					info = mReserveRep.getRemindMsg();
				}
				showShortToast("预约失败" + info);
			}
			break;
		case 1002:
			// A null result skips both branches, so neither the step change nor the failure toast
			// happens.
			Boolean isSuccess = (Boolean) result;
			if (isSuccess != null) {
				isUpdata = isSuccess;
				if (isUpdata) {
					replaceFragment(AppConfig2.currentStep);
				} else {
					showShortToast("更新用户扩展信息失败，请重新提交或切换网络后重试");
				}
			}
			break;
		}

	}

	public void showProDialog() {
		// The loading dialog is created once and reused by both the profile and the booking tasks.
		if (mDialog == null) {
			mDialog = DialogUtil.createLoadingDialog(this, R.style.MyBlackBgLoadingDialog, R.layout.loading_blackdialog_round,
					R.drawable.animation_white_list, R.id.iv_whiteloading_list);
		}
		mDialog.show();
	}
}
