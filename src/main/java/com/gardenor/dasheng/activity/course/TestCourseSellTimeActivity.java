/*
 * Lets the user pick a date and time slot for a trial lesson, then either book it here or pass the
 * choice on to TestCourseClassTypeActivity. initData builds seven weekday and day-of-month labels
 * starting today and starts ExperDataTask (request 1001). That result fixes the first reservable
 * cell and fills a ViewPager with one TestCourseTimeFragment per returned entry. Date-grid clicks
 * and pager swipes keep each other, the grid selection and a sliding indicator dot in step. The
 * next button either opens TestCourseClassTypeActivity or runs requests 1004 and then 1003 from
 * onPostExecute.
 */
package com.gardenor.dasheng.activity.course;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.TalkFragmentPagerAdapter;
import com.gardenor.dasheng.adapter.course.TestCourseDateAdapter;
import com.gardenor.dasheng.adapter.course.TestCourseTimeFragment;
import com.gardenor.dasheng.bean.DoReserveRep;
import com.gardenor.dasheng.bean.ExperDataBean;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.TestCourseDao;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ViewUtils;
import com.gardenor.userevent.DataCollect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import skin.support.facade.SkinCompat;

/**
 * @Annotation 试听课选课之选择时间
 * 
 */
public class TestCourseSellTimeActivity extends AbsBaseActivity implements
		AppointSuccessListener, TaskCallback {

	protected static final String TAG = "TestCourseSellTimeActivity";

	private TextView mTvYyr;
	private GridView mGvWeek;
	private GridView mGvDate;
	private Button mBtnNext;
	private ArrayAdapter<String> mWeekAdapter;
	private TestCourseDateAdapter mDateAdapter;
	private SimpleDateFormat mWeekFormat;
	private SimpleDateFormat mDateFormat;
	private SimpleDateFormat mTeamClassTimeFormat;
	private ArrayList<String> mWeekList;
	private ArrayList<String> mDateList;
	private View vIndication;
	private View llContainer;
	private ViewPager mViewPager;
	private List<TestCourseTimeFragment> mFragmentList;
	/**
	 * Index in mDateList (0 = today) of the first reservable date. Page i of the pager belongs to
	 * grid cell mFirstDataPosition + i.
	 */
	private int mFirstDataPosition = 0;
	private String mFistData = "";
	/**
	 * Either "yyyyMMdd_<slot id>" from getCourseTime or null. The 1004 handler reads it when it
	 * starts the reservation.
	 */
	private String mCourseTime;
	/**
	 * Set only when a click jumps pages, so onPageScrolled does not drag the dot through the pages
	 * in between. It is cleared when the scroll goes idle.
	 */
	private boolean isClickingTranslate = false; // 是否正在通过点击日期切换页面
	/**
	 * Width of one of the seven grid columns: the screen width minus 10dp on each side, divided by
	 * 7. mItemWidth keeps the fraction and mItemSize truncates it.
	 */
	private float mItemWidth;
	private int mItemSize;
    private float mLastTranslateX = 0.0f;
    private float mScaleX = 0,mScaleY = 0;

	
	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_test_course_seletime));
	}

	@Override
	public void init() {
		super.init();

		// Registered under key 0. This matches removeListener in onDestroy and the
		// notifyListeners(0) call after a successful reservation.
		MainApplication.getInstance().addListener(this, 0);
		initTitle(getResources().getDrawable(R.drawable.ic_back_black),
				"选择上课时间");
		mTvYyr = (TextView) findViewById(R.id.tv_yyr);
		mGvWeek = (GridView) findViewById(R.id.gv_week);
		mGvDate = (GridView) findViewById(R.id.gv_date);
		llContainer = findViewById(R.id.ll_controller);
		mViewPager = (ViewPager) ViewUtils.findActivityView(this,
				R.id.vp_items);

		vIndication = findViewById(R.id.v_indication);

		mGvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Page i shows the date mFirstDataPosition + i, so a cell before the first
				// available date has no page.
				if (position < mFirstDataPosition) {
					return;
				}
				// The grid selection updates first, then the pager moves to the page for that
				// cell.
				mDateAdapter.setSelectedIndex(position);
				onViewPagerClicked(position - mFirstDataPosition);
			}
		});

		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the date grid in step when the user swipes pages.
				mDateAdapter.setSelectedIndex(mFirstDataPosition + position);
				TestCourseTimeFragment fragment = mFragmentList.get(position);
				String selectedTime = fragment.getSelectedTime();
				// Each page keeps its own selected slot, so the time is recomputed for the new
				// page. The button is disabled if nothing is chosen there.
				mCourseTime = getCourseTime(selectedTime, position);
				setBtnNextClickableStyle(!TextUtils.isEmpty(mCourseTime));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

				// During a click-driven jump, onViewPagerClicked has already placed the dot.
				if (!isClickingTranslate) {
					onPageScroll(position, positionOffset);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// 0 is ViewPager's idle scroll state, reached when a swipe or a programmatic jump
				// settles.
				if (state == 0) {
					isClickingTranslate = false;
				}
			}
		});
		// Starts unclickable until a ChooseTimeEvent arrives or a page with a chosen slot is
		// selected.
		mBtnNext.setClickable(false);
		initAnimator();
	}

	/**
	 * Delivered on the main thread. Any slot choice enables the button, and onPageSelected may
	 * disable it again on another page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveChooseTimeMessage(TestCourseTimeFragment.ChooseTimeEvent message) {

		setBtnNextClickableStyle(true);
	}

	/**
	 * Switches clickability and colours together so the look matches the state.
	 */
	private void setBtnNextClickableStyle(boolean isEnable) {

		mBtnNext.setClickable(isEnable);

		if (isEnable) {
			mBtnNext.setTextColor(getResources().getColor(R.color.color_1E1E1E));
			mBtnNext.setBackground(getResources().getDrawable(
					R.drawable.selector_allbutton));
		} else {
			mBtnNext.setTextColor(getResources().getColor(R.color.color_999999));
			mBtnNext.setBackground(getResources().getDrawable(R.drawable.corner_btn_un_clickable));
		}
	}

	private void initAnimator() {

		// For a 1080px screen with 10dp = 30px, 1020 / 7 gives 145.71 as a float and 145 as an
		// int.
		mItemWidth = (MainApplication.screenWidth - DensityUtil.dpToPx(10) * 2) / 7f;
		mItemSize = (MainApplication.screenWidth - DensityUtil.dpToPx(10) * 2) / 7;
		// The dot takes the current skin's main colour with a 16dp corner radius.
		ViewUtils.setBorderRoundBackground(vIndication,
				SkinCompat.getColor(R.color.skin_main_color),
				DensityUtil.dpToPx(16));

	}

	
	/**
	 * 点击日期选择item
	 */
	private synchronized void onViewPagerClicked(int location) {

		// Set only when the page actually changes. Otherwise no scroll runs, the idle state never
		// arrives, and a stuck flag would block the dot on later swipes.
		isClickingTranslate = mViewPager.getCurrentItem() != location;
		mViewPager.setCurrentItem(location);

		// Guards against a click before the 1001 result has built the list, and against cells past
		// the last page.
		if (mFragmentList != null && mFragmentList.size() > location) {
			mFragmentList.get(location).setUserVisibleHint(true);
		}

		// Dot position when centred in cell 0, including the 10dp left margin.
		final float startLocation = mItemWidth / 2 - vIndication.getMeasuredWidth() /2.0f + DensityUtil.dpToPx(10);
		// Page `location` sits under cell mFirstDataPosition + location. Uses the truncated cell
		// width plus one pixel per step, not mItemWidth. With 145.71px cells, cell 3 lands 3 × 145
		// + 3 = 438px past the start, where a swipe would put it at 437.14px.
		final float endLocation = startLocation + mItemSize * (mFirstDataPosition + location) + mFirstDataPosition + location;
		if (mLastTranslateX == 0) {
			mLastTranslateX = startLocation;
		}

		// The dot jumps straight to its target without the shrink-and-grow scaling used during
		// swipes.
		vIndication.setTranslationX(endLocation);
		mLastTranslateX = endLocation;

	}

	@Override
	public void initData() {

		super.initData();

		mWeekList = new ArrayList<String>();
		mDateList = new ArrayList<String>();

		// The formats use the default locale. "EEEE" gives the full weekday name, and getDate
		// strips the "星期" prefix from it.
		mWeekFormat = new SimpleDateFormat("EEEE");
		mDateFormat = new SimpleDateFormat("dd");
		mTeamClassTimeFormat = new SimpleDateFormat("yyyyMMdd");
		// Offset 0 is labelled "今天". The loop adds the labels for offsets 1 to 6.
		mWeekList.add("今天");
		mTvYyr.setText("体验课的上课时长为25分钟，请提前安排好你的时间");
		for (int i = 1; i < 7; i++) {
			mWeekList.add(getDate(mWeekFormat, Calendar.DAY_OF_WEEK, i, true));
		}

		// Two-digit days of the month for today through six days ahead. The 1001 handler matches
		// these against the day part of the first reservable entry.
		for (int i = 0; i < 7; i++) {
			String date = getDate(mDateFormat, Calendar.DAY_OF_WEEK, i, false);
			mDateList.add(date);
		}


		// The load starts before the adapters exist. The date adapter gets the current
		// mFirstDataPosition (0 on the first run), and the 1001 result later moves the selection.
		getDataState();

		mWeekAdapter = new ArrayAdapter<String>(this,
				R.layout.item_testcourse_week, R.id.tv_week, mWeekList);
		mDateAdapter = new TestCourseDateAdapter(this, mDateList,
				mFirstDataPosition);
		mGvWeek.setAdapter(mWeekAdapter);
		mGvDate.setAdapter(mDateAdapter);
	}

	// 预约成功之后，接口回调，关闭当前窗口
	@Override
	public void onAppointSuccess() {
		finish();
	}

	/**
	 * 获取试听课老师数据
	 */
	private void getDataState() {

		// Request code 1001 routes the result to the matching branch of onPostExecute.
		ExperDataTask experStateTask = new ExperDataTask(this, this, 1001);
		experStateTask.execute(new Void[0]);
	}

	private String getDate(SimpleDateFormat dateFormat, int calendarType,
						   int amount, boolean needStrip) {

		GregorianCalendar gc = new GregorianCalendar();
		// Adding to DAY_OF_WEEK moves whole days and rolls over month and year. For example, 2
		// days past the 30th of a 31-day month gives the 1st.
		gc.add(calendarType, amount);
		return needStrip ? String.valueOf(dateFormat.format(gc.getTime()))
				.replace("星期", "") : String.valueOf(dateFormat.format(gc
				.getTime()));
	}

	@Override
	protected void onTopLeftClicked() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		com.umeng.analytics.MobclickAgent.onEvent(this, "backChooseFTtime");
		com.umeng.analytics.MobclickAgent.onEvent(this, "V13backChooseFTtime");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that arrive while the activity is closing are ignored.
		if (isFinishing()) {
			return;
		}
		// 1.检查当前网络状况
		boolean isOK = NetUtil.checkNet(this);
		// 2.如果没有网络，则弹出Toast提示
		if (!((v.getId() == R.id.left) || isOK)) {
			UiUtil.showNoNetwork(this);
			return;
		}

		if (v == mBtnNext) {
			chooseCourseTime();
		}
	}

	/**
	 * 选择时间
	 */
	private void chooseCourseTime() {

		// No pages exist until the 1001 result has arrived with at least one entry.
		if (mFragmentList == null || mFragmentList.size() == 0) {
			return;
		}

		int cureentPosition = mViewPager.getCurrentItem();
		String curTime = mFragmentList.get(cureentPosition).getSelectedTime();
		mCourseTime = getCourseTime(curTime, cureentPosition);
		if (TextUtils.isEmpty(mCourseTime)) {
			showLongToast("请选择上课时间");
			return;
		}

		// 如果是下单流程才调用接口服务
		// 1.设置上课方式
		// 2.预约试听课
		if (AppState.isFinishing()) {
			// The loading indicator stays up until onPostExecute dismisses it: on a null result,
			// on the 1003 result, or on a 1004 code other than 1.
			UiUtil.showLoading(this);
			// 设置上课方式
			TestCourseClassTypeActivity.SetLessonMethodTask method = new TestCourseClassTypeActivity.SetLessonMethodTask(this, this, 1004);
			method.userId = AppState.userId;
			method.courseTime = "";
			method.contactType = "";
			method.contactValue = "";
			method.method = "51TalkAC";
			method.execute(new Void[0]);
		} else {
			Intent intent = new Intent(this, TestCourseClassTypeActivity.class);
			intent.putExtra("courseTime", mCourseTime);
			startActivity(intent);
		}

		// 统计
		com.umeng.analytics.MobclickAgent.onEvent(this, "chooseFTtime");
		com.umeng.analytics.MobclickAgent.onEvent(this, "V13chooseFTtime");
	}

	/**
	 * 计算上课时间
	 */
	private String getCourseTime(String time, int position) {

		if (TextUtils.isEmpty(time)) {
			return null;
		}

		// The text before the first "-" is used as the key into the application's slot-id map.
		String hour = time.split("-")[0];
		// The page index is used as a day offset from the first available date. Page i therefore
		// books the date i days after it, formatted as yyyyMMdd.
		String day = getDate(mTeamClassTimeFormat, Calendar.DAY_OF_WEEK, mFirstDataPosition + position, false);
		String courseTime = null;
		if (hour != null) {
			courseTime = day + "_" + MainApplication.getInstance().getmTimeID().get(hour);
		}
		return courseTime;
	}

	@Override
	public void onPostExecute(Object result, int requestCode) {

		// Results that arrive after the activity has started finishing are dropped.
		if (isFinishing()){
			return;
		}

		if (result == null) {
			UiUtil.dismissLoading();
			return;
		}

		if (requestCode == 1003) {
			UiUtil.dismissLoading();
			if (null == result) {
				UiUtil.showToast2(getApplicationContext(), "预约失败, 请稍后再试！");
				return;
			}
			DoReserveRep rep = (DoReserveRep) result;
			// Codes "411" and "412" count as a successful booking. Any other code shows the
			// server's remind message and keeps the screen open.
			if ("411".equals(rep.getCode()) || "412".equals(rep.getCode())) {

				// Wakes every listener registered under key 0, including this activity, before it
				// closes.
				MainApplication.inst().notifyListeners(0);
				Intent intent = new Intent(getApplicationContext(), TestAppointSuccessActivity.class);
				intent.putExtra("key_hint", "预约成功，请前往51talk官网下载AC电脑客户端上课！");
				startActivity(intent);
				UiUtil.showToast2(getApplicationContext(), "预约成功");
				AppState.needReloadLessons = true;
				finish();

			} else {

				UiUtil.showToast2(getApplicationContext(), rep.getRemindMsg());
			}
		} else if (requestCode == 1004) {

			ResBean _bean = (ResBean) result;
			if (_bean != null) {
				// Code 1 means the lesson method was set, so the reservation is sent with the same
				// mCourseTime. The loading indicator stays up for it.
				if (1 == _bean.code) {
					// 预约试听课
					TestCourseClassTypeActivity.DoReserveTask doReserveTask = new TestCourseClassTypeActivity.DoReserveTask(this, this, 1003);
					doReserveTask.userId = AppState.userId;
					doReserveTask.courseTime = mCourseTime;
					doReserveTask.contactValue = "";
					doReserveTask.contactType = "";
					doReserveTask.method = "51TalkAC";
					doReserveTask.execute(new Void[0]);
				} else {
					UiUtil.dismissLoading();
					UiUtil.showToast2(getApplicationContext(), _bean.remindMsg);
				}
			}

		} else if (requestCode == 1001) {

			int teacherNum = 0;
			ExperDataBean bean = (ExperDataBean) result;
			// A null or empty list shows the error hint and builds no pages.
			List<String> reservationOK = bean.getReservationOK();
			if (reservationOK == null) {
				teacherNum = 0;
			} else {
				teacherNum = reservationOK.size();
			}
			if (teacherNum > 0) {
				mFistData = reservationOK.get(0);
				// The third "-" part of the first entry is compared with the two-digit days in
				// mDateList. If no cell matches, mFirstDataPosition keeps its previous value.
				String firstDayArr[] = mFistData.split("-");
				String day = firstDayArr[2];
				for (int i = 0; i < mDateList.size(); i++) {
					if (day.equals(mDateList.get(i))) {
						mFirstDataPosition = i;
						break;
					}
				}
				mFragmentList = new ArrayList<TestCourseTimeFragment>();
				// One page per returned entry, each given its entry through setTeacherId.
				for (int i = 0; i < teacherNum; i++) {
					TestCourseTimeFragment fragment = new TestCourseTimeFragment();
					fragment.setTeacherId(reservationOK.get(i));
					mFragmentList.add(fragment);
				}

				FragmentManager fm = getSupportFragmentManager();
				TalkFragmentPagerAdapter adapter = new TalkFragmentPagerAdapter(
						fm);
				adapter.setFragments(mFragmentList);
				mViewPager.setAdapter(adapter);
				// Setting an adapter does not call onPageSelected for page 0. That is why the
				// first cell is selected and the first page is marked visible here.
				mDateAdapter.setSelectedIndex(mFirstDataPosition);
				mFragmentList.get(0).setUserVisibleHint(true);

			} else {
				showErrorHint("网络连接失败，请检查网络设置");
			}
		}
	}

	/**
	 * Static, so it holds no implicit reference to the activity. Context and callback reach it
	 * through the base constructor.
	 */
	private static class ExperDataTask extends BaseAsyncTask {

		public ExperDataTask(Activity paramContext,
				TaskCallback paramTaskCallback, int paramInt) {
			super(paramContext, paramTaskCallback, paramInt);
		}

		protected ExperDataBean loadExperData(Void... paramArrayOfVoid) {
			ExperDataBean bean = null;
			try {
				// A JSONException leaves the result null, which onPostExecute turns into
				// dismissing the loading indicator with no pages.
				bean = TestCourseDao.getExperData(mAppContext);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadExperData((Void[]) params);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking here is paired with onPageEnd and onPause in onPause.
		com.umeng.analytics.MobclickAgent.onPageStart(TestCourseSellTimeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(this);
		DataCollect.onPvEvent(this, "PG_choose_FT_time");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(TestCourseSellTimeActivity.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	public void refresh() {
		// Reruns initData, which rebuilds the labels and adapters and reloads the data.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addListener call in init.
		MainApplication.getInstance().removeListener(this, 0);
	}

	@Override
	protected boolean needEventBus() {
		// Opts this screen into EventBus handling, which onReceiveChooseTimeMessage relies on.
		return true;
	}

	private void onPageScroll(int position, float positionOffset) {
		LevelLogger.debug("tmz", "");
		// The dot is centred in cell mFirstDataPosition + `position`: cell start, plus half a cell,
		// minus half the dot, plus the 10dp left margin. For example, with a 1080px screen and 10dp
		// = 30px, mItemWidth = 145.71. A 40px dot on cell 2 then sits at 291.43 + 52.86 + 30 =
		// 374.29.
		float tranlsationX = (mFirstDataPosition + position) * mItemWidth + (mItemWidth / 2 - vIndication.getMeasuredWidth() / 2.0f)
				+ DensityUtil.dpToPx(10);
		// Moves the dot by the swiped fraction of a cell toward the next cell.
		tranlsationX = tranlsationX + mItemWidth * positionOffset;

		float scale;
		// The dot shrinks to nothing halfway through a swipe, then grows back. An offset of 0.25
		// gives 0.5, 0.5 gives 0, and 0.75 gives 0.5.
		if (mItemWidth * positionOffset <= mItemWidth / 2 && positionOffset <= 0.5) {

			scale = 1 - (positionOffset * 2);
		} else if (positionOffset > 0.5 && positionOffset <= 1) {

			scale = (positionOffset - 0.5f) * 2;
		} else {

			scale = 1;
		}

		LevelLogger.debug("tmz", "圆点的滑动距离：" + (mItemWidth * positionOffset) + " 圆点的缩放因子：" + scale);
		vIndication.setScaleX(scale);
		vIndication.setScaleY(scale);
		vIndication.setTranslationX(tranlsationX);
	}


}
