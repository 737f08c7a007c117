/*
 * Shows a paged list of teachers filtered by date, time, course and sex, starting from a date and
 * time passed in the starting Intent. Pickers opened from three condition rows write the chosen
 * filter into seaDate, seaTime, seaGood or seaSex and call load(1); pulls on the list call load
 * with page 1 or the next page. load stores the page in mCurrentPage and runs SearchTeaTask, which
 * reads those fields on a background thread and queries OrderCourDao.searchTeachers. Back on the
 * main thread it replaces or extends mSeaTeaList, updates mTotalPage and refreshes the adapter.
 * Without a network, init and setEventListener return before the views and listeners are set up,
 * and no search is started.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.adapter.bespoke.SearchTeaAdapter;
import com.gardenor.dasheng.bean.MySercherInfoBean;
import com.gardenor.dasheng.bean.SearchTeaBean;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.dao.OrderCourDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.view.DateDialog;
import com.gardenor.dasheng.view.DateSelectDialog;
import com.gardenor.dasheng.view.CourseTypeDialog;
import com.gardenor.dasheng.view.GenderSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索更多老师界面
 * 
 */
public class SearchTeaActivity extends AbsBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	protected static final String TAG = "SearchTeaActivity";
	// 标题
	private TextView mTvTitle;
	private TextView mTvLeft;
	// 查询
	private TextView mRightSearch;
	// 加载动画
	private AnimationDrawable mAnimLoding;
	// 下拉刷新listview
	PullToRefreshListView mListView;
	/**
	 * Wraps mSeaTeaList and stays null when init returned early for lack of network.
	 */
	SearchTeaAdapter mAdapter;
	Context mContext = this;
	// 老师列表
	List<SearchTeaBean> mSeaTeaList = new ArrayList<SearchTeaBean>();
	// 总共页数
	int mTotalPage = 1;
	// 当前页
	int mCurrentPage = 1;
	// 显示空布局
	RelativeLayout rl_sea_noresult;
	// 加载布局
	private RelativeLayout rl_seachtea_loading;
	// 提醒信息
	TextView tv_search_noti;
	// 日期
	private RelativeLayout rl_sea_time;
	// 擅长
	private RelativeLayout rl_good;
	// 性别
	private RelativeLayout rl_sex;
	// 时间
	TextView tv_sea_time;
	// 日期
	TextView tv_sea_date;
	// 擅长
	TextView tv_good;
	// 性别
	TextView tv_sex;

	/**
	 * Remind text from the last reply that arrived, shown in tv_search_noti even when the page
	 * holds no teachers.
	 */
	String mRemindMsg;
	// 处理信息
	Handler mHandler = new MessageHandler(this);

	/**
	 * Filled in initData for the 14 days from today, mapping a display label such as 今天 to its
	 * yyyy-MM-dd date.
	 */
	Map<String, String> dateMap = null;// 日期时间键值对
	/**
	 * Turns a picked or passed yyyy-MM-dd back into its label; a date outside the 14 days gives
	 * null.
	 */
	Map<String, String> dateMap1 = null;// 时间日期键值对，和上面刚好相反
	/**
	 * Maps a course's display label to the code sent as seaGood; it is built only when initData
	 * finds a network.
	 */
	Map<String, String> goodMap;// 擅长键值对
	String seaGood = "all";// 擅长条件
	String seaSex = "all";// 性别条件
	/**
	 * seaDate and seaTime start as all, but getDataFromBefore replaces them with the strDate and
	 * strTime extras.
	 */
	String seaDate = "all";// 日期条件
	String seaTime = "all";// 时间条件
	/**
	 * selDateString and selTimeString are handed to the date pickers as the current choice.
	 * selDateString holds a dateMap label or, when the passed date is outside the 14 days, today's
	 * yyyy-MM-dd.
	 */
	String selDateString = "";// 选择的日期
	String selTimeString = "";// 选择的时间

	private CustomDialog dialogBuilder;

	@Override
	public void setLayout() {
		super.setLayout();
		setContentView(initLayout(R.layout.activity_search_tea));
	}

	@Override
	public void getDataFromBefore() {
		super.getDataFromBefore();
		// getExtras() is used directly, so the starting Intent must carry extras; strDate is
		// expected as yyyy-MM-dd to match the keys of dateMap1 built in initData.
		seaDate = getIntent().getExtras().getString("strDate");
		seaTime = getIntent().getExtras().getString("strTime");

		Logger.i(TAG, "接收到搜索老师传递的时间。。" + seaDate + "   " + seaTime);
	}

	@Override
	public void init() {
		super.init();

		initTitle(getResources().getDrawable(R.drawable.black_arrow), "搜索更多老师", getResources().getDrawable(R.drawable.search_tea));
		// Returning here leaves the view fields, mListView and mAdapter null; setEventListener,
		// initData and loadData make the same network check, so they do not touch them.
		if (!NetUtil.checkNet(mContext)) {
			return;
		}
		// 找到条件控件
		rl_sea_noresult = (RelativeLayout) findViewById(R.id.rl_sea_noresult);
		rl_seachtea_loading = (RelativeLayout) findViewById(R.id.rl_seachtea_loading);
		tv_search_noti = (TextView) findViewById(R.id.tv_search_noti);
		rl_sea_time = (RelativeLayout) findViewById(R.id.rl_sea_time);
		rl_good = (RelativeLayout) findViewById(R.id.rl_good);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		tv_sea_time = (TextView) findViewById(R.id.tv_sea_time);
		tv_sea_date = (TextView) findViewById(R.id.tv_sea_date);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex = (TextView) findViewById(R.id.tv_sex);

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("搜索更多老师");
		mTvLeft = (TextView) findViewById(R.id.tv_left);
		mRightSearch = (TextView) findViewById(R.id.tv_left);
		mTvLeft.setBackgroundResource(R.drawable.black_arrow);
		// Clicks on the three condition rows are handled in onClick below.
		rl_sea_time.setOnClickListener(this);
		rl_good.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_sea_tea);
		// The adapter is created here, so it exists only when a network was found.
		initListViewData();
	}

	@Override
	public void setEventListener() {
		super.setEventListener();
		if (!NetUtil.checkNet(mContext)) {
			return;
		}
		// This activity receives both pull directions, since the list is set to Mode.BOTH.
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void initData() {
		// 检查网络
		if (NetUtil.checkNet(mContext)) {

			// 初始化数据
			goodMap = new HashMap<String, String>(16);
			goodMap.put("不限", "all");
			goodMap.put("经典英语", "fiveone");
			goodMap.put("经典英语（青少版）", "cejunior");
			goodMap.put("青少年英语", "kid");
			goodMap.put("雅思口语", "iet");
			goodMap.put("商务英语", "be");
			goodMap.put("综合英语", "ce");
			goodMap.put("生活口语", "daily");
			goodMap.put("面试口语", "inter");
			goodMap.put("旅游英语", "tr");
			goodMap.put("自由会话", "ft");
			goodMap.put("新托福口语", "tof");
			goodMap.put("时事英语", "new");
			goodMap.put("英语习语会话", "idx");
			goodMap.put("看漫画说英语", "ca");
			goodMap.put("学唱英文歌", "so");
			goodMap.put("文化话题英语", "cu");

			dateMap1 = new HashMap<String, String>();
			dateMap = new HashMap<String, String>();
			// 时间
			Calendar today = Calendar.getInstance();
			long time = today.getTimeInMillis();
			today.setTimeInMillis(time);
			// Stepping back a day first lets the loop add one day before each use, so i = 0 is
			// today and i = 13 is today plus 13 days.
			today.add(Calendar.DAY_OF_YEAR, -1);
			for (int i = 0; i < 14; i++) {
				// 日历加天数
				today.add(Calendar.DAY_OF_YEAR, 1);
				// Both strings come from the same Calendar step, so the two maps stay inverses of
				// each other; the label carries the weekday in brackets, which later code strips
				// by splitting on the first (.
				String dateString = (String) DateFormat.format("MM月dd日 (EEEE)", today);
				String timeString = (String) DateFormat.format("yyyy-MM-dd", today);
				if (i == 0) {
					dateString = "今天";

				} else if (i == 1) {

					// Keeps what follows the first 日 of the label, so the month and day are
					// replaced by 明天.
					dateString = "明天" + dateString.split("日")[1];
				}
				dateMap.put(dateString, timeString);
				dateMap1.put(timeString, dateString);

			}

			// 日期，时间
			if (dateMap1.get(seaDate) != null) {
				// Reached when seaDate is one of the 14 dates; the label is shown up to its
				// bracket, e.g. 今天 stays whole and a month-day label loses its weekday.
				selDateString = dateMap1.get(seaDate);
				String[] sp = selDateString.split("\\(");

				tv_sea_date.setText(sp[0]);
				tv_sea_time.setText(seaTime);

			} else {
				// 如果默认值空
				selDateString = DateUtil.formatCurrent("yyyy-MM-dd");
				// Any other seaDate, all included, shows today's date as yyyy-MM-dd; seaDate
				// itself is unchanged, so the search still sends the passed value.
				selTimeString = seaTime;
				tv_sea_date.setText(selDateString);
				tv_sea_time.setText(seaTime);

			}
		}

		// 初始化父类数据
		super.initData();
	}

	@Override
	public void loadData() {
		if (NetUtil.checkNet(mContext)) {
			// The loading overlay is shown only for this first load; later calls to load() do not
			// start it.
			StartLoadingAnim();
			getSerTeacherInfo();
		}
		// 加载父类数据
		super.loadData();
	}

	/**
	 * 获取搜索老师信息
	 */
	private void getSerTeacherInfo() {
		if (!NetUtil.checkNet(mContext)) {
			DialogUtil.showNetError(mContext);
		} else {
			// A new task is made for each request, because an AsyncTask runs only once. The empty
			// array is ignored, since the task reads its conditions and page from the activity's
			// fields.
			SearchTeaTask task = new SearchTeaTask(this);
			task.execute(new MySercherInfoBean[] {});
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param i
	 */
	final void load(int i) {
		// The page number is stored even when it is past mTotalPage. In that case no request is
		// made.
		mCurrentPage = i;
		if (mCurrentPage <= mTotalPage) {
			getSerTeacherInfo();
		}
	}

	/**
	 * 显示列表数据
	 */
	private void initListViewData() {

		// BOTH enables pull-down (page 1) and pull-up (next page); the proxies below label the end
		// (false, true) and the start (true, false) separately.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
		mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
		mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开刷新...");
		mListView.setScrollingWhileRefreshingEnabled(true);
		// 创建适配器
		mAdapter = new SearchTeaAdapter(mContext, mSeaTeaList, mMediaPlayer);
		ListView olv = mListView.getRefreshableView();
		// The list receives the swing-in wrapper, and setAbsListView gives it the inner ListView
		// to animate.
		com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter animatorAdapter = new com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter(mAdapter);
		animatorAdapter.setAbsListView(olv);
		mListView.setAdapter(animatorAdapter);

	}

	/**
	 * 加载动画
	 */
	private void StartLoadingAnim() {
		rl_seachtea_loading.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.loading_dialog_rotate);
		ImageView animaImg = (ImageView) findViewById(R.id.iv_loading_animation_list);
		// 添加匀速转动动画
		anim.setInterpolator(new LinearInterpolator());
		animaImg.setImageResource(R.drawable.animation_list);
		// The cast holds because animation_list was set as the image just before; StopLoadingAnim
		// reads this field.
		mAnimLoding = (AnimationDrawable) animaImg.getDrawable();
		mAnimLoding.start();

	}

	/**
	 * 取消加载动画
	 */
	final void StopLoadingAnim() {
		// If no animation is running, for example for a task started by a pull, the overlay is
		// left as it is.
		if (mAnimLoding != null && mAnimLoding.isRunning()) {
			mAnimLoding.stop();
			rl_seachtea_loading.setVisibility(View.INVISIBLE);
		}
	}

	// 跳转到登录
	public void showLoginDialog(final Context mContext) {
		// Shows no dialog: it toasts and starts LoginActivity at once, using the parameter that
		// shadows the field mContext.
		Toast.makeText(mContext, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
		Intent login = new Intent(mContext, LoginActivity.class);
		startActivity(login);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each picker branch stops any playing audio first.
		case R.id.rl_sea_time:
			stopMediaPlayer();
			Logger.i(TAG, "现在小时数。。。" + new Date().getHours());
			// Date.getHours gives the local hour, so from 23:00 to 23:59 the tomorrow picker is
			// used instead of the normal one.
			if (new Date().getHours() == 23)
				// 选择明天
				getTomorrowDate();
			else
				// 选择时间
				getDate();
			break;
		case R.id.rl_good:
			stopMediaPlayer();
			// 选中擅长
			getGood();
			break;
		case R.id.rl_sex:
			stopMediaPlayer();
			// 选择性别
			getSex();
			break;
		default:
			// Other ids go to the base class.
			super.onClick(v);
			break;
		}

	}

	@Override
	protected void onTopRightClicked() {
		// Opens the search by name only when Wi-Fi or a mobile network is up, as the base class
		// reports.
		if (!getWifi() && !getNetWork()) {
			DialogUtil.showNetError(getApplicationContext());
		} else {
			Intent intent = new Intent(this, SearchTeaNameActivity.class);
			startActivity(intent);
		}
	}

	// 选择性别
	public void getSex() {
		
		// Kept in listenerSex; the dialog is preset with the sex now shown in tv_sex.
		listenerSex = new SexChangeListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screentHeight = dm.heightPixels;
		String choose = tv_sex.getText().toString().trim();
		GenderSelectDialog builder = new GenderSelectDialog(this, listenerSex, screenWidth, screentHeight, "选择时间", choose);
		Window window = builder.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		builder.setCancelable(true);
		builder.show();
	}

	GenderSelectDialog.OnGenderSelectedListener listenerSex;

	// 选择时间
	public void getTomorrowDate() {
		
		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screentHeight = dm.heightPixels;
		// The picker starts on selDateString and selTimeString, and its answer goes through
		// TomorrowChangeListener, which shares TimeChangeListener's handling.
		DateDialog builder = new DateDialog(this, new TomorrowChangeListener(this), screenWidth, screentHeight, "选择时间", selDateString, selTimeString);
		Window window = builder.getWindow();
		window.setGravity(Gravity.BOTTOM); // 设置显示在底部
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		builder.setCancelable(true);
		builder.show();
	}

	DateDialog.DatePickCallback listenerTom;

	// 选择时间
	public void getDate() {
		
		// 获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screentHeight = dm.heightPixels;
		// Laid out like getTomorrowDate; the answer reaches TimeChangeListener.onDateSelected.
		DateSelectDialog builder = new DateSelectDialog(this, new TimeChangeListener(this), screenWidth, screentHeight, "选择时间", selDateString, selTimeString);
		Window window = builder.getWindow();
		window.setGravity(Gravity.BOTTOM); // 设置显示在底部
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		builder.setCancelable(true);
		builder.show();
	}

	DateSelectDialog.DateSelectListener listenerTime;

	// 选中擅长
	private void getGood() {
		
		listenerGood = new GoodChangeListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screentHeight = dm.heightPixels;
		String choose = tv_good.getText().toString().trim();
		// The current tv_good text preselects the course, and GoodChangeListener maps the chosen
		// label through goodMap.
		CourseTypeDialog builder = new CourseTypeDialog(this, listenerGood, "选择擅长课程", screenWidth, screentHeight, choose);
		Window window = builder.getWindow();
		window.setGravity(Gravity.BOTTOM); // 设置显示在底部
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		builder.setCancelable(true);
		builder.show();
	}

	CourseTypeDialog.OnCourseTypeSelectedListener listenerGood;

	// 销毁音频
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Audio is stopped after the base class has run its own teardown.
		stopMediaPlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause pair with the page start and resume in onResume.
		MobclickAgent.onPageEnd(SearchTeaActivity.class.getSimpleName());
		MobclickAgent.onPause(mContext);
		// 无网络时未创建适配器
		if (mAdapter != null) {
			mAdapter.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(SearchTeaActivity.class.getSimpleName());
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 刷新方法
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!getWifi() && !getNetWork()) {
			// With no network, MessageHandler ends the pull 500 ms later and also shows the
			// disconnected toast.
			mHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			// The last-updated label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(mContext.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Page 1 makes SearchTeaTask clear the list before adding the reply.
			load(1);
		}
	}

	/**
	 * 上拉加载方法
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!getWifi() && !getNetWork()) {
			mHandler.sendEmptyMessageDelayed(0, 500);
		} else {
			// Asks for the next page only while one remains; on the last page the pull just ends.
			if (mCurrentPage < mTotalPage) {
				load(mCurrentPage + 1);
			} else {
				refreshView.onRefreshComplete();
			}
		}
	}

	/** Message 0 (no network on a pull): the pull ends and the user is told. */
	static class MessageHandler extends Handler {
		private final SearchTeaActivity activity;

		MessageHandler(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message is handled the same way, and nothing is done once the activity is
			// finishing.
			if (!activity.isFinishing()) {
				activity.mListView.onRefreshComplete();
				DialogUtil.showToast(activity, "网络已断开，请重新连接后刷新");
			}
		}
	}

	/** A teacher's row opens the teacher's details (the list's header row is position 0). */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchTeaActivity activity;

		ItemClickListener(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, TeacherDetailActivity.class);
			// position - 1 maps the row to mSeaTeaList, and the teacher's id goes as the
			// coll_tea_id extra.
			intent.putExtra("coll_tea_id", activity.mSeaTeaList.get(position - 1).getTeaID());
			activity.startActivity(intent);
		}
	}

	/** The page mCurrentPage of the teachers that fit the date, time, course and sex chosen. */
	static class SearchTeaTask extends AsyncTask<MySercherInfoBean, Void, MySercherInfoBean> {
		private final SearchTeaActivity activity;

		SearchTeaTask(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		protected MySercherInfoBean doInBackground(MySercherInfoBean... params) {
			try {
				// The conditions and mCurrentPage are read when the task runs, not when it is
				// created.
				return OrderCourDao.searchTeachers(AppConfig.userId, activity.seaDate, activity.seaTime,
						activity.seaGood, activity.seaSex, activity.mCurrentPage, activity);
			} catch (Exception e) {
				Logger.e(TAG, "搜索老师失败：" + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(MySercherInfoBean info) {
			if (activity.isFinishing()) {
				return;
			}
			// The overlay and the pull indicator end whatever the result; a null reply leaves the
			// list untouched.
			activity.StopLoadingAnim();
			activity.mListView.onRefreshComplete();
			if (info == null) {
				DialogUtil.showLoadFailed(activity);
				return;
			}
			// Page 1 replaces the list and later pages append; e.g. after pages 1 and 2 of 10 rows
			// each, the list holds 20.
			if (activity.mCurrentPage == 1) {
				activity.mSeaTeaList.clear();
			}
			// Only a reply with code 1 and a list adds rows and updates mTotalPage. Otherwise, on
			// page 1 the list stays empty and the no-result layout shows.
			boolean found = info.getCode() == 1 && info.getSerTeaBeanList() != null;
			if (found) {
				activity.mSeaTeaList.addAll(info.getSerTeaBeanList());
				activity.mTotalPage = info.getTotalPage();
			}
			activity.mRemindMsg = info.getRemindMsg();
			activity.tv_search_noti.setText(activity.mRemindMsg);
			activity.rl_sea_noresult.setVisibility(activity.mSeaTeaList.isEmpty() ? View.VISIBLE : View.GONE);
			activity.mAdapter.notifyDataSetChanged();
		}
	}

	/** The time picker's answer: the search runs again, from page 1, at that date and time. */
	static class TimeChangeListener implements DateSelectDialog.DateSelectListener {
		final SearchTeaActivity activity;

		TimeChangeListener(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSelected(String date, String time) {
			activity.seaDate = date;
			activity.seaTime = time;
			// date must be a yyyy-MM-dd key of dateMap1, one of the 14 days from today; the label
			// shown drops its bracketed weekday.
			activity.selDateString = activity.dateMap1.get(date);
			activity.selTimeString = time;
			activity.tv_sea_date.setText(activity.selDateString.split("\\(")[0]);
			activity.tv_sea_time.setText(time);
			// A new date or time restarts from page 1, and the previous results are cleared when
			// the reply arrives.
			activity.load(1);
		}
	}

	/** The same, from the picker of tomorrow's times (during the 23:00 hour). */
	static class TomorrowChangeListener extends TimeChangeListener implements DateDialog.DatePickCallback {
		TomorrowChangeListener(SearchTeaActivity activity) {
			super(activity);
		}
	}

	/** The course picked: its code is searched for ("all" for one not in goodMap). */
	static class GoodChangeListener implements CourseTypeDialog.OnCourseTypeSelectedListener {
		private final SearchTeaActivity activity;

		GoodChangeListener(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(String type) {
			activity.tv_good.setText(type);
			// For example, 雅思口语 gives iet and 不限 gives all.
			activity.seaGood = activity.goodMap.containsKey(type) ? activity.goodMap.get(type) : "all";
			activity.load(1);
		}
	}

	/** The sex picked (不限, 男 or 女): searched for as all, m or f. */
	static class SexChangeListener implements GenderSelectDialog.OnGenderSelectedListener {
		private final SearchTeaActivity activity;

		SexChangeListener(SearchTeaActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(String sex) {
			activity.tv_sex.setText(sex);
			activity.seaSex = "男".equals(sex) ? "m" : "女".equals(sex) ? "f" : "all";
			// Like the other pickers, this restarts the search at page 1.
			activity.load(1);
		}
	}
}
