/*
 * Shows the result screen after a booking. It reads a serialized CourseStateBean from the
 * launching intent and fills in the teacher details, the list of booked slots (through
 * CourseStateAdapter) and an optional cached ad image. It can also offer follow-on time slots that
 * are booked with one extra request. initData writes into the views that initViews binds from
 * setLayout, so those views must be bound first. Tapping slots moves mLastSelected,
 * handleContinueAppoint sends the selected prefix, and onPostExecute merges the result under
 * request code 1002.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.bean.CourseStateBean;
import com.gardenor.dasheng.bean.CourseStateBean.CourseState;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dialog.RecordAuthDialog;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.ParsableRes;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.ColumnLayout;
import com.gardenor.dasheng.view.MyListView;
import com.gardenor.dasheng.view.MyTextView;
import com.gardenor.userevent.DataCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 约课成功的activity
 */
public class AppointSuccessActivity extends AbsBaseActivity implements OnClickListener, OnTouchListener,BaseAsyncTask.TaskCallback {
	private static final String TAG = "AppointSuccessActivity";
	private CourseStateAdapter mAdapter;
	private TalkImageView mAvatar;
	private TextView mName, mTvClassMethod, mTvLeaveMsg;
	private TextView mContinueBtn;
	private ImageView mIvAdShow;
	private MyListView mListView;
	private ScrollView mScrollView;
	
	/** 不支持手机上课的提示 */
	private TextView mNoMobileSupport;
	private View mNoMobileSupportRoot; 
	
	public static final String KEY_TEACHER_AC_SUPPORT = "key_teacher_ac_support";
	/** 老师id */
	public static final String KEY_TEACHER_ID = "key_teacher_id";
	/** 老师类型 */
	public static final String KEY_TEACHER_TYPE = "key_tea_type";
	/** 返回课程列表key */
	public static final String KEY_TIME_LIST = "key_time_list";
	/** 时间数量 */
	public static final String KEY_TIME_NUMBER = "key_time_number";
	/** 课程类型 */
	public static final String KEY_TEACH_TYPE = "key_teach_type";
	/**
	 * Comma-joined ids of every appointment booked here. initData replaces it with the bean's own
	 * builder, and each successful continue booking appends to it; the leave-message screen
	 * receives it as "appointids".
	 */
	private StringBuilder mAllAppointIds = new StringBuilder();
	private String mTeacherId, mTeachType, mDate;// 老师id,老师类型，时间
	/** 浮窗 */
	private ImageView mFloatImageView;
	// 触摸按下与抬起的坐标
	private float mTouchDownX, mTouchDownY, mTouchUpX, mTouchUpY;
	private View mWindowView = null;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mWmParams = null;
	/**
	 * The ad's title, image URL and link. initData overwrites all three with cached preference
	 * values, each defaulting to an empty string.
	 */
	private String mWebViewTite = "乐学课堂";
	private String mAdImgUrl = "";
	private String mAdLink = "http://m.english.example";
	public final static String SP_SUCESS_AD = "ad_sucess";
	/** 广告标题 */
	public final static String KEY_Ad_TITLE = "key_ad_sucess_title";
	/** 广告图片地址 */
	public final static String KEY_AD_IMG_URL = "key_ad_sucess_link";
	/** 链接地址 */
	public final static String KEY_LINK = "key_ad_sucess_url";
	private SharedPreferences mPreference;
	/** 为true时隐藏留言按钮 */
	public static Boolean ISCLOSE = false;
	private TextView test_tipcontent;
	private RelativeLayout test_tip_rl;
	private Drawable mDrawable;

	/**
	 * 延长时间相关字段
	 */
	private ColumnLayout mContinueTimeView;
	private View mContinueHint;
	private List<String> mContinueCourseList;
	/**
	 * Index of the last selected continue slot, or -1 when none is selected. Slots 0 through this
	 * index are always the selected ones, so the number of selected slots is this value plus one.
	 */
	private int mLastSelected = -1;

