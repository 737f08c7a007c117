/*
 * Shows a paged, pull-to-refresh list of bookable teachers of one type, filtered by date, time and
 * the shared good and sex filters. Each load goes through loadTeachers, which runs a background
 * BookClassTask with the current filters and page. The result returns to onPostExecute, which
 * replaces or extends the teachers list behind the adapter and adopts the server's default date
 * and time as the new filter. Pull down, the picker listeners, onResume flags and the appointment
 * callback reset to page 1 before reloading; pull up asks for the next page while pages remain.
 * When offline, a delayed handler message ends the refresh and shows a toast.
 */
package com.gardenor.dasheng.fragment;

import android.app.Activity;
import com.gardenor.afast.log.Logger;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.account.MyCollectTeacherActivity;
import com.gardenor.dasheng.activity.bespoke.SearchTeaNameActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.adapter.TeacherListAdapter;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.bean.BookClassInfo;
import com.gardenor.dasheng.bean.BookTeaBean;
import com.gardenor.dasheng.config.AppConfig2;
import com.gardenor.dasheng.core.AbsBaseFragment;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.BaseAsyncTask.TaskCallback;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DialogUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.util.WeakHandler.MessageListener;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.gardenor.dasheng.view.DateDialog;
import com.gardenor.dasheng.view.DateSelectDialog;
import com.gardenor.dasheng.view.CourseTypeDialog;
import com.gardenor.dasheng.view.GenderSelectDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;

