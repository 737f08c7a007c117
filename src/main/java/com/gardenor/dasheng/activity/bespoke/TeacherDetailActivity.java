/*
 * Shows one teacher's profile and bookable schedule, and lets the user pick lesson slots,
 * favourite the teacher, play a voice introduction, share the page and go on to confirm an
 * appointment. initData reads the teacher id and an initial date index from the intent and starts
 * only the detail fetch. onPostExecute handles the background results by task id, and the detail
 * result (1001) is what starts the schedule fetch (1005), so the schedule and the selection
 * callbacks normally run after mTeacherInfoBean is set. enable, onDateChosen and selectedTime
 * check each slot selection, keep the selected-lesson counters and warn about short cancellation
 * windows. Three horizontal scroll views mirror each other's offset through ScrollSyncListener,
 * and favourite changes go through CollectTask or CancelCollectTask before the local count is
 * adjusted and a CollectEvent is posted.
 */
package com.gardenor.dasheng.activity.bespoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.gardenor.afast.utils.DisplayUtil;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.widget.image.TalkImageView;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.TeacherGradeActivity;
import com.gardenor.dasheng.adapter.TeacherListAdapter;
import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.bean.TeacherDetailsBean;
import com.gardenor.dasheng.bean.event.CollectEvent;
import com.gardenor.dasheng.bean.teacher.TeacherScheduleInfoBean;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dao.TeacherCollectApi;
import com.gardenor.dasheng.dao.TeacherDao;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.share.ShareDialog;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.ShareTeacherBean;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DateUtil2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.view.DatePickerView;
import com.gardenor.dasheng.view.MyHorizontalScrollView;
import com.gardenor.dasheng.view.MyVerticalScrollView;
import com.gardenor.dasheng.view.SequentialLayout;
import com.gardenor.dasheng.view.StarView;
import com.gardenor.dasheng.view.TimePickerView;
import com.gardenor.dasheng.view.bespoke.TeacherDetailInformationDialogFragment;
import com.gardenor.kid.dialog.TalkJuniorDialog;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Registers itself as the listener for media playback, clicks, appointment success, sharing,
 * background task results, date picking and vertical-scroll layout changes, so all of those
 * components call back into this one instance.
 */
public class TeacherDetailActivity extends AbsBaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		View.OnClickListener, AppointSuccessListener, ShareDialog.OnShareClickListener, BaseAsyncTask.TaskCallback, DatePickerView.ChoiceCallback, MyVerticalScrollView.LayoutListener {
	private static final String TAG = TeacherDetailActivity.class.getSimpleName();
	/**
	 * Intent extra holding the teacher id; initData reads it, every request sends it, and onResume
	 * builds the page-view event name from it.
	 */
	public static final String KEY_TEACHER_ID = "coll_tea_id";
	/**
	 * Intent extra holding the date-block index to centre on start; 0, or a missing extra, means
	 * no initial scroll.
	 */
	public static final String KEY_TIME_INDEX = "scroll_index";
	private Context mContext = this;
	/**
	 * Flags for addOrCancelCollectTea that choose between the remove request and the add request.
	 */
	public static final int CANCEL_COLLECT_TEA = 0;
	public static final int ADD_COLLECT_TEA = 1;
	/**
	 * Replaced by the detail response; with mIsMonth it decides in enable whether the one-lesson
	 * rule or the 14-lesson cap applies.
	 */
	private String mIsPoint = "y";
	private String mIsMonth = "";
	/**
	 * Loaded from preferences in initData with default "n"; on the non-free path enable refuses
	 * selections unless it is "y".
	 */
	private String mUserIsTrail = "";
	/**
	 * Number of slots currently selected; enable and onDateChosen keep it between 0 and 14, and
	 * the order button requires it to be at least 1.
	 */
	private int mSelectedNum = 0;
	/**
	 * Weighted selection count: a "ph" teacher adds 1 per slot and an "ea" teacher adds 3, so two
	 * "ea" slots give 6.
	 */
	private int mSelectedPointNum = 0; // 点课
	/**
	 * Set to the detail's point value plus one when the detail arrives.
	 */
	private int mTotalSelNum = 0;
	private TeacherDetailsBean mTeacherInfoBean = null;

	private TeacherScheduleInfoBean mScheduleInfoBean = null; // 老师的时间档期
	@BindView(R.id.mDateView) 
	DatePickerView mDateView;
	@BindView(R.id.im_tea_nation)
	ImageView mImNation;
	@BindView(R.id.mTimeView_head)
	TimePickerView mTimeView_head;
	@BindView(R.id.MyHScrollView_date)
	MyHorizontalScrollView mHScrollView_date; // 日期滚动view
	@BindView(R.id.mTimeView_time)
	TimePickerView mTimeView; // 时间内容块
	@BindView(R.id.MyHScrollView_time)
	MyHorizontalScrollView mTimeView_time; // 时间滚动view

	@BindView(R.id.ll_seaname_noresult)
	LinearLayout mLlTeaNoTime; // 老师没有时间时显示

	@BindView(R.id.ll_teacher_detail)
	LinearLayout mLinearTeaDetail; // 头部信息布局
	@BindView(R.id.MyHScrollView_head)
	MyHorizontalScrollView myHScrollView_head; // 头部滚动view
	@BindView(R.id.MVerticalScrollView)
	MyVerticalScrollView mVerticalScrollView; // 垂直滚动view
	@BindView(R.id.rl_tea_introduce)
	View mRlTeaIntroduce; // 老师介绍布局
	@BindView(R.id.bottom_bar)
	View mBottomBar; // 底部信息布局

	@BindView(R.id.image_share)
	ImageView mImageShare;

	@BindView(R.id.iv_tea_collect)
	LottieAnimationView mIvCollect;
	@BindView(R.id.tv_collect_num)
	TextView mTvCollect;
	@BindView(R.id.tv_teadetail_commentNum)
	TextView mTvCommentNum; // 评论
	@BindView(R.id.iv_bookClass_star)
	StarView mStarLevel; // 星级评分
	@BindView(R.id.tv_tags)
	SequentialLayout mTvTeaTags; // 老师标签
	@BindView(R.id.iv_teadetail_introduce)
	ImageView mIvTeaMp3; // 老师语音介绍
	@BindView(R.id.iv_teacher_photo)
	TalkImageView mIvTeaPhonto; // 老师头像
	@BindView(R.id.tv_teadetail_name)
	TextView mTvTeaName; // 老师名称
	@BindView(R.id.tv_teadtail_age)
	TextView mTvTeaAge; // 老师年龄
	@BindView(R.id.tv_teadtail_score)
	TextView mTvTeaScore; // 老师评分
	@BindView(R.id.tv_detail_teadesc1)
	TextView mTvTeaDes1;
	@BindView(R.id.tv_detail_teadesc2)
	TextView mTvTeaDes2; // 老师描述中文
	@BindView(R.id.tv_detail_teadesc3)
	TextView mTvTeaDes3;