	private View vLine;// 延长时间提示上方分隔线
	private View vFill;// 布局底部填充

	@Override
	public void onClick(View v) {
		// The activity is the click listener for the ad image, each course row, the leave-message
		// text and the continue button. Any other id falls through to the base class.
		switch (v.getId()) {

		// 广告图
		case R.id.iv_sucess_ad:
			com.umeng.analytics.MobclickAgent.onEvent(AppointSuccessActivity.this, "BookingClassSuccessAdvertising");

			// Opens the cached ad link in a web page, using the cached title.
			GuideACACtivity.Params params = new GuideACACtivity.Params();
			params.url = mAdLink;// 地址
			params.title = mWebViewTite;
			params.addShareParamOnEntry = true;
			DensityUtil.openWebPage(this, params);
			DataCollect.onPvEvent(this, "PG_reserve_success_AD");
			break;
		// 课程节点点击
		case R.id.root:
			onClickCourse(v);
			break;

		// 留言
		case R.id.tv_leave_msg:
			/** 留言按钮点击的埋点统计 */
			com.umeng.analytics.MobclickAgent.onEvent(AppointSuccessActivity.this, "Saytotea", "正常约课成功页");

			Intent intent = new Intent(this, AppointLeaveMsgActivity.class);
			intent.putExtra("appointids", mAllAppointIds.toString());
			this.startActivity(intent);
			break;

		case R.id.continue_btn:
			handleContinueAppoint();
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 点击课程，已约课程打开教材
	 * 
	 * @param v
	 */
	private void onClickCourse(View v) {
		// getView stores the row's ViewHolder as its tag. Only state 1 rows that have a material
		// URL open course material; every other state does nothing.
		ViewHolder holder = (ViewHolder) v.getTag();
		CourseState state = holder.courseState;
		switch (state.state) {
		case 1:

			if (!StringUtil.isEmpty(state.courseUrl)) {
				AppState.classEntered = false;
				DensityUtil.openCourseMaterial(this, state.courseUrl, "查看教材", state.audioUrl);
			}
			break;
		}
	}

	/**
	 * 延长时间的点击预约
	 */
	private void handleContinueAppoint() {
		// Builds one entry per selected slot as "date:start|course" and joins entries with commas.
		// For example, with mDate D, tags "19:00-19:25" and "19:30-19:55" and course list [c0,
		// c1], the result is "D:s0|c0,D:s1|c1", where s0 and s1 come from
		// DensityUtil.formatStartTime. When the course list is missing or shorter than the
		// selection, nothing follows the "|".
		StringBuilder sb = new StringBuilder();
		int count = mLastSelected + 1;
		for (int i = 0; i < count; i++) {
			View tv = mContinueTimeView.getChildAt(i);
			String[] timeArr = TextUtils.split((String) tv.getTag(R.id.tag_first), "-");
			if (timeArr == null || timeArr.length < 1) {
				continue;
			}
			String startTime = DensityUtil.formatStartTime(timeArr[0]);

			if (i != 0) {
				sb.append(",");
			}
			sb.append(mDate).append(":").append(startTime).append("|");
			if (mContinueCourseList != null && i < mContinueCourseList.size()) {
				sb.append(mContinueCourseList.get(i));
			}
		}

		// With no slot selected, mLastSelected is -1, the count is 0 and nothing is sent. The
		// task's result comes back through onPostExecute under request code 1002.
		if (sb.length() > 0) {
			UiUtil.showLoading(this);
			new PreviewAppointActivtiy.ReserveCourseTask(this, this, 1002,
					sb.toString(), mTeachType, mTeacherId, 2, "n").execute();
		}
	}

	@Override
	public void loadData() {
		super.loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
		super.init();
		initTitle(getResources().getDrawable(R.drawable.ic_back_black), "约课成功", "");
		com.umeng.analytics.MobclickAgent.onEvent(this, "BookingClassSuccess");
	}
	
	/**
	 * Binds the views and registers this activity as their listener. The bottom bar stays hidden
	 * until a continue slot is selected.
	 */
	private void initViews(View root) {
		mScrollView = (ScrollView) root.findViewById(R.id.scrollView);
		mListView = (MyListView) root.findViewById(R.id.listview);
		mAdapter = new CourseStateAdapter();
		mListView.setAdapter(mAdapter);
		mIvAdShow = (ImageView) root.findViewById(R.id.iv_sucess_ad);
		mAvatar = (TalkImageView) root.findViewById(R.id.avatar);
		mName = (TextView) root.findViewById(R.id.nickname);
		mTvClassMethod = (TextView) findViewById(R.id.tv_class_method);
		mNoMobileSupport = (TextView) root.findViewById(R.id.no_support_hint_txt);
		mNoMobileSupportRoot = root.findViewById(R.id.no_support_hint);
		mTvLeaveMsg = (TextView) root.findViewById(R.id.tv_leave_msg);
		mContinueBtn = (TextView) root.findViewById(R.id.continue_btn);
		mContinueBtn.setOnClickListener(this);
		mTvLeaveMsg.setOnClickListener(this);
		mIvAdShow.setOnClickListener(this);
		mContinueHint = root.findViewById(R.id.continue_hint);
		mContinueTimeView = (ColumnLayout) root.findViewById(R.id.gv_cont_time);
		mContinueTimeView.setSpacing(DensityUtil.dpToPx(15.0F), DensityUtil.dpToPx(15.0F));

		test_tip_rl = (RelativeLayout) root.findViewById(R.id.test_tip_rl);
		test_tipcontent = (TextView) root.findViewById(R.id.test_tipcontent);
		setBottomBarVisibility(View.GONE);
		vLine = findViewById(R.id.v_line);
		vFill = findViewById(R.id.v_fill);

		// Waits 200 ms so the root has been laid out, then stretches the bottom filler by the gap
		// between screen height and root height. A 1920 px screen with a 1500 px root gives a 420
		// px filler; a root as tall as the screen leaves the filler alone.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int diff = DisplayUtil.getScreenHeight(AppointSuccessActivity.this)
						- findViewById(R.id.root).getHeight();
				if (diff > 0) {
					LinearLayout.LayoutParams fillParam = (LinearLayout.LayoutParams) vFill.getLayoutParams();
					fillParam.height = diff;
					vFill.setLayoutParams(fillParam);
				}
			}
		}, 200L);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// The screen cannot show anything without the intent and its bean, so it closes. The extra
		// key read below is the same string as KEY_TIME_LIST.
		if (intent == null) {
			finish();
			return;
		}
		CourseStateBean bean = (CourseStateBean) intent.getSerializableExtra("key_time_list");
		if (bean == null) {
			finish();
			return;
		}
		mAllAppointIds = bean.mSbSucessAppointIds;

