/*
 * Lets the user pick a trial lesson day (today plus the next six days) and a time slot, and turns
 * the choice into a course-time key of the form yyyyMMdd_classId. initData fills the day labels
 * and starts two background loads: the server's list of reservable days (id 1001) and today's
 * slots (id 1002). Both results come back through onPostExecute, keyed by task id. Result 1001
 * moves the selection to the first reservable day and loads that day's slots, and result 1002
 * fills the list and preselects its first slot. When Next is tapped, the key either goes to
 * TestCourseClassTypeActivity or, when AppConfig.isAcClassOnly() is true, is reserved directly by
 * chaining task 1004 and then task 1003. The activity registers as listener 0 with MainApplication
 * in init and unregisters in onDestroy.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.analytics.StatsTracker;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.TestCourseDateAdapter;
import com.gardenor.dasheng.adapter.course.TestCourseTimeAdapter;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.bean.DoReserveRep;
import com.gardenor.dasheng.bean.ExperDataBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TestCourseTime;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 体验课第一步，选择上课时间
 * 
 *
 */
public class TestCourseSeleTimeActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener,AppointSuccessListener,BaseAsyncTask.TaskCallback{

	/**
	 * The static nested ClassTimeTask logs under this tag.
	 */
	protected static final String TAG = TestCourseSeleTimeActivity.class.getSimpleName();
	private TextView mTvYyr;
	private GridView mGvWeek;
	private GridView mGvDate;
	private ListView mLvCourse;
	private TextView mTvCourseNoData;
	private Button mBtnNext;

	/**
	 * Index i of the week and date lists stands for today plus i days, matching the offset that
	 * getDate takes.
	 */
	private ArrayList<String> mWeekList;
	private ArrayList<String> mDateList;
	private ArrayList<TestCourseTime> mCourseList;
	
	private ArrayAdapter<String> mWeekAdapter;
	private TestCourseDateAdapter mDateAdapter;
	private TestCourseTimeAdapter mCourseAdapter;
	/**
	 * Maps a slot's start text, such as "09:00", to its class id; read from MainApplication in
	 * initData.
	 */
	private HashMap<String, String> mTimeID;//上课时间对应的编号

	private SimpleDateFormat mTimeFormat;
	private SimpleDateFormat mWeekFormat;
	private SimpleDateFormat mDateFormat;//dd
	private SimpleDateFormat mClassTimeFormat;//yyyy-MM-dd
	private SimpleDateFormat mTeamClassTimeFormat;//yyyyMMdd
	
	private String mTeamClassTime;//组合上课时间，yyyyMMdd
	private String mClassID;//上课时间对应的id编号
	/**
	 * An empty or null value means no usable slot is chosen, and Next refuses to go on.
	 */
	private String mCourseTime;//课程id：yyyyMMdd_上课ID
	