	@BindView(R.id.tv_selected_classnum)
	TextView mTvClassNum; // 选择了几节
	@BindView(R.id.tv_sure_order)
	TextView mTvSureOrder; // 预约
	@BindView(R.id.teacher_tags)
	SequentialLayout mTags; // 评价标签
	@BindView(R.id.iv_teadetail_close)
	TextView mTvTeaCloseDes;
	@BindView(R.id.iv_teadetail_open)
	TextView mTvTeaOpenDes;

	private String mTeacherId = "";
	/**
	 * Starts as the date index from the intent; initData may turn it into a pixel scroll offset
	 * that onPostExecute applies once the schedule has loaded.
	 */
	private int mInitIndex = 0;
	/**
	 * Copied from the detail's isAc value and passed on to the appointment preview.
	 */
	private String mTeacherSupportAC = "y";

	private ShareDialog mShareDlg = null;// 分享对话框
	private ShareManager mShareManager;
	/**
	 * Three rows of three colour stops; createMutiColorTv gives row i to the tag at index i, so
	 * only the first three tags get a gradient.
	 */
	public static final int[][] colors = new int[][] { new int[] { 0xFFFF3F3F, 0xFFFC6558, 0xFFFF8867 }, new int[] { 0xFFFA8134,
			0xFFFA9742, 0xFFFFB137 }, new int[] { 0xFFFFB94D, 0xFFFEC96C, 0xFFFFDE80 }, };

	@Override
	public void setLayout() {
		super.setLayout();
		setTitleState(false);
		// The title bar is switched off before the layout is inflated and set as content.
		setContentView(initLayout(R.layout.activity_teacher_detail));
	}

	private View mTeacherSelfIntroduceGroup;
	private View mTeacher51TalkCommentGroup;

	@Override
	public void init() {
		super.init();
		// Binding must happen before any @BindView field below is touched.
		ButterKnife.bind(this);

		mTeacherSelfIntroduceGroup = findViewById(R.id.teacher_self_introduce_group);
		mTeacher51TalkCommentGroup = findViewById(R.id.teacher_51talk_comment_group);

		// Starts the label at zero; buildSpannable relies on the number starting at character
		// index 5 of this text.
		mTvClassNum.setText(buildSpannable("\u60a8\u5df2\u9009\u62e9 " + mSelectedNum + " \u8282\u8bfe"));
		mTvTeaOpenDes.setOnClickListener(this);
		mTvTeaCloseDes.setOnClickListener(this);
		// The date view handles its own clicks and reports chosen slots back to this activity.
		mDateView.setOnClickListener(mDateView);
		mDateView.setOnChosenCallback(this);
		// Both time views are filled from the same date view so their columns line up with the
		// date blocks.
		mTimeView.populate(mDateView);
		mTimeView_head.populate(mDateView);
		// The date scroller is linked both ways with the head and time scrollers: moving either of
		// those moves the date view, which then moves the other one, so all three keep the same
		// offset.
		mTimeView_time.addScrollListener(new ScrollSyncListener(mHScrollView_date));
		myHScrollView_head.addScrollListener(new ScrollSyncListener(mHScrollView_date));
		mHScrollView_date.addScrollListener(new ScrollSyncListener(myHScrollView_head));
		mHScrollView_date.addScrollListener(new ScrollSyncListener(mTimeView_time));
		// The vertical scroll view watches the header layout and reports through
		// changeLayoutState.
		mVerticalScrollView.setHeadLayout(mLinearTeaDetail);
		mVerticalScrollView.setLayoutListener(this);
		mIvTeaMp3.setOnClickListener(this);
		mTvTeaOpenDes.setOnClickListener(this);
		mTvSureOrder.setOnClickListener(this);
		mIvCollect.setOnClickListener(this);
		mTvCollect.setOnClickListener(this);

		mTeacherTag = (ViewGroup) findViewById(R.id.teacher_info_detail_tags);
		mTeacherTagItemTesol = (ViewGroup) findViewById(R.id.teacher_info_detail_tag_item_tesol);
		mTeacherTagCertificate = findViewById(R.id.teacher_info_detail_tag_tesol_certificate);
		mTagTesolGap = findViewById(R.id.teacher_detail_info_tag_gap);
		mTagTesolGap.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Keeps listening until the gap has a measured width; the first pass with a width
				// above zero removes the listener.
				if (mTagTesolGap.getWidth() > 0) {
					mTagTesolGap.getViewTreeObserver().removeOnPreDrawListener(this);
				}

				// Caps the weighted gap at 50dp by dropping its weight and giving it a fixed
				// width; a gap at or below the cap keeps its weight.
				int maxSpace = DisplayUtil.dip2px(getContext(), 50);
				if (mTagTesolGap.getWidth() > maxSpace) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTagTesolGap.getLayoutParams();
					layoutParams.weight = 0;
					layoutParams.width = maxSpace;
					mTagTesolGap.setLayoutParams(layoutParams);
				}

