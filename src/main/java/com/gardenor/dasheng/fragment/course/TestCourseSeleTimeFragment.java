/*
 * Shows the trial-lesson booking step where the user picks a date in the coming week and then a
 * lesson time on that date. initData fills the weekday and day-of-month grids and starts
 * DataStateTask, which loads the bookable dates and then starts ClassTimeTask for the first of
 * them. Later date taps start ClassTimeTask again. A time tap stores "yyyyMMdd_timeID" in the
 * shared TestCourseBean. mDataOkList, mDateList, mTeamClassTime and mTimeID are shared between the
 * click listeners and the task callbacks, which all run on the UI thread.
 */
package com.gardenor.dasheng.fragment.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TestCourseActivity;
import com.gardenor.dasheng.adapter.course.TestCourseDateAdapter;
import com.gardenor.dasheng.adapter.course.TestCourseTimeAdapter;
import com.gardenor.dasheng.bean.ExperDataBean;
import com.gardenor.dasheng.bean.TestCourseBean;
import com.gardenor.dasheng.bean.TestCourseTime;
import com.gardenor.dasheng.callback.RefreshListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.core.BaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/** 
 * 体验课-选择时间界面
 */
public class TestCourseSeleTimeFragment extends BaseFragment<TestCourseActivity> implements RefreshListener {

	protected static final String TAG = TestCourseSeleTimeFragment.class.getSimpleName();
	private View mView;
	private TextView mTvLeft, mTvTitle, mTtvDate, mTvYyr, mTtvFalg;
	private GridView mGvWeek, mGvDate;
	ListView mLvCourse;
	/**
	 * Each format is made once in initData and used only on the UI thread.
	 */
	private SimpleDateFormat mTimeFormat, mWeekFormat, mDateFormat, mClassTimeFormat, mTeamClassTimeFormat;
	private ArrayAdapter<String> mWeekAdapter;
	private ArrayList<String> mWeekList;
	ArrayList<String> mDateList;
	ArrayList<TestCourseTime> mCourseList;
	TestCourseTimeAdapter mCourseAdapter;
	private TestCourseDateAdapter mDateAdapter;
	String mClassID;
	/**
	 * The chosen date as yyyyMMdd; it becomes the prefix of the value stored in TestCourseBean
	 * when a time is picked.
	 */
	String mTeamClassTime;

	// 正常显示时间的日期数组
	List<String> mDataOkList = null;
	/**
	 * Unused here apart from its declaration.
	 */
	private List<String> mDataNoList = null;
	// 记录第一个日期是哪天
	int mFirstDataPosition = 0;
	// 上课时间与时间ID的对应表
	HashMap<String, String> mTimeID;
	private TextView tv_testCourse_nodata;
	// 默认的第一个日期
	String mFistData = "";
	/**
	 * Held by getInstance and cleared in onDestroy, so at most one fragment is reused until it is
	 * destroyed.
	 */
	private static TestCourseSeleTimeFragment mSeleTimeFragment = null;

	/**
	 * Returns one shared instance, created on the first call or after the previous one is destroyed.
	 */
	public static TestCourseSeleTimeFragment getInstance() {
		if (null == mSeleTimeFragment) {
			mSeleTimeFragment = new TestCourseSeleTimeFragment();
		}
		return mSeleTimeFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(mActivity, R.layout.fragment_course_testcourse_seletime, null);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance currently held is cleared, so destroying some other copy does not drop
		// the live singleton.
		if (mSeleTimeFragment == this) {
			mSeleTimeFragment = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void init() {
		super.init();
		ll_left = (LinearLayout) mView.findViewById(R.id.left);
		mTvLeft = (TextView) mView.findViewById(R.id.tv_left);
		mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
		mTvYyr = (TextView) mView.findViewById(R.id.tv_yyr);
		mGvWeek = (GridView) mView.findViewById(R.id.gv_week);
		mGvDate = (GridView) mView.findViewById(R.id.gv_date);
		mLvCourse = (ListView) mView.findViewById(R.id.lv_course);
		tv_testCourse_nodata = (TextView)mView.findViewById(R.id.tv_testCourse_nodata);
		
		mTvTitle.setText("选择上课时间");
		mTvLeft.setBackgroundResource(R.drawable.black_arrow);
	}

	@SuppressLint("NewApi")
	@Override
	public void initData() {
		super.initData();
		// Without WiFi or mobile data the lists stay null and no adapters are set.
		if (getWifi() || getNetWork()) {
			mTimeID = MainApplication.getInstance().getmTimeID();
			// 初始化
			mWeekList = new ArrayList<String>();
			mDateList = new ArrayList<String>();
			mCourseList = new ArrayList<TestCourseTime>();
			// Stays empty until DataStateTask answers, so until then every date tap shows the
			// no-data text.
			mDataOkList = new ArrayList<String>();
			// 初始化相应的格式
			mTimeFormat = new SimpleDateFormat("yyyy年MM月dd日");
			mWeekFormat = new SimpleDateFormat("EEEE");
			mDateFormat = new SimpleDateFormat("dd");
			mClassTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
			mTeamClassTimeFormat = new SimpleDateFormat("yyyyMMdd");
			// 设置数据
			mTvYyr.setText(mTimeFormat.format(new Date()));
			mWeekList.add("今天");

			// Labels for today+1 to today+6 as weekday names with "星期" removed, so "星期三" becomes
			// "三"; index 0 is "今天".
			for (int i = 1; i < 7; i++) {
				mWeekList.add(getDate(mWeekFormat, Calendar.DAY_OF_WEEK, i, true));
			}
			for (int i = 0; i < 7; i++) {
				// Two-digit days of the month for today through today+6, such as "28", "29", "30",
				// "01" across a month end. Their positions match mWeekList.
				mDateList.add(getDate(mDateFormat, Calendar.DAY_OF_WEEK, i, false));
			}
			// The task is asynchronous, so its callback runs after this method returns and
			// overrides the default date set just below.
			getDataState();
			mTeamClassTime = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, 0, false);
			// 设置适配器
			mWeekAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_testcourse_week, R.id.tv_week, mWeekList);
			mDateAdapter = new TestCourseDateAdapter(mActivity, mDateList, mFirstDataPosition);
			mGvWeek.setAdapter(mWeekAdapter);
			mGvDate.setAdapter(mDateAdapter);
		}
	}