public class EuropeAmericaFragment extends AbsBaseFragment implements
		OnItemClickListener, OnRefreshListener2<ListView>, AppointSuccessListener,
		TaskCallback,MessageListener{

	static final String TAG = EuropeAmericaFragment.class.getName();

	/**
	 * Static, so the good and sex filters are shared by every instance and outlive a rebuilt
	 * fragment; they go into each request and are handed to the filter screen as defaults. An
	 * appointment change seen in onResume, or onAppointSuccess, puts both back to all.
	 */
	public static String goodFilter = "all";
	public static String sexFilter = "all";
	/**
	 * Static, so it can be set without a reference to this fragment.
	 */
	public static  boolean needRefresh = false;
	
	/**
	 * When true, onResume tints the filter text in the highlight colour; an appointment change
	 * seen in onResume clears it.
	 */
	public static boolean isColorChanged = false;

	/*** 无结果显示图片 ***/
	private ImageView noResultImage;
	/*** 列表头部提示 ***/
	private LinearLayout headerView;
	/**监听回调 **/
	CourseTypeDialog.OnCourseTypeSelectedListener pickerCallback;
	DateDialog.DatePickCallback dateCallback;
	DateSelectDialog.DateSelectListener timeCallback;
	GenderSelectDialog.OnGenderSelectedListener loadCallback;
	/**
	 * Created lazily by showLoadingDialog and reused; it is dismissed when a result arrives, on
	 * pause, and when an offline load is refused.
	 */
	protected Dialog loadingDialog;
	/*** 时间选择区域、无结果区域 ***/
	private RelativeLayout timeLayout;
	private RelativeLayout noResultLayout;

	/*** 日期显示、时间显示 ***/
	TextView dateText;
	TextView timeText;
	private TextView noticeText;
	/*** 收藏老师 、筛选***/
	private TextView leftText, rightText;
	private PullToRefreshListView teacherListView;
	private TeacherListAdapter adapter;

	/**
	 * Messages posted here come back to handleMsg through the MessageListener; checkNetAvailable
	 * uses it to report a lost network after a delay.
	 */
	private final Handler handler = new WeakHandler(this);

	/**
	 * Filled by buildDateOptions for the next 14 days: labelToDate maps a display label to
	 * yyyy-MM-dd and dateToLabel maps back, which the time picker uses to show a picked date.
	 */
	Map<String, String> labelToDate = null;
	Map<String, String> dateToLabel = null;

	/*** 预约日期，时间  ***/
	String date = "all";
	/**
	 * Both start as all for the first request. After every answer they hold the server's default
	 * date (yyyy-MM-dd) and time (HH:mm), so later pages ask for the same slot.
	 */
	String time = "all";

	/*** 所有控件主布局 ***/
	private View rootView = null;

	/**
	 * The same list the adapter shows: page 1 clears it, later pages append, and onItemClick
	 * indexes into it.
	 */
	private List<BookTeaBean> teachers = new ArrayList<BookTeaBean>();

	/**
	 * 1-based page of the latest request. totalPages stays 0 until a successful answer, so pull-up
	 * requests nothing before then.
	 */
	int pageIndex = 1;
	private int totalPages = 0;
	/**
	 * The first onResume only clears AppConfig2.appointChanged instead of reloading on it.
	 */
	private boolean firstResume = true;

	/*** 音频播放 ***/
	protected MediaPlayer mediaPlayer = null;
	/**
	 * Date label read from the screen when the time area is clicked and passed to whichever picker
	 * opens.
	 */
	private String selectedTime="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		// Kept in rootView because init looks up every child view from it, so init relies on this
		// having run.
		setShowTitle(false);
		rootView = initLayout(R.layout.fragment_tab_bespoke);
		return rootView;
	}

	@Override
	protected String getNetUnavailableHint() {
		return  "未连接到网络,\n连接到网络后即可预约课程啦~";
	}

	@Override
	public void init() {
		super.init();
		// 设置标题，左，右
		initTitle("收藏的老师", "约课", "筛选");
		
		// Registers for appointment callbacks, which arrive in onAppointSuccess.
		MainApplication.inst().addListener(this, 0);

		timeLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_bookClass_time);
		dateText = (TextView) rootView.findViewById(R.id.tv_bookClass_date);
		timeText = (TextView) rootView.findViewById(R.id.tv_bookClass_time);
		noResultLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_bookClass_noresult);
		noticeText = (TextView) rootView.findViewById(R.id.tv_bookClass_noti);
		leftText = (TextView) rootView.findViewById(R.id.tv_left);
		rightText = (TextView) rootView.findViewById(R.id.tv_right);
		teacherListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_bookClass_tealist);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Added as a non-selectable row above the teachers, one reason item positions are offset
		// in onItemClick.
		headerView = (LinearLayout) inflater.inflate(R.layout.europe_tips_header, null);
		teacherListView.getRefreshableView().addHeaderView(headerView, null, false);
		noResultImage = (ImageView) rootView.findViewById(R.id.iv_bookClass_nores);

		// The adapter is created here, and loadTeachers calls it before any request, so init must
		// run before the first load.
		buildDateOptions();
		setupListView();
	}

	@Override
	public void setEventListener() {
		super.setEventListener();

		timeLayout.setOnClickListener(this);
		teacherListView.setOnRefreshListener(this);
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		teacherListView.setOnItemClickListener(this);
	}

	@Override
	public void loadData() {
		super.loadData();
		// onPostExecute stops this animation whatever the result is.
		startLoadingAnim();
		loadTeachers();
	}

	@Override
	public void refresh() {
		// Reloads with the current pageIndex, not page 1.
		loadData();
	}

	/**
	 * 加载老师列表
	 */
	final void loadTeachers() {
		// The audio player is released first so nothing keeps playing while rows change. The task
		// copies the filter and page values as they are now, so later field changes do not affect
		// a request in flight. Offline, no request is made: the no-result area replaces the list
		// and the loading dialog closes.
		Logger.i(TAG, "load()--->");
		adapter.releasePlayer();
		if (NetUtil.checkNet(mActivity)) {
			new BookClassTask(mActivity, date, time, goodFilter, sexFilter,
					pageIndex, this, 1001).execute();
		} else {
			noResultLayout.setVisibility(View.VISIBLE);
			teacherListView.setVisibility(View.GONE);
			noticeText.setText("未连接到网络");
			dismiss(loadingDialog);
			noResultImage.setBackgroundDrawable(mActivity.getResources().getDrawable(
					R.drawable.iv_bookclass_nonet));
		}
	}

	/*
	 * 构建日期显示的下拉选项数据
	 */
	private void buildDateOptions() {
		// Starts a day before today because the loop adds a day before formatting, so i = 0 is
		// today and i = 13 is thirteen days later. Tomorrow keeps only the part after 日 and a
		// space: MM月dd日 (weekday) becomes 明天 (weekday); if the split fails the weekday part is
		// empty.
		dateToLabel = new HashMap<String, String>();
		labelToDate = new HashMap<String, String>();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		String strDa1 = "";
		calendar.add(Calendar.DAY_OF_YEAR, -1);

		for (int i = 0; i < 14; i++) {
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			strDa1 = (String) DateFormat.format("MM月dd日 (EEEE)", calendar);
			String value = (String) DateFormat.format("yyyy-MM-dd", calendar);
			if (0 == i) {
				strDa1 = "今天";
			} else if (1 == i) {
				Logger.e(TAG, "strDa1-->" + strDa1);
				try {
					strDa1 = strDa1.split("日 ")[1];
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					strDa1 = "";
				}catch (java.lang.NullPointerException e) {
					e.printStackTrace();
					strDa1 = "";
				}catch (PatternSyntaxException e) {
					e.printStackTrace();
					strDa1 = "";
				}
				strDa1 = "明天 " + strDa1;
				Logger.e(TAG, "strDa2-->" + strDa1);
			}
			labelToDate.put(strDa1, value);
			dateToLabel.put(value, strDa1);
		}
	}

	private void setupListView() {
		// BOTH allows pull-down refresh and pull-up paging; onPostExecute narrows it to pull-down
		// once the last page is in. The (false, true) proxy labels the end loader and (true,
		// false) the start loader.
		teacherListView.setMode(Mode.BOTH);
		teacherListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载...");
		teacherListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		teacherListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载更多...");

		teacherListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新...");
		teacherListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载...");
		teacherListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"松开刷新...");

		teacherListView.setScrollingWhileRefreshingEnabled(true); // 是否在刷新或加载时继续滑动

		// The adapter wraps the teachers list itself, so changes to that list show after
		// notifyDataSetChanged.
		adapter = new TeacherListAdapter(mActivity, teachers);

		// The animation wrapper is given this inner ListView before it becomes the list's adapter.
		ListView actualListView = teacherListView.getRefreshableView();

		// 列表项动画包装
		ListAdapter listadap = new SwingBottomInAnimationAdapter(adapter);
		((SwingBottomInAnimationAdapter) listadap).setAbsListView(actualListView);
		teacherListView.setAdapter(listadap);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计
		com.umeng.analytics.MobclickAgent.onPageStart(TabBespokeFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(getActivity());
		// needRefresh is a static flag. It reloads with the current filters from page 1 and is
		// cleared first so the reload runs once.
		if(needRefresh) {
			needRefresh = false;
			pageIndex = 1;
			startLoadingAnim();
			 new BookClassTask(mActivity, date, time, goodFilter, sexFilter,
			 pageIndex, this, 1001).execute();
		}
		// Later resumes act on AppConfig2.appointChanged only when online: the flag is cleared,
		// filters and highlight reset, and page 1 reloaded with the dialog. Offline the flag stays
		// set, so a later online resume still reloads.
		if (!firstResume) {
			if (AppConfig2.appointChanged) {
				if (NetUtil.checkNet(mActivity)) {
					AppConfig2.appointChanged = !AppConfig2.appointChanged;
					isColorChanged = false;
					// 恢复初始值
					goodFilter = "all";
					sexFilter = "all";
					date = "all";
					time = "all";
					pageIndex = 1;
					showLoadingDialog();
					loadTeachers();
				}
			}
		} else {
			AppConfig2.appointChanged = false;
			firstResume = false;
		}
		Logger.i("devlog", "mIsChangeColor >>>" + isColorChanged);
		if (isColorChanged) {
			rightText.setTextColor(mActivity.getResources().getColor(
					R.color.main_wordyellow_color));
		} else {
			rightText.setTextColor(mActivity.getResources().getColor(
					R.color.main_word_color));
		}
		adapter.notifyDataSetChanged();
	}

	/*** 点击函数 ***/
	@Override
	public void onClick(View v) {
		// During the 23:00 hour the date picker opens instead of the time picker; both get the
		// current date label and time.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_bookClass_time:
			/*** 选择时间 ***/
			Logger.i(TAG, "现在小时数。。。" + new Date().getHours());
			selectedTime = dateText.getText().toString();
			if(new Date().getHours() == 23) {
				showDatePicker();
				return;
			}
			showTimePicker();
			break;

		case R.id.tv_right:
			/*** 筛选 ***/
			Intent intent2 = new Intent(getActivity(), SearchTeaNameActivity.class);
			// The filter screen is started without requesting a result, so nothing it chooses is
			// read back here.
			intent2.putExtra("def_good", goodFilter);
			intent2.putExtra("def_sex", sexFilter);
			getActivity().startActivity(intent2);
			break;

		case R.id.tv_left:
			/*** 收藏老师 ***/
			Intent intent = new Intent(mActivity, MyCollectTeacherActivity.class);
			mActivity.startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {
		super.initData();
		// Local current time, shown until the first answer replaces it with the server's time.
		String strCurDate = DateUtil.currentTimeText();
		timeText.setText(strCurDate);
	}
	
	/*** 显示日期选择dialog ***/
	public void showDatePicker() {
		// Screen size in pixels goes to the dialog, which opens at the bottom with the dialogstyle
		// animation and can be cancelled.
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		DateDialog dialog = new DateDialog(mActivity, new DatePickListener(this),
				width, height, "选择时间",selectedTime,time);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/*** 显示时间选择dialog ***/
	public void showTimePicker() {
		// Same setup as showDatePicker, with the time picker whose answer goes to
		// TimePickListener.
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		DateSelectDialog dialog = new DateSelectDialog(mActivity, new TimePickListener(this),
				width, height, "选择时间",selectedTime,time);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public void showLoadingDialog() {
		if (loadingDialog == null) {
			// 调出加载中adialog
			loadingDialog = DialogUtil.createLoadingDialog(mActivity,
					R.style.MyBlackBgLoadingDialog,
					R.layout.loading_blackdialog_round,
					R.drawable.animation_white_list, R.id.iv_whiteloading_list);
		}
		loadingDialog.show();
	}

	/**
	 * 请求完成之后刷新预约老师列表
	 */
	@Override
	public void onPostExecute(Object result, int taskId) {
		// Results are ignored once the activity is gone or finishing; otherwise the loading
		// indicators and pull refresh always end first.
		if (mActivity != null && !mActivity.isFinishing()) {
			showContent();
			stopLoadingAnim();
			dismiss(loadingDialog);
			teacherListView.onRefreshComplete();
			switch (taskId) {
			case 1001:
				BookClassInfo bean = (BookClassInfo) result;
				// A null result means the request or JSON parsing failed. For a later page the page
				// number is stepped back and the loaded rows kept.
				if (bean == null) {
					DialogUtil.showLoadFailed(mActivity);
					if (pageIndex > 1) {
						pageIndex--;
						return;
					}

					noResultLayout.setVisibility(View.VISIBLE);
					teacherListView.setVisibility(View.GONE);
				} else {

					// The server's default time becomes the date and time filter even when code is
					// not 1, and AppConfig2.bookDateTime becomes the date, a colon, then
					// DensityUtil.toTimeId of HH:mm.
					int code = DensityUtil.parseInt(bean.code);
					if (1 == pageIndex) {
						teachers.clear();
					}
					// 获取北京时间
					String bjTime = bean.defaultTime;
					Logger.i(TAG, "bean.defaultTime--->" + bean.defaultTime);

					String strBjDate = DateUtil.toDisplayDate(bjTime);
					// 更新日期
					dateText.setText(strBjDate);

					String bjHourMin = DateUtil.format(bjTime, "HH:mm");
					// 更新"北京时间"时间
					timeText.setText(bjHourMin);

					String bjDate = DateUtil.format(bjTime, "yyyy-MM-dd");
					// 和接口请求的时间一致
					date = bjDate;
					time = bjHourMin;
					// 成功去最新北京时间
					AppConfig2.bookDateTime = bjDate + ":" + DensityUtil.toTimeId(bjHourMin);

					if (1 == code) {
						noResultLayout.setVisibility(View.GONE);
						teacherListView.setVisibility(View.VISIBLE);
						// 总页数
						totalPages = bean.totalPageNum;
						Logger.i(TAG, "mTotalPageNum-->" + totalPages);

						List<BookTeaBean> beanList = bean.TeacherList;
						for (int i = 0, len = beanList.size(); i < len; i++) {
							BookTeaBean teaInfo = beanList.get(i);
							teachers.add(teaInfo);
						}

						// With 3 pages, loading page 3 gives 3 >= 3, so only pull-down stays; on
						// page 2 both pulls remain.
						if (pageIndex >= totalPages) {
							teacherListView.setMode(Mode.PULL_FROM_START);
						} else {
							teacherListView.setMode(Mode.BOTH);
						}

						adapter.notifyDataSetChanged();
					} else {
						// Other codes show the no-result area with the server's remindMsg; 202,
						// 203 and 204 also set its image, and other codes keep the previous image.
						noResultLayout.setVisibility(View.VISIBLE);
						teacherListView.setVisibility(View.GONE);
						switch (code) {
						case 202:
							noResultImage.setBackgroundDrawable(mActivity
									.getResources().getDrawable(
											R.drawable.nowordimg));
							break;

						case 203:
							noResultImage.setBackgroundDrawable(mActivity
									.getResources().getDrawable(
											R.drawable.iv_bookclass_holiday));
							break;

						case 204:
							noResultImage.setBackgroundDrawable(mActivity
									.getResources().getDrawable(
											R.drawable.nowordimg));
							break;

						}
						noticeText.setText(bean.remindMsg);
					}
				}
			default:
				break;
			}

		}
	}

	/**
	 * The values are copied in at construction; the result goes back through the TaskCallback with
	 * the given task id, which onPostExecute switches on.
	 */
	private static class BookClassTask extends BaseAsyncTask {

		String date;
		String time;
		String good;
		String sex;
		RelativeLayout rootLayout;
		PullToRefreshListView teacherListView;
		int pageNum;

		public BookClassTask(Activity mActivity, String date, String time,
				String good, String sex, int page, TaskCallback taskCallback,
				int taskId) {
			super(mActivity, taskCallback, taskId);
			this.date = date;
			this.time = time;
			this.good = good;
			this.sex = sex;
			this.pageNum = page;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Requests this list's teacher type with all for the extra filter; a JSONException
			// becomes a null result, which onPostExecute reports as a failed load.
			BookClassInfo bean = null;
			try {
				bean = TeacherDao.searchTeachers(AppConfig2.userId, this.date,
						this.time, this.good, this.sex, "all", this.pageNum,
						mAppContext, String.valueOf(TabBespokeNewFragment.TYPE_TEACHER_EU), 0);
			} catch (JSONException e) {
				e.printStackTrace();
				bean = null;
			}
			return bean;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Offline, checkNetAvailable posts the delayed message that ends the refresh; online, the
		// last-updated label shows the current date and time and the list restarts from page 1.
		if (checkNetAvailable()) {
			String label = DateUtils.formatDateTime(mActivity
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// Do work to refresh the list here.
			pageIndex = 1;
			loadTeachers();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With pageIndex 2 and totalPages 3 this asks for page 3; if that answer is null,
		// onPostExecute steps pageIndex back to 2.
		if (checkNetAvailable() && pageIndex < totalPages) {
			// Do work to refresh the list here.
			pageIndex++;
			loadTeachers();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog and stops audio so neither outlives the visible page.
		dismiss(loadingDialog);
		// 统计
		com.umeng.analytics.MobclickAgent.onPageEnd(TabBespokeFragment.class.getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(getActivity());
		adapter.releasePlayer();
	}
	
	private boolean checkNetAvailable() {
		// False without any message when there is no activity. Offline, it returns false and posts
		// message 0 after 500 ms, which handleMsg turns into ending the refresh and a toast.
		boolean result = false;
		if (mActivity != null) {
			if (!NetUtil.checkNet(mActivity)) {
				handler.sendEmptyMessageDelayed(0, 500);
			} else result = true;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!getWifi() && !getNetWork()){
    		DialogUtil.showNoNetwork(mActivity);
    	} else {
    		// Position counts the rows above the first teacher, so position 2 maps to teachers
    		// index 0.
    		BookTeaBean bean = teachers.get(position - 2);
    		Intent intent = new Intent(mActivity, TeacherDetailActivity.class);
    		intent.putExtra("coll_tea_id", bean.teaId);
    		startActivity(intent);
    	}
	}

	@Override
	public void onAppointSuccess() {
		// getActivity is null when the fragment is detached, and then nothing happens. Otherwise
		// all filters reset and page 1 reloads without the loading dialog.
		mActivity = getActivity();
		if(mActivity != null) {
			goodFilter = "all";
			sexFilter = "all";
			date = "all";
			time = "all";
			pageIndex = 1;
			loadTeachers();
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// Skipped when the activity has gone, since the toast needs it.
		if (mActivity != null && !mActivity.isFinishing()) {
			teacherListView.onRefreshComplete();
			DialogUtil.showToast(mActivity, "网络已断开，请重新连接后刷新");
		}
	}

	/**
	 * The time picker's answer: the list is loaded again, from page 1, for the chosen date
	 * (yyyy-MM-dd) and time (HH:mm).
	 */
	static class TimePickListener implements DateSelectDialog.DateSelectListener {
		private final EuropeAmericaFragment fragment;

		TimePickListener(EuropeAmericaFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDateSelected(String date, String time) {
			// dateToLabel holds only the next 14 days, so a date outside them has no label.
			fragment.dateText.setText(fragment.dateToLabel.get(date));
			fragment.timeText.setText(time);
			fragment.date = date;
			fragment.time = time;
			fragment.pageIndex = 1;
			fragment.showLoadingDialog();
			fragment.loadTeachers();
		}
	}

	/** The same, from the picker of tomorrow's times (during the 23:00 hour). */
	static class DatePickListener extends TimePickListener implements DateDialog.DatePickCallback {
		DatePickListener(EuropeAmericaFragment fragment) {
			super(fragment);
		}
	}
}