		// 获取本地广告缓存
		mPreference = getSharedPreferences(SP_SUCESS_AD, Context.MODE_PRIVATE);

		// An empty cached image URL hides the ad image further down.
		mWebViewTite = mPreference.getString(KEY_Ad_TITLE, "");
		mAdImgUrl = mPreference.getString(KEY_AD_IMG_URL, "");
		mAdLink = mPreference.getString(KEY_LINK, "");

		LevelLogger.info(TAG, "mAdImgUrl >>>>" + mAdImgUrl);

		mTeacherId = bean.teacherId;
		mTeachType = bean.teachType;

		// Continue entries are built with this date. It is taken from the first course and set
		// whenever there is at least one course.
		if (bean.courseList.size() >= 1) {
			mDate = bean.courseList.get(0).originDate;
		}

		// The no-mobile-support row is shown only when the bean carries a non-empty hint.
		if (!TextUtils.isEmpty(bean.noMobileSupportHint)) {
			mNoMobileSupportRoot.setVisibility(View.VISIBLE);
			mNoMobileSupport.setText(bean.noMobileSupportHint);
		} else {
			mNoMobileSupportRoot.setVisibility(View.GONE);
		}
		// Replaces any rows the adapter already holds, then scrolls back to the top.
		mAdapter.setCourses(bean.courseList);
		mScrollView.fullScroll(ScrollView.FOCUS_UP);