	/**
	 * Offset of the first reservable day within mDateList; it keeps its old value when the
	 * server's day is not among the seven labels.
	 */
	private int mFirstDataPosition = 0;//后台返回的第一个可选时间日期
	private String mFistData = "";//后台返回的第一个时间字符串
	private TextView mTtvDate;
	private TextView mTtvFalg;
	
	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.fragment_course_testcourse_seletime));
	}

	@Override
	public void init() {
		super.init();
		// Listener key 0 is the one removed in onDestroy and notified after a successful
		// reservation in onPostExecute.
		MainApplication.getInstance().addListener(this, 0);
		initTitle(getResources().getDrawable(R.drawable.black_arrow), "选择上课时间");
		mTvYyr = (TextView) findViewById(R.id.tv_yyr);
		mGvWeek = (GridView) findViewById(R.id.gv_week);
		mGvDate = (GridView) findViewById(R.id.gv_date);
		mLvCourse = (ListView) findViewById(R.id.lv_course);
		mTvCourseNoData = (TextView) findViewById(R.id.tv_testCourse_nodata);
		
		// The tags 1 and 2 tell the two click sources apart in onItemClick.
		mGvDate.setTag(1);
		mGvDate.setOnItemClickListener(this);
		
		mLvCourse.setTag(2);
		mLvCourse.setOnItemClickListener(this);
		
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		mTimeID = MainApplication.getInstance().getmTimeID();
		mWeekList = new ArrayList<String>();
		mDateList = new ArrayList<String>();
		mCourseList = new ArrayList<TestCourseTime>();
		
		mTimeFormat = new SimpleDateFormat("yyyy年MM月dd日");
		mWeekFormat = new SimpleDateFormat("EEEE");
		mDateFormat = new SimpleDateFormat("dd");
		mClassTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
		mTeamClassTimeFormat = new SimpleDateFormat("yyyyMMdd");
		
		mTvYyr.setText("评测课的上课时长为25分钟，请提前安排好你的时间。");
		
		// Offsets 1 to 6 get weekday names, from which getDate strips the 星期 prefix.
		mWeekList.add("今天");
		for (int i = 1; i < 7; i++) {
			mWeekList.add(getDate(mWeekFormat, Calendar.DAY_OF_WEEK, i, true));
		}
		// Two-digit day-of-month labels for offsets 0 to 6; case 1001 matches the server's day
		// field against these.
		for (int i = 0; i < 7; i++) {
			mDateList.add(getDate(mDateFormat, Calendar.DAY_OF_WEEK, i, false));
		}
		//1、先获取服务器数据状态，选中第一个可选时间所在位置
		getDataState();
		//2、获取当前选中日期的课程列表
		//3、组合上课编号
		mTeamClassTime = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, 0, false);
		// Today's slots load at the same time as the reservable-day request, and a 1001 result may
		// replace them with another day's slots.
		getClassTime(getDate(mClassTimeFormat, Calendar.DAY_OF_WEEK, 0, false));
	
		
		//星期
		mWeekAdapter = new ArrayAdapter<String>(TestCourseSeleTimeActivity.this, R.layout.item_testcourse_week, R.id.tv_week, mWeekList);
		mDateAdapter = new TestCourseDateAdapter(this, mDateList, mFirstDataPosition);
		mGvWeek.setAdapter(mWeekAdapter);
		mGvDate.setAdapter(mDateAdapter);
	}
	
	/**
	 * 预约成功返回操作
	 * 
	 */
	@Override
	public void onAppointSuccess() {
		finish();
	}
	
	/**
	 * 获取服务器数据状态
	 * 
	 */
	private void getDataState() {

		new ReserveInfoTask(this, this, 1001).execute();
		
	}

    /**
     * 获取日期星期
     */
	private String getDate(SimpleDateFormat sdf, int day,int days,boolean isWeek) {
		GregorianCalendar g = new GregorianCalendar();
		g.add(day, days);
		String week = null;
		if (isWeek) {
			week = String.valueOf(sdf.format(g.getTime())).replace("星期", "");
		}else {
			week = String.valueOf(sdf.format(g.getTime()));
		}
		return week;

	}

	@Override
	protected void onTopLeftClicked() {
		super.onTopLeftClicked();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		boolean netState = NetUtil.checkNet(this);
		// The view with id left is exempt, so the title's back button works offline.
		if (v.getId() != R.id.left && !netState) {
			DialogUtil.showNoNetwork(this);
		}else {
			switch (v.getId()) {
			
			case R.id.btn_next:
				// Empty when no slot was picked or when the picked slot's start time has no entry
				// in mTimeID.
				if (TextUtils.isEmpty(mCourseTime)) {
					showLongToast("请选择上课时间");
					return;
				}else {
					// Task 1004 sets the lesson method first, and its success branch in
					// onPostExecute starts the reservation. The loading dialog shown here stays
					// open across both tasks.
					if (AppConfig.isAcClassOnly()) {
						DialogUtil.showLoading(TestCourseSeleTimeActivity.this);
						TestCourseClassTypeActivity.SetLessonMethodTask task = new TestCourseClassTypeActivity.SetLessonMethodTask(
								TestCourseSeleTimeActivity.this, this, 1004);
						task.userId = AppConfig.userId;
						task.contactType = "";
						task.contactValue = "";
						task.method = "51TalkAC";
						task.execute();
					} else {
						Intent intent = new Intent(this, TestCourseClassTypeActivity.class);
						intent.putExtra("courseTime", mCourseTime);
						startActivity(intent);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TestCourseTime info;
		// Tag 1 is the date grid, where position is the day offset; tag 2 is the slot list.
		switch ((Integer) parent.getTag()) {
		case 1:
			mDateAdapter.setSelectedIndex(position);
			mTeamClassTime = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			getDate(mTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			String result = getDate(mClassTimeFormat, Calendar.DAY_OF_WEEK, position, false);
			// The list is shown again before the fetch; getClassTime hides it if the device is
			// offline.
			mLvCourse.setVisibility(View.VISIBLE);
			mTvCourseNoData.setVisibility(View.GONE);
			getClassTime(result);
			break;
		case 2:
			info = mCourseList.get(position);
			// Only slots marked "y" can be chosen; a tap on any other slot leaves the selection
			// and mCourseTime as they were.
			if (info.getIsOpen().equals("y")) {
				mCourseAdapter.setSelectedIndex(position);
				// The key is the text before the first "-", e.g. "09:00-09:25" gives "09:00". If
				// mTimeID lacks it, no time is chosen and Next asks for one.
				String time = info.getTimeStr().split("-")[0];
				if(mTimeID.containsKey(time)){
					mClassID = mTimeID.get(time);
					mCourseTime = mTeamClassTime + "_" + mClassID;
				} else {
					mCourseTime = "";
				}
			}
		}
	}
	
	/**
	 * 获取体验课上课时间
	 * 
	 */
	private void getClassTime(String date) {
		// When offline, a message is shown and no task starts. Otherwise the loading dialog opened
		// here is closed by onPostExecute for id 1002, on both success and null.
		if (!NetUtil.checkNet(this)) {
			mTvCourseNoData.setText("网络连接失败");
			mTvCourseNoData.setVisibility(View.VISIBLE);
			mLvCourse.setVisibility(View.GONE);
		}else {
			mTvCourseNoData.setVisibility(View.GONE);
			DialogUtil.showLoading(this);
			ClassTimeTask task = new ClassTimeTask(this, this, 1002);
			task.date = date;
			task.execute();
		}
	}
	
	/**
	 * 获取体验课上课时间任务
	 * 
	 *
	 */
	private  static class ClassTimeTask extends BaseAsyncTask<Void, Void, Object> {
		
		public String date;
		
		public ClassTimeTask(Activity context, TaskCallback callback, int id) {
			super(context, callback, id);
		}


		@Override
		protected ArrayList<TestCourseTime> doInBackground(Void... params) {
			return loadClassTimes(params);
		}
		

		protected ArrayList<TestCourseTime> loadClassTimes(Void... params) {

			try {
				return TestCourseDao.getClassTime(mAppContext, AppConfig.userId, date);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.e(TAG, "回选择体验课时间出错的原因..." + e.toString());
			}
			return null;
		}
	}

	/**
	 * 加载ExperDataBean任务
	 * 
	 *
	 */
	private  static class ReserveInfoTask extends BaseAsyncTask<Void, Void, Object> {
		public ReserveInfoTask(Activity context, TaskCallback callback, int id) {
			super(context, callback, id);
		}

		@Override
		protected ExperDataBean doInBackground(Void... params) {
			return loadExperData(params);
		}

		protected ExperDataBean loadExperData(Void... params) {

			try {
				return TestCourseDao.getExperData(mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	@Override
	public void onPostExecute(Object result, int id) {
		// Results that arrive while the activity is closing are dropped.
		if (isFinishing())
			return;
		// The tasks return null when parsing throws. The loading dialog is closed, and a failed
		// class-time load also hides the list and clears the chosen time.
		if (result == null) {
			DialogUtil.dismissLoading();
			if (id == 1002) {
				mCourseTime = "";
				mLvCourse.setVisibility(View.GONE);
				mTvCourseNoData.setVisibility(View.VISIBLE);
				mTvCourseNoData.setText("网络连接失败");
			}
			return;
		}
		switch (id) {
		case 1001:
			ExperDataBean data = (ExperDataBean) result;
			// The first entry is split on "-" and its third field is treated as a day of month.
			// For example, a third field of 05 selects the mDateList label 05. An empty list shows
			// an error hint and leaves the selection unchanged.
			List<String> reservation = data.getReservationOK();
			int len = reservation == null ? 0 : reservation.size();
			if (len <= 0) {
				showErrorHint("网络连接失败，请检查网络设置");
			} else {
				mFistData = reservation.get(0);
				String[] fristTime = mFistData.split("-");
				String time = fristTime[2];
				for (int i = 0; i <  mDateList.size(); i++) {
					if (time.equals(mDateList.get(i))) {
						mFirstDataPosition = i;
						break;
					}
				}
				mDateAdapter.setSelectedIndex(mFirstDataPosition);
				mTeamClassTime = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, mFirstDataPosition, false);
				getClassTime(getDate(mClassTimeFormat, Calendar.DAY_OF_WEEK, mFirstDataPosition, false));
			}
			break;
		case 1002:
			DialogUtil.dismissLoading();
			// The first slot is preselected and mCourseTime is built from it, so Next works
			// without a tap.
			mCourseList = (ArrayList<TestCourseTime>) result;
			if (mCourseList == null || mCourseList.size() <= 0) {
				mCourseTime = "";
				mLvCourse.setVisibility(View.GONE);
				mTvCourseNoData.setVisibility(View.VISIBLE);
				mTvCourseNoData.setText("当天体验课已约满，看看其他日期吧！");
			}else {
				mLvCourse.setVisibility(View.VISIBLE);
				mCourseAdapter = new TestCourseTimeAdapter(TestCourseSeleTimeActivity.this, mCourseList);
				mLvCourse.setAdapter(mCourseAdapter);
				mCourseAdapter.setSelectedIndex(0);
				TestCourseTime info = mCourseList.get(0);
				String time = info.getTimeStr().split("-")[0];
				if(mTimeID.containsKey(time)){
					mClassID = mTimeID.get(time);
					mCourseTime = mTeamClassTime + "_" + mClassID;
				} else {
					mCourseTime = "";
				}
			}
			break;
		case 1003:
			DialogUtil.dismissLoading();
			if (result == null) {
	            Toast.makeText(getApplicationContext(),
	                    "预约失败, 请稍后再试！", Toast.LENGTH_LONG).show();
	            return;
	        }
			DoReserveRep define = (DoReserveRep) result;
	        // The codes 411 and 412 both count as success. Listeners under key 0 are notified, the
	        // success screen opens, the reserved flag is set and this activity closes; any other
	        // code shows the server's message.
	        if ("411".equals(define.getCode())||"412".equals(define.getCode())) {
	        	MainApplication.inst().notifyListeners(0);
        		Intent intent = new Intent(getApplicationContext(), TestAppointSuccessActivity.class);
        		intent.putExtra("key_hint", "预约成功，请前往Lingora官网下载AC电脑客户端上课！");
        		startActivity(intent);
        		Toast.makeText(getApplicationContext(), "预约成功",
                        Toast.LENGTH_LONG).show();
                AppConfig.testCourseReserved = true;
                finish();
			} else {
				Toast.makeText(getApplicationContext(),
						define.getRemindMsg(), Toast.LENGTH_LONG).show();
			}
			break;
		case 1004:
			ResBean bean = (ResBean) result;
			if (bean != null) {
				// Code 1 means the lesson method was accepted. The reservation then runs as task
				// 1003 with the same course time, and that case closes the loading dialog.
				if (1 == bean.getCode()) {
					TestCourseClassTypeActivity.DoReserveTask task1 = new TestCourseClassTypeActivity.DoReserveTask(TestCourseSeleTimeActivity.this, this,
							1003);
					task1.userId = AppConfig.userId;
					task1.courseTime = mCourseTime;
					task1.contactValue = "";
					task1.contactType = "";
					task1.method = "51TalkAC";
					task1.execute();
				} else {
					DialogUtil.dismissLoading();
					Toast.makeText(getApplicationContext(),
							bean.getRemindMsg(), Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(TestCourseSeleTimeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(this);
		StatsTracker.trackPage(this, "PG_choose_FT_time");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseSeleTimeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void refresh() {
		// Rebuilds the lists and formats, and reloads both the reservable days and today's slots.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		MainApplication.getInstance().removeListener(this, 0);
	}
	
}