				// Returning true lets the current draw go ahead.
				return true;
			}
		});
		mTeacherTagTesolInstruction = (TextView) findViewById(R.id.teacher_info_detail_tag_tesol_instruction);
		mTeacherTagTesolDescription = findViewById(R.id.teacher_info_detail_tag_tesol_description);
		mPreviewTesolExampleView = findViewById(R.id.teacher_info_detail_tag_tesol_description);
		mTeacherTagCertificate.setOnClickListener(this);
		mPreviewTesolExampleView.setOnClickListener(this);

		mTeacherArchive = (ViewGroup) findViewById(R.id.teacher_info_detail_archive);
		mTeacherArchiveItemName = (ViewGroup) findViewById(R.id.teacher_info_detail_archive_item_name);
		mTeacherArchiveName = (TextView) findViewById(R.id.teacher_info_detail_archive_name_value);
		mTeacherArchiveItemSchool = (ViewGroup) findViewById(R.id.teacher_info_detail_archive_item_school);
		mTeacherArchiveSchool = (TextView) findViewById(R.id.teacher_info_detail_archive_school);
		mViewerTeacherDiploma = findViewById(R.id.teacher_info_detail_show_diploma);
		mViewerTeacherDiploma.setOnClickListener(this);
		mTeacherArchiveItemGoodAt = (ViewGroup) findViewById(R.id.teacher_info_detail_archive_item_good_at);
		mTeacherArchiveGoodAt = (TextView) findViewById(R.id.teacher_info_detail_archive_good_at);

		// Registered with key 0 here and removed with the same arguments in onDestroy.
		MainApplication.inst().addListener(this, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page-view event name ends with the teacher id, so each teacher's page is counted
		// separately.
		DataCollect.onPvEvent(this, "PG_teacher_page_" + mTeacherId);
	}

	@Override
	public void initData() {
		super.initData();

		Intent intent = getIntent();
		if (intent != null) {
			mTeacherId = intent.getStringExtra(KEY_TEACHER_ID);
			mInitIndex = intent.getIntExtra(KEY_TIME_INDEX, 0);
		}

		mUserIsTrail = SharedPreferenceUtil.getStringValueFromSP("UserInfo", "UserisTrail", "n");
		this.startLoadingAnim();
		// Only the detail fetch starts here; the schedule fetch waits for the detail result in
		// onPostExecute.
		new TeacherDetailTask(this, mTeacherId, this, 1001).execute(new Void[0]);

		if (mInitIndex == 0) {
			return;
		}

		// 计算让初始日期块居中时的滚动位置
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		// Scroll offset that puts the centre of block mInitIndex at the centre of the screen:
		// index 3, 200px blocks and a 1080px screen give 3.5*200 - 540 = 160.
		int end = (int) ((mInitIndex + 0.5f) * mDateView.getBlockWidth() - (width / 2));
		// For blocks near the start the centred offset is zero or negative, and the method returns
		// with mInitIndex still holding the index.
		if (end <= 0) {
			return;
		}

		// From here on mInitIndex holds a pixel offset, not a block index.
		mInitIndex = end;
	}

	@Override
	public void setEventListener()
	{
		super.setEventListener();
		// The comment count opens the teacher's grade page; onPostExecute disables it when the
		// teacher has no comments.
		mTvCommentNum.setOnClickListener(this);
	}

	@Override
	public void onPostExecute(Object result, int taskId)
	{
		// Results that arrive once the activity is finishing are dropped, so no view is touched.
		if (this.isFinishing())
			return;
		UiUtil.dismissLoading();
		// Schedule result: null hides the booking bar and date scroller and shows the no-time
		// layout instead.
		if (taskId == 1005)
		{
			stopLoadingAnim();
			if (result == null)
			{
				mBottomBar.setVisibility(View.GONE);
				mLlTeaNoTime.setVisibility(View.VISIBLE);
				mHScrollView_date.setVisibility(View.GONE);
				return;
			}
			mScheduleInfoBean = (TeacherScheduleInfoBean) result;
			mDateView.setScheduleInfo(mScheduleInfoBean);
			if (mInitIndex > 0)
			{
				// Posted to the view's message queue so the scroll runs after the current work,
				// not inline with setting the schedule.
				mHScrollView_date.post(new Runnable()
				{

					@Override
					public void run()
					{
						mHScrollView_date.scrollTo(mInitIndex, 0);
					}
				});
			}
			return;
		}

		// Detail result; null shows the default error hint and stops, so no later step of this
		// branch runs.
		if (taskId == 1001)
		{
			mTeacherInfoBean = (TeacherDetailsBean) result;
			if (null == mTeacherInfoBean)
			{// 防止返回null出现空指针
				showDefaultErrorHint();
				return;
			}

			// The share button gets its click listener only when sharing is enabled; otherwise it
			// is hidden.
			if (!mTeacherInfoBean.isShowShare)
			{
				mImageShare.setVisibility(View.GONE);
			}
			else
			{
				mImageShare.setOnClickListener(this);
			}

			mIsPoint = mTeacherInfoBean.pointUser;
			mIsMonth = mTeacherInfoBean.monthUser;
			if ("y".equals(mTeacherInfoBean.isAppointToday))
			{
				this.mTotalSelNum = mTeacherInfoBean.point + 1;
			}
			else
			{
				this.mTotalSelNum = mTeacherInfoBean.point + 1;
			}
			// 获取老师时间表
			new ScheduleTask(this, mTeacherId, this, 1005).execute(new Void[0]);

			// Zero or negative counts show fixed text, drop the drawable and disable the click; 1
			// to 9999 show the number; anything above 9999, for example 12000, shows a capped
			// text.
			int commentNum = mTeacherInfoBean.commentNum;
			if (commentNum <= 0)
			{
				mTvCommentNum.setText("\u8fd8\u672a\u83b7\u5f97\u8bc4\u4ef7");
				mTvCommentNum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				mTvCommentNum.setEnabled(false);
			}
			else if (commentNum > 0 && commentNum <= 9999)
			{
				mTvCommentNum.setText("\u5171" + commentNum + "\u6761");
			}
			else if (commentNum > 9999)
			{
				mTvCommentNum.setText("\u51719999+\u6761");
			}
			buildTags(mTeacherInfoBean.mCommentTags);
			mTeacherSupportAC = mTeacherInfoBean.isAc;

			// Falls back to the built-in teacher drawable as placeholder.
			mIvTeaPhonto.setImageUri(mTeacherInfoBean.teaPic, R.drawable.tea);
			mTvTeaName.setText(mTeacherInfoBean.teaName);

			setTeaDesc(mTeacherInfoBean.teaDescCn, mTeacherInfoBean.talkDesc);

			// Uses the archive flag as well, so the archive data must be present before this call.
			setupTeacherTagVisibility(mTeacherInfoBean.tesolInfo);

			mTeacherArchiveName.setText(mTeacherInfoBean.archive.name);
			mTeacherArchiveSchool.setText(mTeacherInfoBean.archive.schoolInfo.name);
			mTeacherArchiveGoodAt.setText(mTeacherInfoBean.goodAt);
			setupTeacherArchiveVisibility();

			// The voice button is hidden when there is no audio URL, so the player is only created
			// for a teacher with one.
			if (TextUtils.isEmpty(mTeacherInfoBean.teaDescMp3))
			{
				mIvTeaMp3.setVisibility(View.GONE);
			}
			// true sets the final frame without playing the animation.
			setCollectInfo(true);
			buildTeaTags(mTeacherInfoBean.teacherLabel);

			// Variant "A" shows the numeric score; any other value shows the star view instead.
			if (TextUtils.equals(mTeacherInfoBean.abTest, "A"))
			{
				mStarLevel.setVisibility(View.INVISIBLE);
				mTvTeaScore.setVisibility(View.VISIBLE);
				mTvTeaScore.setText(mTeacherInfoBean.score + "\u5206");
			}
			else
			{
				mStarLevel.setVisibility(View.VISIBLE);
				mTvTeaScore.setVisibility(View.INVISIBLE);
				// A normalized value of 3.5 gives 4 star slots with 3 filled; a whole value such
				// as 4.0 gives 4 and 4.
				double star = DensityUtil.normalizeStar(DensityUtil.toDouble(mTeacherInfoBean.star, 0.0));
				mStarLevel.setTotalStar(Math.ceil(star));
				mStarLevel.setCurrentStar(Math.floor(star));
			}
			// Only "usa" and "ca" set a flag image; for any other nation the view keeps its layout
			// state.
			if(TextUtils.equals("usa", mTeacherInfoBean.nation)){
				mImNation.setImageResource(R.drawable.icon_nation_usa);
				mImNation.setVisibility(View.VISIBLE);
			}else if(TextUtils.equals("ca", mTeacherInfoBean.nation)){
				mImNation.setImageResource(R.drawable.icon_nation_canada);
				mImNation.setVisibility(View.VISIBLE);
			}
		}

		// Add-favourite result: code 1 marks the teacher, adds one to the count, plays the
		// animation and posts a CollectEvent; another code shows the server's message; a null
		// result changes nothing.
		if (taskId == 1003)
		{
			ResBean res = (ResBean) result;
			if (res != null)
			{
				if (1 == res.code)
				{
					mTeacherInfoBean.isCol = "y";
					mTeacherInfoBean.collectedNum += 1;
					setCollectInfo(false);
					EventBus.getDefault().post(new CollectEvent(true));

				}
				else
				{
					UiUtil.showToast(res.remindMsg);
				}
			}
		}

		// Remove-favourite result, handled the same way but marking "n" and subtracting one.
		if (taskId == 1004)
		{
			ResBean res = (ResBean) result;
			if (res != null)
			{
				if (1 == res.code)
				{
					mTeacherInfoBean.isCol = "n";
					mTeacherInfoBean.collectedNum-=1;
					setCollectInfo(false);
					EventBus.getDefault().post(new CollectEvent(false));
				}
				else
				{
					UiUtil.showToast(res.remindMsg);
				}
			}
		}
	}

	/**
	 * init true jumps the favourite animation to its end without playing it; false plays it when
	 * the teacher is marked and resets it to the start when not.
	 */
	private void setCollectInfo(boolean init)
	{
		if (mTeacherInfoBean != null && mTeacherInfoBean.isCollected())
		{
			if (init)
			{
				mIvCollect.setProgress(1);
			}
			else
			{
				mIvCollect.playAnimation();
			}
		}
		else
		{
			mIvCollect.setProgress(0f);
		}
		mTvCollect.setText(String.valueOf(mTeacherInfoBean.collectedNum));
	}

	/**
	 * The first description view is cleared; des1 goes to the second view and des2 to the third.
	 */
	private void setTeaDesc(String des1, String des2) {
		mTvTeaDes1.setText(null);
		mTvTeaDes2.setText(des1);
		mTvTeaDes3.setText(des2);
	}

	/**
	 * Maps 1 to 5 to the matching star image; any other value, including 0, shows the five-star
	 * image.
	 */
	public static void setLevelStar(ImageView img, int num) {
		switch (num) {
		case 5:
			img.setImageResource(R.drawable.star5);
			break;
		case 4:
			img.setImageResource(R.drawable.star4);
			break;
		case 3:
			img.setImageResource(R.drawable.star3);
			break;
		case 2:
			img.setImageResource(R.drawable.star2);
			break;
		case 1:
			img.setImageResource(R.drawable.star1);
			break;
		default:
			img.setImageResource(R.drawable.star5);
			break;
		}
	}

	/**
	 * 前几个标签使用渐变背景和白色文字，其余使用默认背景。
	 */
	public static void createMutiColorTv(TextView tv, int index) {
		// Indexes 0 to 2 get white text on a left-to-right gradient with 3dp corners; index 3 and
		// above get dark text on the plain tag background.
		if (index < colors.length) {
			tv.setTextColor(0xffffffff);
			GradientDrawable gd = new GradientDrawable();
			gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
			gd.setColors(colors[index]);
			gd.setCornerRadius(DensityUtil.dp2px(3));
			tv.setBackground(gd);
		} else {
			tv.setTextColor(0xff1e1e1e);
			tv.setBackgroundResource(R.drawable.tea_detail_tag_bg);
		}
	}

	/**
	 * Lists the teacher's labels as plain grey text; an empty or null list hides the container.
	 */
	private void buildTeaTags(List<String> tags)
	{
		if (tags == null || tags.size() <= 0)
		{
			mTvTeaTags.setVisibility(View.GONE);
			return;
		}
		else
		{
			mTvTeaTags.setSpacing(0, DensityUtil.dp2px(2));
			for (int i = 0, N = tags.size(); i < N; i++)
			{

				TextView tv = new TextView(this);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv.setTextColor(0xff666666);
				String str = tags.get(i);
				// Every label but the last gets a separator, so ["A","B","C"] shows as "A | ", "B
				// | ", "C".
				if (i < (N - 1))
				{
					str += " | ";
				}
				tv.setText(str);
				mTvTeaTags.addView(tv);
			}
		}
	}

	/**
	 * Builds the comment tags, limited to two lines, with the first three coloured by
	 * createMutiColorTv; an empty or null list hides the container.
	 */
	private void buildTags(List<String> tags)
	{
		if (tags == null || tags.size() <= 0)
		{
			mTags.setVisibility(View.GONE);
			return;
		}
		mTags.setMaxLines(2);
		mTags.setSpacing(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
		final int padV = DensityUtil.dp2px(4);
		final int padH = DensityUtil.dp2px(8);
		for (int i = 0, N = tags.size(); i < N; i++)
		{

			TextView tv = new TextView(this);
			tv.setPadding(padH, padV, padH, padV);
			createMutiColorTv(tv, i);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setText(tags.get(i));
			mTags.addView(tv);
		}
	}

	private View mPreviewTesolExampleView;

	private ViewGroup mTeacherTag;
	private ViewGroup mTeacherTagItemTesol;
	private View mTagTesolGap;
	private View mTeacherTagTesolDescription;
	private TextView mTeacherTagTesolInstruction;
	private View mTeacherTagCertificate;

	private ViewGroup mTeacherArchive;
	private ViewGroup mTeacherArchiveItemName;
	private TextView mTeacherArchiveName;
	private ViewGroup mTeacherArchiveItemSchool;
	private TextView mTeacherArchiveSchool;
	private View mViewerTeacherDiploma;
	private ViewGroup mTeacherArchiveItemGoodAt;
	private TextView mTeacherArchiveGoodAt;

	/**
	 * The TESOL row and the certificate link follow the TESOL data on their own, while the whole
	 * tag block also needs the archive flag.
	 */
	private void setupTeacherTagVisibility(TeacherDetailsBean.TesolBean info) {
		mTeacherTagTesolInstruction.setText(info.instruction);

		mTeacherTagItemTesol.setVisibility(
				info.hasTesol() ? View.VISIBLE : View.GONE);
		mTeacherTagCertificate.setVisibility(
				info.hasCertificate() ? View.VISIBLE: View.GONE);

		boolean visible = mTeacherInfoBean.archive.isEnable() && info.hasTesol();
		mTeacherTag.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each archive row is shown only when its own value is present and its enable flags are on;
	 * the good-at row needs no archive flag.
	 */
	private void setupTeacherArchiveVisibility() {
		boolean isArchiveNameVisible = mTeacherInfoBean.archive.isEnable()
				&& !TextUtils.isEmpty(mTeacherInfoBean.archive.name);
		boolean isArchiveSchoolVisible = mTeacherInfoBean.archive.isEnable()
				&& mTeacherInfoBean.archive.schoolInfo.isEnable()
				&& !TextUtils.isEmpty(mTeacherInfoBean.archive.schoolInfo.name);
		boolean isArchiveDiplomaVisible = mTeacherInfoBean.archive.isEnable()
				&& mTeacherInfoBean.archive.schoolInfo.isEnable()
				&& !TextUtils.isEmpty(mTeacherInfoBean.archive.schoolInfo.url);
		boolean isArchiveGoodAtVisible = !TextUtils.isEmpty(
				mTeacherInfoBean.goodAt);

		// The diploma link is not part of this check, so it never makes the archive block visible
		// on its own.
		boolean isArchiveVisible = isArchiveGoodAtVisible
				|| isArchiveNameVisible
				|| isArchiveSchoolVisible;


		mTeacherArchiveItemName.setVisibility(isArchiveNameVisible ? View.VISIBLE: View.GONE);
		mTeacherArchiveItemSchool.setVisibility(isArchiveSchoolVisible ? View.VISIBLE: View.GONE);
		mViewerTeacherDiploma.setVisibility(isArchiveDiplomaVisible ? View.VISIBLE : View.GONE);
		mTeacherArchiveItemGoodAt.setVisibility(
				isArchiveGoodAtVisible ? View.VISIBLE: View.GONE);
		mTeacherArchive.setVisibility(isArchiveVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 选中的时间命中固定时间段时显示浮层弹窗
	 *
	 * @return 是否显示了弹窗
	 */
	private boolean showRegularDialog() {
		// Searches the selected slot ids in the regular slots and, on a match, shows a confirm
		// dialog before navigating; it returns false when the layer is off, its text is empty or
		// nothing matches.
		int choiceIndex = -1;
		if (mScheduleInfoBean != null && mScheduleInfoBean.layerSwitch == 1 && !TextUtils.isEmpty(mScheduleInfoBean.layerText)) {
			if (!ListUtils.isEmpty(mScheduleInfoBean.regularSlots)) {
				String[] ids = mDateView.getSelectedTimeId();
				if (ids != null && ids.length > 0) {
					for (String id : ids) {
						// binarySearch needs regularSlots sorted in natural String order; the loop
						// stops at the first selected id that is found.
						choiceIndex = Collections.binarySearch(mScheduleInfoBean.regularSlots, id);
						if (choiceIndex >= 0 ) {
							break;
						}
					}
				}
			}
		}

		if (choiceIndex < 0) {
			return false;
		}

		final String slot = mScheduleInfoBean.regularSlots.get(choiceIndex);
		final TalkJuniorDialog dialog = new TalkJuniorDialog(mContext);
		// Confirm reports the "do not remind" choice with the formatted slot, turns the layer off
		// for this screen when it is checked, and only then opens the preview; cancel just closes
		// the dialog.
		dialog.withMessage(mScheduleInfoBean.layerText).setRemindCheck("\u4e0d\u518d\u63d0\u9192").setPositiveButton("\u786e\u8ba4", v -> {
			dialog.dismiss();
			String msgSlot = DensityUtil.formatSlotTime(slot);
			TeacherListAdapter.postLayerSwitch(dialog.isCheckSelected() ? 1 : 0, msgSlot);
			if (dialog.isCheckSelected()) {
				mScheduleInfoBean.layerSwitch = 0;
			}
			goToPreviewAppoint();
			com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "CK_IDENTIFICATION", "CK_IDENTIFICATION");
		}).setNegativeButton("\u53d6\u6d88", v -> dialog.dismiss());
		dialog.show();
		com.umeng.analytics.MobclickAgent.onEvent(MainApplication.inst(), "PG_IDENTIFICATION", "PG_IDENTIFICATION");
		return true;
	}

	/**
	 * Passes the teacher type, id, AC flag, a source flag of 1 and the selected times to the
	 * appointment preview.
	 */
	private void goToPreviewAppoint() {
		Intent intent = new Intent(TeacherDetailActivity.this, PreviewAppointActivtiy.class);
		intent.putExtra("key_tea_type", this.mTeacherInfoBean.type);
		intent.putExtra("key_teacher_id", this.mTeacherId);
		intent.putExtra("key_teacher_ac_support", this.mTeacherSupportAC);
		intent.putExtra("key_which_from", 1);
		intent.putExtra("key_time_list", this.mDateView.getSelectedTime());
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are routed by view id; several branches also send analytics events before acting.
		switch (v.getId())
		{
			case R.id.iv_back:
			{
				finish();
			}
			break;
			case R.id.left: {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u8fd4\u56de");
				finish();
			}
			break;
			case R.id.iv_teadetail_open:
			{
				// 展开
				mTvTeaOpenDes.setVisibility(View.GONE);
				mTvTeaCloseDes.setVisibility(View.VISIBLE);
				mTeacher51TalkCommentGroup.setVisibility(View.VISIBLE);
				mTeacherSelfIntroduceGroup.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.iv_teadetail_close:
			{
				// 关闭
				mTvTeaOpenDes.setVisibility(View.VISIBLE);
				mTvTeaCloseDes.setVisibility(View.GONE);
				mTeacher51TalkCommentGroup.setVisibility(View.GONE);
				mTeacherSelfIntroduceGroup.setVisibility(View.GONE);

				// Collapsing also scrolls back to the top, since the page gets shorter.
				mVerticalScrollView.smoothScrollTo(0, 0);
			}
			break;
			case R.id.iv_teadetail_introduce:
			{
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u8bed\u97f3");

				DataCollect.onClickEvent(mContext, "CK_teacher_page_sound");
				// 老师介绍
				if (mMediaPlayer == null)
				{
					// First tap: builds the player, registers this activity for errors and
					// completion, starts the animation and begins async preparation in playMp3.
					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.setOnErrorListener(this);
					mMediaPlayer.setOnCompletionListener(this);

					playIntroAnim(true);

					playMp3(mTeacherInfoBean.teaDescMp3);
				}
				else
				{
					// Later taps only pause or resume once onPrepared has set mIsPrepare; taps
					// during preparation do nothing.
					if (mIsPrepare)
					{
						if (mMediaPlayer.isPlaying())
						{
							mMediaPlayer.pause();
							playIntroAnim(false);
						}
						else
						{
							mMediaPlayer.start();
							playIntroAnim(true);
						}
					}
				}
			}
			break;
			case R.id.iv_tea_collect: // 收藏
			case R.id.tv_collect_num: // 收藏
			{
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u6536\u85cf");
				// Ignored until the detail has loaded.
				if (mTeacherInfoBean == null)
					return;
				if (mTeacherInfoBean.isCollected())
				{
					showCancelColTeaDia();
				}
				else
				{
					// Users whose buy state is "free" get a toast instead of the add request;
					// removing always asks for confirmation first.
					if ("free".equalsIgnoreCase(AppState.userBuyState))
					{
						Toast.makeText(getApplicationContext(), "\u8d2d\u4e701\u5bf91\u5957\u9910\u540e\u6536\u85cf\u8001\u5e08", Toast.LENGTH_SHORT).show();
					}
					else
					{
						addOrCancelCollectTea(ADD_COLLECT_TEA);
					}
				}
			}
			break;
			case R.id.tv_sure_order:
			{
				// 预约
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u7ea6\u8bfe");
				// At least one slot must be chosen before booking.
				if (mSelectedNum <= 0) {
					UiUtil.showToast2(this, "\u8bf7\u9009\u62e9\u65f6\u95f4");
					return;
				}
				// When the dialog is shown, navigation happens from its confirm button instead.
				if (showRegularDialog()) {
					return;
				}
				goToPreviewAppoint();
			}
			break;
			case R.id.tv_teadetail_commentNum:
			{
				// 评论
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u8bc4\u4ef7");
				Intent intent = new Intent(mContext, TeacherGradeActivity.class);
				intent.putExtra("teacherId", mTeacherId);
				startActivity(intent);
			}
			break;
			case R.id.teacher_info_detail_tag_tesol_certificate: {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "CK_TESOL_CERTIFICATION", "tesol\u8bc1\u4e66\u67e5\u770b\u70b9\u51fb");

				// The teacher id is sent as an empty string when the detail has none.
				DataCollect.onClickEvent(mContext, "CK_TESOL_CERTIFICATION", new Pair<>("t_id", TextUtils.isEmpty(mTeacherInfoBean.teaID) ? "" : mTeacherInfoBean.teaID));

				Intent intent = new Intent(mContext, TeacherInfoDetailCertificateActivity.class);
				intent.putExtra("image_url", mTeacherInfoBean.tesolInfo.certificateUrl);
				intent.putExtra("title", getString(R.string.teacher_info_detail_viewer_tesol_certificate_title));
				startActivity(intent);
			} break;
			case R.id.teacher_info_detail_tag_tesol_description: {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "CK_TESOL_EXPLANATION", "tesol\u8bc1\u4e66\u8bf4\u660e\u70b9\u51fb");

				DataCollect.onClickEvent(mContext, "CK_TESOL_EXPLANATION", new Pair<>("t_id", TextUtils.isEmpty(mTeacherInfoBean.teaID) ? "" : mTeacherInfoBean.teaID));

				TeacherDetailInformationDialogFragment dialog = new TeacherDetailInformationDialogFragment.Builder()
						.setTitle(mTeacherInfoBean.tesolInfo.title)
						.setUrl(mTeacherInfoBean.tesolInfo.certificateExampleImageUrl)
						.setMsg(mTeacherInfoBean.tesolInfo.description)
						.build();
				dialog.show(getFragmentManager(), TAG);
			} break;
			case R.id.teacher_info_detail_show_diploma: {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "CK_EDUCATION_CERTIFICATION", "\u6bd5\u4e1a\u8bc1\u4e66\u67e5\u770b\u70b9\u51fb");

				DataCollect.onClickEvent(mContext, "CK_EDUCATION_CERTIFICATION", new Pair<>("t_id", TextUtils.isEmpty(mTeacherInfoBean.teaID) ? "" : mTeacherInfoBean.teaID));

				Intent intent = new Intent(mContext, TeacherInfoDetailCertificateActivity.class);
				intent.putExtra("image_url", mTeacherInfoBean.archive.schoolInfo.url);
				intent.putExtra("title", getString(R.string.teacher_info_detail_viewer_diploma_title));
				startActivity(intent);
			} break;
			case R.id.image_share:
			{
				// 分享
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u5206\u4eab\u5916\u6559");
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "TeacherPageShare");
				DataCollect.onClickEvent(getApplicationContext(), "\u8001\u5e08\u4e3b\u9875\u5206\u4eab");

				// The share manager and dialog are built on the first share tap and reused later.
				if (mShareManager == null)
				{
					mShareManager = new ShareManager(this);
				}
				if (mShareDlg == null)
				{
					mShareDlg = new ShareDialog(this, R.style.share_dialog, 0.8f, true);
					mShareDlg.setOnShareClickListener(this);
					mShareDlg.setSnsListener(new ShareCallback() {
						@Override
						public void onClassShare() {
							shareTeacher();
						}

						@Override
						public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
							// Status 200 counts as success and closes the dialog; the listener
							// removes itself after every completion.
							if (200 == arg1) {
								Toast.makeText(TeacherDetailActivity.this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
								mShareDlg.dismiss();
							} else {
								Toast.makeText(TeacherDetailActivity.this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}

							TeacherDetailActivity.this.mShareManager.removePostListener(this);
						}

						@Override
						public void onStart() {
						}
					});
				}
				// Platforms and share content are set again on each tap before the dialog shows.
				mShareManager.initPlatforms();
				mShareManager.shareWithUrl(mTeacherInfoBean.shareTitle, mTeacherInfoBean.shareContent, mTeacherInfoBean.sharePic, mTeacherInfoBean.shareUrl, true);
				mShareDlg.show();
			}
			break;
			default:
			break;
		}
	}

	private void playIntroAnim(boolean isPlay)
	{
		if (isPlay)
		{
			Resources res = getResources();
			// A new frame animation is loaded each time playback starts; stopping puts back the
			// static icon.
			AnimationDrawable frameAnimation = (AnimationDrawable) res.getDrawable(R.drawable.tea_intro_animation);
			mIvTeaMp3.setBackground(frameAnimation);
			frameAnimation.start();
		}
		else
		{
			mIvTeaMp3.setBackgroundResource(R.drawable.icon_introduction_default);
		}
	}

	private void shareTeacher()
	{
		ShareTeacherBean bean = new ShareTeacherBean();
		bean.content = "\u8fd9\u4e2a\u8001\u5e08\u5f88\u597d\uff0c\u5206\u4eab\u7ed9\u5927\u5bb6!";
		bean.name = mTeacherInfoBean.teaName;
		bean.id = mTeacherId;
		bean.pic = mTeacherInfoBean.teaPic;
		bean.score = mTeacherInfoBean.score;
		bean.star = "" + mTeacherInfoBean.star;
		DensityUtil.shareTeacherInfo(bean, this);
	}

	private void playMp3(String url)
	{
		// Any failure from setDataSource or prepareAsync releases the player and shows a message,
		// so the next tap starts over.
		try
		{
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
			// The prepared listener is set right after prepareAsync; onPrepared then marks the
			// player ready and starts it.
			mMediaPlayer.setOnPreparedListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			stopMediaPlayer();
			UiUtil.showToast("\u64ad\u653e\u5931\u8d25\u4e86");
			playIntroAnim(false);
		}
	}

	// 将滚动位置同步到另一个横向滚动view
	class ScrollSyncListener implements MyHorizontalScrollView.ScrollListener{

		/**
		 * The view that receives the mirrored offset.
		 */
		MyHorizontalScrollView scrollView;
		public ScrollSyncListener(MyHorizontalScrollView scrollView) {
			this.scrollView = scrollView;
		}
		@Override
		public void onScrolled(int l, int t, int oldx, int oldy) {
			// Scrolling only when the offset differs ends the loop between two linked views that
			// would otherwise move each other again and again.
			if(scrollView.getScrollX() != l || scrollView.getScrollY() != t){
				scrollView.scrollTo(l, t);
			}
		}

	}

	/**
	 * Loads the teacher detail in the background; a JSONException yields null, which onPostExecute
	 * shows as the error hint.
	 */
	private static class TeacherDetailTask extends BaseAsyncTask
	{
		private String teacherId = "";

		public TeacherDetailTask(Activity context, String teacherId, BaseAsyncTask.TaskCallback callback, int taskid)
		{
			super(context, callback, taskid);
			this.teacherId = teacherId;
		}

		@Override
		protected Object doInBackground(Object[] params)
		{
			return fetchTeacherDetail((Void[]) params);
		}

		protected TeacherDetailsBean fetchTeacherDetail(Void... params)
		{
			TeacherDetailsBean teacherDetail = null;
			try
			{
				teacherDetail = TeacherDao.fetchTeacherDetail(AppState.userId, teacherId, mAppContext);
			}
			catch (JSONException ex)
			{
				UiUtil.clearMessage(mAppContext);
			}
			return teacherDetail;
		}
	}

	/**
	 * Loads the schedule in the background; a JSONException is logged and yields null, which
	 * onPostExecute shows as the no-time layout.
	 */
	private static class ScheduleTask extends BaseAsyncTask {
		private String teacherId = "";

		public ScheduleTask(Activity context, String teacherId, BaseAsyncTask.TaskCallback callback, int taskid) {
			super(context, callback, taskid);
			this.teacherId = teacherId;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchSchedule((Void[]) params);
		}

		protected TeacherScheduleInfoBean fetchSchedule(Void... params) {
			TeacherScheduleInfoBean trailBean = null;
			try {
				trailBean = TeacherDao.fetchTeacherSchedule(AppState.userId, teacherId, mAppContext);
			} catch (JSONException e) {
				LevelLogger.info("lyy", "\u83b7\u53d6\u65f6\u95f4\u51fa\u9519\u7684\u539f\u56e0\u4e3a>>>>>>  " + e.toString());
				trailBean = null;
			}
			return trailBean;
		}

	}

	/**
	 * The dialog cannot be dismissed by back or outside touch, so only its confirm button starts
	 * the remove request.
	 */
	private void showCancelColTeaDia()
	{
		final CustomDialog mCancelDla = new CustomDialog(this, R.style.dialog_untran);
		mCancelDla.setCancelable(false);
		mCancelDla.setTitleText("\u6e29\u99a8\u63d0\u793a").setMessage("\u60a8\u786e\u5b9a\u8981\u53d6\u6d88\u6536\u85cf\u8be5\u5916\u6559\u5417?").setTouchOutsideCancelable(false)
				.setPositiveButton("\u786e\u5b9a").setNegativeButton("\u53d6\u6d88").setPositiveButtonListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mCancelDla.dismiss();
						addOrCancelCollectTea(CANCEL_COLLECT_TEA);
					}
				}).setNegativeButtonListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mCancelDla.dismiss();
					}
				}).show();
	}

	/**
	 * Starts the add task (1003) or the remove task (1004); both report to onPostExecute, and any
	 * other flag does nothing.
	 */
	private void addOrCancelCollectTea(int flag)
	{
		switch (flag)
		{
			case ADD_COLLECT_TEA: // 收藏老师
			{
				new CollectTask(this, mTeacherId, this, 1003).execute(new Void[0]);
			}
			break;
			case CANCEL_COLLECT_TEA: // 取消收藏老师
			{
				new CancelCollectTask(this, mTeacherId, this, 1004).execute(new Void[0]);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * The header scroller is shown when isForward is true and hidden otherwise, keeping its space
	 * in the layout.
	 */
	@Override
	public void changeLayoutState(boolean isForward)
	{
		if (isForward)
		{
			myHScrollView_head.setVisibility(View.VISIBLE);
		}
		else
		{
			myHScrollView_head.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sends the add-favourite request; a JSONException is printed and gives null, which
	 * onPostExecute ignores.
	 */
	public static class CollectTask extends BaseAsyncTask
	{
		private String teacherId;

		@Override
		protected Object doInBackground(Object[] params)
		{
			return requestCollect((Void[]) params);
		}

		public CollectTask(Activity context, String teacherId, BaseAsyncTask.TaskCallback callback, int taskid)
		{
			super(context, callback, taskid);
			this.teacherId = teacherId;
		}

		protected ResBean requestCollect(Void... params)
		{
			ResBean result = null;
			try
			{
				result = TeacherCollectApi.addBestStudent(AppState.userId, teacherId, mAppContext);
				return result;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Sends the remove-favourite request; a JSONException gives null, which onPostExecute ignores.
	 */
	public static class CancelCollectTask extends BaseAsyncTask
	{
		private String teacherId;

		@Override
		protected Object doInBackground(Object[] params)
		{
			return requestCancelCollect((Void[]) params);
		}

		public CancelCollectTask(Activity context, String teacherId, BaseAsyncTask.TaskCallback callback, int taskid)
		{
			super(context, callback, taskid);
			this.teacherId = teacherId;
		}

		protected ResBean requestCancelCollect(Void... params)
		{
			ResBean result = null;
			try
			{
				result = TeacherCollectApi.removeBestStudent(AppState.userId, teacherId, mAppContext);
			}
			catch (JSONException e)
			{
				UiUtil.clearMessage(mAppContext);
			}
			return result;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Cleared first, so after resuming a voice-button tap skips pause and resume until a new
		// onPrepared.
		mIsPrepare = false;
		playIntroAnim(false);
		stopMediaPlayer();
	}

	/**
	 * Keeps the selected counts in step with the picker: true adds one slot and false removes one,
	 * then the label is rebuilt.
	 */
	@Override
	public void onDateChosen(boolean result) {
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Teacherdetails", "\u9009\u62e9\u8bfe\u7a0b");

		if (result) {
			// At 14 the new selection is not counted and a toast is shown.
			if (mSelectedNum >= 14) {
				UiUtil.showToast2(this, "\u6700\u591a\u540c\u65f6\u9009\u62e914\u8282\u8bfe\u54df");
				return;
			}
			++mSelectedNum;
			// Only "ph" and "ea" teachers change the weighted count; other types leave it alone.
			if ("ph".equals(mTeacherInfoBean.type)) // 点课
			{
				++mSelectedPointNum;
			}
			else if ("ea".equals(mTeacherInfoBean.type)) // 点课
			{
				mSelectedPointNum += 3;
			}
			LevelLogger.info("lyy", "mselecedPointNum>>> " + mSelectedPointNum);
		} else {
			--mSelectedNum;
			if ("ph".equals(mTeacherInfoBean.type)) // 点课
			{
				--mSelectedPointNum;
			}
			else if ("ea".equals(mTeacherInfoBean.type)) // 点课
			{
				mSelectedPointNum -= 3;
			}
			LevelLogger.info("lyy", "mselecedPointNum>>> " + mSelectedPointNum);
			// The plain count never drops below zero, even if more deselections arrive than
			// selections.
			if (mSelectedNum < 0) {
				mSelectedNum = 0;
			}

		}

		mTvClassNum.setText(buildSpannable("\u60a8\u5df2\u9009\u62e9 " + this.mSelectedNum + " \u8282\u8bfe"));
	}

	/**
	 * Enlarges and darkens only the digits of the count, starting at index 5: for 12 the span
	 * covers indexes 5 to 7.
	 */
	private SpannableString buildSpannable(String text)
	{
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new RelativeSizeSpan(1.21f), 5, String.valueOf(mSelectedNum).length() + 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xff1e1e1e), 5, String.valueOf(mSelectedNum).length() + 5,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}

	/**
	 * Decides whether the picker may select a slot; only selections are checked, so a deselection
	 * is always allowed.
	 */
	@Override
	public boolean enable(boolean isSelected)
	{
		if(isSelected){
			// Logged-in users with buy state "free" get the purchase dialog when moduleNameCache
			// is "y"; this path skips the trial check.
			if ((AppState.isLogin()) && "free".equals(AppState.userBuyState)){
				if(TextUtils.equals(AppState.moduleNameCache, "y")){
					showOptionDialog("\u8d2d\u4e70\u8bfe\u7a0b\u540e\u5373\u53ef\u9884\u7ea6\u8bfe\u7a0b\u5566\uff01", "\u8d2d\u4e70", "\u518d\u770b\u770b");
					return false;
				}
			}else {
				// Other users who have not bought get the purchase dialog when the alert has not
				// been shown yet and moduleNameCache is "y"; after that, users without a trial are
				// refused.
				if (!"buy".equals(AppState.userBuyState) && !AppState.isAlertShown && TextUtils.equals(AppState.moduleNameCache, "y")){
					showOptionDialog("\u8d2d\u4e70\u8bfe\u7a0b\u540e\u5373\u53ef\u9884\u7ea6\u8bfe\u7a0b\u5566\uff01", "\u8d2d\u4e70", "\u518d\u770b\u770b");
					return false;
				}
				if (!"y".equals(mUserIsTrail)) {
					// 要求所有用户无论什么情况下都得先上一节体验课
					UiUtil.showToast2(this, "\u8bf7\u5b8c\u6210\u4e00\u8282\u4f53\u9a8c\u8bfe\uff0c\u4f53\u9a8c\u8bfe\u786e\u5b9a\u82f1\u8bed\u7ea7\u522b\u540e\u53ef\u6b63\u5e38\u7ea6\u8bfe");
					return false;
				}
			}
			// 包月用户的每天只能约一节课
			if ("n".equals(mIsPoint) && "y".equals(mIsMonth)) {
				// Monthly-only users (pointUser "n", monthUser "y") may hold at most one
				// selection.
				if (mSelectedNum >= 1) {
					UiUtil.showToast2(this, "\u5305\u6708\u7528\u6237\u6bcf\u5929\u53ea\u80fd\u7ea6\u4e00\u8282\u8bfe");
					return false;
				}
			} else {
				// Everyone else is capped at 14 selections.
				if (mTotalSelNum >= 14) {
					if (mSelectedNum >= 14) {
						UiUtil.showToast2(this, "\u6700\u591a\u540c\u65f6\u9009\u62e914\u8282\u8bfe\u54df");
						return false;
					}
				} else {
					if (mSelectedNum >= 14) {
						UiUtil.showToast2(this, "\u6700\u591a\u540c\u65f6\u9009\u62e914\u8282\u8bfe\u54df");
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onOptionDlgBtn1Clicked() {
		super.onOptionDlgBtn1Clicked();
		// 去购买课程
		DensityUtil.goToPurchase(this);
	}

	private boolean mIsPrepare = false;

	@Override
	public boolean onError(MediaPlayer mp, int what, int arg2)
	{
		// Playback errors stop the player, show a toast and reset the icon.
		stopMediaPlayer();
		UiUtil.showToast("\u64ad\u653e\u5931\u8d25\u4e86");
		playIntroAnim(false);
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.i(TAG, "onCompletion>>>");
		playIntroAnim(false);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Marks the player ready so later taps can pause or resume it, then starts playback.
		mIsPrepare = true;
		mp.start();
	}

	/**
	 * Warns when a slot chosen today falls inside the teacher's no-cancel window; it only shows a
	 * toast and never blocks the selection.
	 */
	@Override
	public void selectedTime(String date, String selectedTime) {
		String todayFormat = DateUtil2.formatNow("yyyy-MM-dd");
		int selectedTimeInt = DensityUtil.parseInt(selectedTime, -1);
		// With a one-hour window, any slot today at or before the current slot number triggers the
		// warning; unparsable slots (-1) are skipped.
		if (mTeacherInfoBean.cancelTime == 1) // 1-小时
		{
			String nowTime = DateUtil2.getCurrentSlotTime();
			nowTime = DensityUtil.formatTimeNumber(nowTime);
			int nowInt = DensityUtil.parseInt(nowTime, -1);
			Log.i(TAG, "todayFormat>>>  " + todayFormat + "date>>>  " + date);
			if (todayFormat.equals(date) && selectedTimeInt <= nowInt && (selectedTimeInt != -1)) {
				Toast.makeText(getApplicationContext(), "\u60a8\u9009\u62e9\u7684\u662f1\u5c0f\u65f6\u5185\u7684\u8bfe\u7a0b\uff0c\u9884\u7ea6\u6210\u529f\u540e\u5c06\u65e0\u6cd5\u53d6\u6d88\u548c\u4fee\u6539\u6559\u6750\u3002", Toast.LENGTH_LONG).show();
			}
		} else if (mTeacherInfoBean.cancelTime == 4) // 4-小时
		{
			if (selectedTimeInt != -1 && todayFormat.equals(date)) {
				String strTeach = todayFormat + " " + DensityUtil.formatSlotTime(selectedTime) + ":00";
				// If the time cannot be parsed the value stays at Long.MAX_VALUE, so the
				// difference is huge and no warning appears.
				long lStrTeachTime = Long.MAX_VALUE;
				try {
					lStrTeachTime = DateUtil.parseTime(strTeach, "yyyy-MM-dd HH:mm:ss");
				} catch (Exception e) {
				}
				long nowTime = System.currentTimeMillis();
				// Four hours is 14,400,000 ms; slots already past also give a difference of zero
				// or less and are warned about.
				if (lStrTeachTime - nowTime <= 4 * 60 * 60 * 1000L)// 相差4小时
				{
					Toast.makeText(getApplicationContext(), "\u60a8\u9009\u62e9\u7684\u662f4\u5c0f\u65f6\u5185\u7684\u8bfe\u7a0b\uff0c\u9884\u7ea6\u6210\u529f\u540e\u5c06\u65e0\u6cd5\u53d6\u6d88\u3002", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * true shows the date scroller; false hides the booking bar and shows the no-time layout, as a
	 * null schedule does.
	 */
	@Override
	public void noChoseTime(boolean noChoseTime) {
		if (noChoseTime) {
			mLlTeaNoTime.setVisibility(View.GONE);
			mHScrollView_date.setVisibility(View.VISIBLE);
		} else {
			this.mBottomBar.setVisibility(View.GONE);
			mLlTeaNoTime.setVisibility(View.VISIBLE);
			mHScrollView_date.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAppointSuccess() {
		// Closes this page once an appointment has been booked.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results go to ShareManager; all other results go to the base class.
		if (DensityUtil.isShareRequest(requestCode, resultCode)) {
			ShareManager.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onShareClick(int position)
	{
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removes the listener registered in init with the same key.
		MainApplication.inst().removeListener(this, 0);
	}

	/**
	 * Joins the class-share and SNS post listeners so one anonymous object can serve as both in
	 * the share dialog.
	 */
	private interface ShareCallback extends ShareDialog.ClassShareListener, SocializeListeners.SnsPostListener
	{
	}
}