		mName.setText(bean.teacherName);
		String value = bean.teachTypeValue;
		// teachTypeValue must be non-null here. An empty value picks a text based on teachType and
		// AppState.employFlag.
		if (value.length() == 0) {
			if ("phone".equals(bean.teachType)) {
				mTvClassMethod.setText("上课方式及偏好： 电话包");
			} else {
				if ("y".equals(AppState.employFlag)) {
					mTvClassMethod.setText("上课方式及偏好： 手机/EduClass");
				} else {
					mTvClassMethod.setText("上课方式及偏好： " + bean.teachType);
				}
			}
		} else {
			mTvClassMethod.setText("上课方式及偏好： " + bean.teachType + ":" + value);
		}
		mAvatar.setImageUri(bean.teacherImg, R.drawable.tea, R.drawable.tea);
		LevelLogger.info(TAG, "bean.continueTimeList>>>" + bean.continueTimeList);
		// 设置连续预约可选时间数
		if (bean.continueTimeList != null && bean.continueTimeList.size() > 0) {
			mContinueHint.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
			mContinueTimeView.setVisibility(View.VISIBLE);
			mContinueCourseList = bean.continueCourseList;
			List<String> dataList = bean.continueTimeList;
			int timeSize = null == dataList ? 0 : dataList.size();
			// 初始化时间列表
			int paddingTB = DensityUtil.dpToPx(9.0F);
			int paddingLR = DensityUtil.dpToPx(11.0F);
			int oneMargin = DensityUtil.dpToPx(15.0F);
			int twoMargin = oneMargin * 2;
			int leftPadding = mContinueTimeView.getPaddingLeft();
			int rightPadding = mContinueTimeView.getPaddingRight();
			// Sized so three items fit per row between the paddings and the two 15dp gaps. With
			// screenWidth at 1080, zero padding and 15dp = 45px, this gives (1080 - 90) / 3 = 330.
			int minWidth = (int) (AppState.screenWidth - leftPadding - rightPadding - twoMargin) / 3;
			for (int i = 0; i < timeSize; i++) {
				String time = dataList.get(i);
				MyTextView item = SearchTeaNameActivity.buildItem(this, time);
				item.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
				item.setMinWidth(minWidth);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						handleOnclickItem((String) v.getTag(R.id.tag_first), (Integer) v.getTag(R.id.tag_secend));
					}
				});
				item.setTag(R.id.tag_first, time);
				item.setTag(R.id.tag_secend, i);
				mContinueTimeView.addView(item);
			}
		}

		// 加载广告图片
		if (!StringUtil.isEmpty(mAdImgUrl)) {
			mIvAdShow.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mAdImgUrl, mIvAdShow, getFloatLoaderOptions());
		} else {
			mIvAdShow.setVisibility(View.GONE);
		}

		// The level-up tip row is visible only when the bean has a non-empty message.
		if (TextUtils.isEmpty(bean.levelUpHintMsgSuccess)) {
			test_tip_rl.setVisibility(View.GONE);
		} else {
			test_tipcontent.setText(bean.levelUpHintMsgSuccess);
			test_tip_rl.setVisibility(View.VISIBLE);
		}
		checkVideoStatus();
	}

	/**
	 * 验证开启录制权限结果
	 */
	private void checkVideoStatus() {
		// Posts the user id to /Video/getVideoSet. A successful response with status 2 opens
		// RecordAuthDialog; errors and any other status leave the screen unchanged.
		int size = 1;
		Map<String, String> params = new HashMap<String, String>(size);
		params.put("userId", AppState.userId);
		postRequest(ServerConfig.API_URL + "/Video/getVideoSet", params, new JsonBizCallback<BaseResp<VideoSetRes>>() {

			@Override
			public void onSuccessBiz(BaseResp<VideoSetRes> t) {
				showVideoSetDialogIfNeeded(t);
			}

			@Override
			public void onErrorBiz(int errno, String errmsg) {
			}

			private void showVideoSetDialogIfNeeded(BaseResp<VideoSetRes> resp) {
				if (!resp.isSuccessful()) {
					return;
				}
				if (resp.res.status == 2) {
					new RecordAuthDialog(AppointSuccessActivity.this).show();
				}
			}

		});
	}

	/**
	 * Selection always covers a prefix of the slots. With 5 slots, tapping index 2 selects 0, 1
	 * and 2, clears 3 and 4, and sets mLastSelected to 2. Tapping the first slot while it alone is
	 * selected (and more than one slot exists) toggles it off and resets to -1. With a single
	 * slot, the loop keeps it selected.
	 */
	private void handleOnclickItem(String time, int position) {
		int count = mContinueTimeView.getChildCount();
		if (mLastSelected == 0 && position == 0 && count > 1) {
			MyTextView firstTv = (MyTextView) mContinueTimeView.getChildAt(0);
			if (firstTv.isSelected()) {
				firstTv.setSelected(false);
				mLastSelected = -1;
			} else {
				firstTv.setSelected(true);
				mLastSelected = position;
			}
		} else {
			for (int i = 0; i < count; i++) {
				MyTextView tv = (MyTextView) mContinueTimeView.getChildAt(i);
				tv.setSelected(i < position + 1);
			}
			mLastSelected = position;
		}

		// The button label shows mLastSelected + 1, so a selection up to index 2 reads "我要延长3节课时".
		if (mLastSelected < 0) {
			setBottomBarVisibility(View.GONE);
		} else {
			setBottomBarVisibility(View.VISIBLE);
			mContinueBtn.setText("我要延长" + (mLastSelected + 1) + "节课时");
		}
	}

	/**
	 * 创建浮窗
	 */
	private void createWindoeView() {
		// Prepares an overlay window: a TYPE_PHONE window that is not focusable, anchored
		// top-left. x starts at the display width. y divides before it multiplies, so a read value
		// of 1080 gives 1080 / 4 * 3 = 810.
		mWindowView = LayoutInflater.from(this).inflate(R.layout.appoint_sucess_floatwindow, null);
		mFloatImageView = (ImageView) mWindowView.findViewById(R.id.iv_float_window);
		mFloatImageView.setOnClickListener(this);

		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWmParams = new WindowManager.LayoutParams();
		mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		int x = mWindowManager.getDefaultDisplay().getWidth();
		int y = mWindowManager.getDefaultDisplay().getWidth();
		mWmParams.x = x;
		mWmParams.y = y / 4 * 3;

		// 设置悬浮窗口长宽数据
		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.format = 1;
	}

	/**
	 * 圆形头像的图片加载配置
	 */
	private DisplayImageOptions getImageLoaderOptions(Context context) {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.nologin_person_bg)
				.showImageForEmptyUri(R.drawable.nologin_person_bg).showImageOnFail(R.drawable.nologin_person_bg)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	/**
	 * Ad image options. It falls back to appoint_ad when the URI is empty and caches in memory and
	 * on disk.
	 */
	private DisplayImageOptions getFloatLoaderOptions() {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.appoint_ad).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/** 统计进入约课成功页 */
	@Override
	public void onResume() {
		// The flag is checked on every resume, so a true value set while this screen was paused
		// hides the leave-message button when it returns. A page view is recorded on each resume.
		super.onResume();
		if (ISCLOSE) {
			mTvLeaveMsg.setVisibility(View.GONE);
		}
		DataCollect.onPvEvent(this, "PG_reserve_success");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ISCLOSE = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setLayout() {
		super.setLayout();
		View view = initLayout(R.layout.appoint_success);
		setContentView(view);
		initViews(view);
	}

	/**
	 * Holds the rows shown in the list. setCourses with false replaces them; with true it appends,
	 * which is how continue bookings are merged. A null list is ignored.
	 */
	private class CourseStateAdapter extends BaseAdapter {
		private List<CourseState> courses = new ArrayList<CourseState>();

		@Override
		public int getCount() {
			return courses.size();
		}

		/** 设置课程数据 */
		public void setCourses(List<CourseState> courseList, boolean isContinueState) {
			if (courseList == null) {
				return;
			}
			if (!isContinueState) {
				courses.clear();
			}
			courses.addAll(courseList);
			notifyDataSetChanged();
		}

		/** 设置课程数据 */
		public void setCourses(List<CourseState> courseList) {
			setCourses(courseList, false);
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			if (position < 0 || position >= courses.size()) {
				return null;
			}
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;

			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(AppointSuccessActivity.this).inflate(R.layout.course_state_succ_layout,
						parent, false);
				converView.setTag(holder);
				holder.dateView = (TextView) converView.findViewById(R.id.date);
				holder.timeView = (TextView) converView.findViewById(R.id.time);
				holder.dateBgView = (ImageView) converView.findViewById(R.id.iv_sucess_date_bg);
				holder.materialView = converView.findViewById(R.id.view_material);
				holder.levelUnitView = (TextView) converView.findViewById(R.id.levelUnit);
				holder.lessonView = (TextView) converView.findViewById(R.id.lesson);
				converView.setOnClickListener(AppointSuccessActivity.this);
				holder.failHintImage = converView.findViewById(R.id.fail_hint_img);
				holder.failHintText = converView.findViewById(R.id.failt_hint_txt);
				holder.sealView = (ImageView) converView.findViewById(R.id.iv_seal);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			CourseState course = courses.get(position);
			holder.courseState = course;
			holder.materialView.setTag(course);

			holder.dateView.setText(course.date);
			holder.timeView.setText(course.time);
			holder.lessonView.setText(course.lesson);
			// The level/unit text is hidden when it is empty or just "-".
			if (!StringUtil.isEmpty(course.levelUnit) && !course.levelUnit.equals("-")) {
				holder.levelUnitView.setText(course.levelUnit);
				holder.levelUnitView.setVisibility(View.VISIBLE);
			} else {
				holder.levelUnitView.setVisibility(View.GONE);
			}

			mDrawable = getResources().getDrawable(R.drawable.date_bg);

			// State 1 uses the appoint seal and dark text. State 0 uses the unget seal, the same
			// colors with alpha B1 (177 of 255) and disabled views. Other states stay enabled and
			// set no seal or colors.
			boolean isEnable = true;
			switch (course.state) {
			case 1:
				isEnable = true;
				holder.sealView.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_appoint));
				holder.lessonView.setTextColor(Color.parseColor("#1E1E1E"));
				holder.timeView.setTextColor(Color.parseColor("#1E1E1E"));
				holder.dateView.setTextColor(Color.parseColor("#1E1E1E"));
				holder.levelUnitView.setTextColor(Color.parseColor("#999999"));
				break;
			case 0:
				isEnable = false;
				holder.sealView.setImageDrawable(getResources().getDrawable(R.drawable.icon_seal_unget));
				holder.lessonView.setTextColor(Color.parseColor("#B11E1E1E"));
				holder.timeView.setTextColor(Color.parseColor("#B11E1E1E"));
				holder.dateView.setTextColor(Color.parseColor("#B11E1E1E"));
				holder.levelUnitView.setTextColor(Color.parseColor("#B1999999"));
				break;

			default:
				isEnable = true;
				break;
			}

			holder.dateView.setEnabled(isEnable);
			holder.lessonView.setEnabled(isEnable);
			holder.levelUnitView.setEnabled(isEnable);
			holder.timeView.setEnabled(isEnable);
			return converView;
		}

	}

	/**
	 * Caches a row's child views and the CourseState it currently shows, so onClickCourse can find
	 * the course from the clicked row.
	 */
	private static class ViewHolder {
		public TextView dateView;
		public TextView timeView;
		public View materialView;
		public TextView lessonView, levelUnitView;
		public View failHintText, failHintImage;
		public CourseState courseState;
		public ImageView dateBgView;
		public ImageView sealView;
	}

	@Override
	public void onPostExecute(Object retValues, int requestCode) {
		if (isFinishing()) {
			return;
		}
		UiUtil.dismissLoading();
		switch (requestCode) {
		// 继续预约
		case 1002:
			// A null result is treated as a failed request. A bean with no courses is treated as a
			// failed continue booking.
			if (retValues == null) {
				UiUtil.showToast(this, "操作失败，请重试");
			} else {
				CourseStateBean bean = (CourseStateBean) retValues;
				if (bean.courseList != null && bean.courseList.size() > 0) {
					// 连续预约成功后, 预约成功的ID也要拼装后发给留言接口
					StringBuilder sbAppointId = bean.mSbSucessAppointIds;
					// Joins the new ids after a comma, so "11,12" plus "13" becomes "11,12,13" for
					// the leave-message screen.
					mAllAppointIds.append(",").append(sbAppointId);
					com.umeng.analytics.MobclickAgent.onEvent(this, "BookingClassSuccess");
					// After a successful continue booking, the continue section and button are
					// hidden and the new courses are appended below the existing rows.
					mContinueHint.setVisibility(View.GONE);
					vLine.setVisibility(View.GONE);
					mContinueBtn.setVisibility(View.GONE);
					mContinueTimeView.setVisibility(View.GONE);
					// 合并连续预约的课程数据
					mAdapter.setCourses(bean.courseList, true);
				} else {
					UiUtil.showToast(this, "连续约课失败");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		/**
		 * 任务判断 1、抬起判断距离差 2、如果小于5 必须执行点击事件
		 * 
		 */

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// 获取相对屏幕的坐标，即以屏幕左上角为原点
			mTouchDownX = event.getRawX();
			mTouchDownY = event.getRawY();
			// 记录按下时浮窗的位置
			paramX = mWmParams.x;
			paramY = mWmParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 随时更新坐标
			int x = (int) (event.getRawX() - mTouchDownX); // 获取相对移动的坐标
			int y = (int) (event.getRawY() - mTouchDownY); // 获取相对移动的坐标
			mWmParams.x = paramX + x;
			mWmParams.y = paramY + y;
			mWindowManager.updateViewLayout(mWindowView, mWmParams); // 刷新显示
			break;
		case MotionEvent.ACTION_UP:
			mTouchUpX = event.getRawX();
			mTouchUpY = event.getRawY();
			float errorX = Math.abs(mTouchUpX - mTouchDownX);
			float errorY = Math.abs(mTouchUpY - mTouchDownY);
			if (errorX > 5 || errorY > 5) {
				return true;
			}
			break;
		}

		return false;
	}

	/**
	 * The window position captured on ACTION_DOWN; each MOVE offsets from it.
	 */
	int paramX, paramY;

	/**
	 * 设置底部栏目与overlay的显示
	 */
	private void setBottomBarVisibility(int visiblity) {
		findViewById(R.id.rl_bottom).setVisibility(visiblity);
		findViewById(R.id.v_hiden_cover).setVisibility(View.GONE);
	}

	/**
	 * Response body of getVideoSet. Missing fields fall back to status 0 and an empty remindMsg;
	 * only status 2 triggers the dialog.
	 */
	public static class VideoSetRes implements ParsableRes {
		public int status;
		public String remindMsg;

		@Override
		public void parseRes(JSONObject obj) throws JSONException {
			status = obj.optInt("status", 0);
			remindMsg = obj.optString("remindMsg", "");
		}
	}
}