	/**
	 * Linear search that returns true only when nowStr exactly equals an entry. nowStr is
	 * "yyyy-MM-dd" text, and an empty list always yields false.
	 */
	public boolean nowPositionIsOk(String nowStr) {
		boolean nowPositionIsOk = false;
		for (int i = 0; i < mDataOkList.size(); i++) {
			if (nowStr.equals(mDataOkList.get(i))) {
				nowPositionIsOk = true;
				break;
			}
		}
		return nowPositionIsOk;
	}

	/**
	 * 获取状态正常的日期
	 */
	private void getDataState() {
		if (!NetUtil.checkNet(mActivity)) {
			DialogUtil.showNoNetwork(mActivity);
		} else {
			new DataStateTask(this).execute();
		}
	}

	/** 按格式返回从今天起偏移 amount 个单位后的日期，flag 为 true 时去掉“星期” */
	private String getDate(SimpleDateFormat sdf, int calendarField, int amount, boolean flag) {
		GregorianCalendar gc = new GregorianCalendar();
		// Adding to DAY_OF_WEEK moves the calendar by whole days, so amount is a day offset from
		// the current time. Each call starts from a fresh calendar, so offsets never accumulate.
		gc.add(calendarField, amount);
		String str = new String(sdf.format(gc.getTime()));
		if (flag) {
			str = str.replace("星期", "");
		}
		Logger.i("日期 >>>  " + str);

		return str;
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (getWifi() || getNetWork()) {
			ll_left.setOnClickListener(this);
			mGvDate.setOnItemClickListener(new DateItemClickListener());
			mLvCourse.setOnItemClickListener(new CourseItemClickListener());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean networkAvailable = NetUtil.checkNet(mActivity);
		// Going back works offline; any other click needs a connection, or the no-network dialog
		// is shown instead.
		if (v.getId() != R.id.left && !networkAvailable) {
			DialogUtil.showNoNetwork(mActivity);
		} else {
			switch (v.getId()) {
			case R.id.left:
				//点击返回键时，清空已选择的时间和外教
				mActivity.finish();//获取这个activity，finish
				mActivity.mManager.popBackStack();
				mActivity.backStep();
				// The time and teacher choices are cleared so a later visit starts with no
				// selection.
				TestCourseBean.getInstance().setTimeNull();//清空时间选择
				TestCourseBean.getInstance().setExInfoNull();//清空外教老师选择
				
				break;

			case R.id.link_error:
				// Registers this fragment as the RefreshListener before isNetWork() runs, so
				// refresh() can rebuild the screen once the network returns.
				setRefreshListener(this);
				isNetWork();
				break;
			}
		}

	}

	/** 选择完日期后,获取对应日期的班级安排 */
	private void getClassTime(String str) {
		// 设置日期对应的班级表
		if (getWifi() || getNetWork()) {
			new ClassTimeTask(this, str).execute();
		} else {
			DialogUtil.showNoNetwork(mActivity);
		}
	}

	class DateItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Restyles every visible cell: the tapped one gets the yellow ring and white text, and
			// the rest get white rings and black text.
			for (int i = 0; i < parent.getCount(); i++) {
				View v = parent.getChildAt(i);
				if (position == i) {
					mTtvDate = (TextView) view.findViewById(R.id.tv_date);
					mTtvDate.setBackgroundResource(R.drawable.btn_ring_yellow);
					mTtvDate.setTextColor(Color.WHITE);
				} else {
					mTtvDate = (TextView) v.findViewById(R.id.tv_date);
					mTtvDate.setBackgroundResource(R.drawable.btn_ring_white);
					mTtvDate.setTextColor(Color.BLACK);
				}
			}
			// 记录所选的日期
			mTeamClassTime = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			String str = getDate(mTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			mTvYyr.setText(str);
			// Any earlier time choice is dropped, since it belonged to the previous date.
			TestCourseBean.getInstance().setTimeStr("");
			// 设置日期对应的班级表
			String nowStr = getDate(mClassTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			Logger.i("dg", "选择的日期 >>> " + nowStr + "  mTeamClassTime >> " + mTeamClassTime);
			boolean nowPositionIsOk = nowPositionIsOk(nowStr);
			LogUtil.log(TAG, "nowPositionIsOk-->" + nowPositionIsOk);
			// Only dates the server reported as bookable trigger a request; others hide the list
			// and show the no-data text without any network call.
			if (nowPositionIsOk) {
				mLvCourse.setVisibility(View.VISIBLE);
				tv_testCourse_nodata.setVisibility(View.INVISIBLE);
				getClassTime(nowStr);
			} else {
				mLvCourse.setVisibility(View.INVISIBLE);
				tv_testCourse_nodata.setVisibility(View.VISIBLE);
			}

		}
	}

	class CourseItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows whose isOpen is not "y" ignore the tap and leave the current selection
			// unchanged.
			String isOpen = mCourseList.get(position).getIsOpen();
			if (isOpen.equals("y")) {
				mCourseAdapter.setSelectedIndex(position);
				//设置选择的时间ID
				String mClassTime = mCourseList.get(position).getTimeStr().split("-")[0];
				// For a start time that maps to ID 7 and a date of 20240105, the bean gets
				// "20240105_7". An unknown start time clears both the ID and the stored time
				// string.
				if (mClassTime != null && mTimeID.containsKey(mClassTime)) {
					mClassID = mTimeID.get(mClassTime);
					// 设置时间格式
					TestCourseBean.getInstance().setTimeStr(mTeamClassTime+"_"+mClassID);
				} else {
					mClassID = null;
					TestCourseBean.getInstance().setTimeStr("");
				}
			}
		}
	}

	/** Loads the dates that still take trial lessons (/FreeTrail/getExperDataInfo); the first is the default date. */
	private class DataStateTask extends BaseAsyncTask<Void, Void, ExperDataBean> {

		DataStateTask(TestCourseSeleTimeFragment fragment) {
			super(fragment.mActivity);
		}

		@Override
		protected ExperDataBean doInBackground(Void... params) {
			try {
				return TestCourseDao.getExperData(mAppContext);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ExperDataBean data, Activity activity, boolean isActive) {
			// A failed request, a parse error, an inactive screen or an empty date list leaves the
			// defaults unchanged.
			if (data == null || !isActive || data.getReservationOK() == null || data.getReservationOK().isEmpty()) {
				return;
			}
			mDataOkList = data.getReservationOK();
			mFistData = mDataOkList.get(0);
			// The day part of the first "yyyy-MM-dd" entry is searched among the day numbers. For
			// example, "…-…-29" finds "29" at position 2. A day outside the shown week gives -1,
			// which is clamped to 0.
			mFirstDataPosition = Math.max(0, mDateList.indexOf(mFistData.split("-")[2]));
			// "yyyy-MM-dd" becomes "yyyyMMdd", which matches the format used when a date is
			// tapped.
			mTeamClassTime = mFistData.replace("-", "");
			// The adapter is rebuilt because the highlighted position is passed only through its
			// constructor.
			mDateAdapter = new TestCourseDateAdapter(mActivity, mDateList, mFirstDataPosition);
			mGvDate.setAdapter(mDateAdapter);
			// Loads the times for the default date straight away, without waiting for a tap.
			getClassTime(mFistData);
		}
	}

	/** Loads the lesson times of one date (/FreeTrail/getClassTime) into the list. */
	private class ClassTimeTask extends BaseAsyncTask<Void, Void, ArrayList<TestCourseTime>> {
		private final String date;

		ClassTimeTask(TestCourseSeleTimeFragment fragment, String date) {
			super(fragment.mActivity);
			this.date = date;
		}

		@Override
		protected ArrayList<TestCourseTime> doInBackground(Void... params) {
			try {
				return TestCourseDao.getClassTime(mAppContext, AppState.userId, date);
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<TestCourseTime> times, Activity activity, boolean isActive) {
			if (!isActive) {
				return;
			}
			// A failed load shows the no-data text and keeps the previous list and adapter in
			// place.
			if (times == null) {
				mLvCourse.setVisibility(View.INVISIBLE);
				tv_testCourse_nodata.setVisibility(View.VISIBLE);
				return;
			}
			// The new list replaces mCourseList, so the positions the time listener reads match
			// the adapter being shown.
			mCourseList = times;
			mCourseAdapter = new TestCourseTimeAdapter(mActivity, mCourseList);
			mLvCourse.setAdapter(mCourseAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(TestCourseSeleTimeFragment.class.getSimpleName());
		MobclickAgent.onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(TestCourseSeleTimeFragment.class.getSimpleName());
		MobclickAgent.onPause(mActivity);
	}
	
	@Override
	public void refresh() {
		// Runs the same setup sequence again: views first, then listeners, then data, because
		// listeners and data use the views that init finds.
		this.init();
		this.setEventListener();
		this.initData();
		this.onResume();
	}
}
