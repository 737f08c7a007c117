/*
 * Runs the portrait open-class room: it fetches the class detail in the background, decides from
 * the charge type, reservation flag and end time whether to show buy/reserve prompts or enter the
 * class, and downloads and renders the courseware PDF into a pager. Every asynchronous result
 * returns through onPostExecute keyed by a request code: 1001 PDF load, 1002 detail, 1004 cancel,
 * 1005 reservation check, 1006/1007 recommendations, and 1008/2000 reservations. Socket and media
 * callbacks from the base class keep page, cursor, teacher presence, online count and video in
 * step with the teacher. State shared with other screens lives in static AppConfig and
 * OpenClassState fields, and init must run before initData because fillData writes to the views
 * init looks up.
 */
package com.gardenor.community.openclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPdfPagerAdapter;
import com.artifex.mupdf.RedPointView;
import com.artifex.mupdf.shape.ShapeManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.Social.Data.SharePostBean;
import com.gardenor.Social.SocialEventManager;
import com.gardenor.Social.RedPacketSender;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.community.api.CommunityApi;
import com.gardenor.community.chat.ChatMessageFactory;
import com.gardenor.community.helper.AcRoomStateManager;
import com.gardenor.community.helper.ChatRoomUtil;
import com.gardenor.community.helper.ClassRecordManager;
import com.gardenor.community.helper.ClassStatusRequest;
import com.gardenor.community.helper.SimpleAnimationListener;
import com.gardenor.community.data.OpenClassDetailBean;
import com.gardenor.community.data.OpenClassListBean;
import com.gardenor.community.SharePostManager;
import com.gardenor.community.fragment.OpenClassChatFragment;
import com.gardenor.community.fragment.OpenClassDescFragment;
import com.gardenor.community.fragment.OpenClassRecommonFragment;
import com.gardenor.community.OpenClassActions;
import com.gardenor.community.pdf.PdfLoadResult;
import com.gardenor.community.support.ImageOptionsFactory;
import com.gardenor.community.support.ReserveListTask;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.dialog.DialogBuilder;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.TimeUtil;
import com.gardenor.dasheng.util.download.core.DownloadManager;
import com.gardenor.dasheng.util.download.core.DownloadTask;
import com.gardenor.statistics.PageStatistics;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.ycloud.live.YCConstant;
import com.ycloud.live.video.YCVideoPreview;
import com.ycloud.live.video.YCVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the room callbacks inherited from AbsOpenClassActivity, the class listens for social
 * events, share results, reserve/unreserve/share actions from the description tab, and push-driven
 * room actions.
 */
public class OpenClassActivity extends AbsOpenClassActivity
		implements SocialEventManager.SocialEventListener, SharePostManager.SharePostListener2,
		OpenClassDescFragment.OnCourseActionListener, OpenClassActions.OpenClassActionListener {

	public static final String IS_CHARGE = "is_charge";

	// TabLayout
	static final String[] TITLES = {"介绍", "讨论", "推荐"};

	/** 课程状态管理类 **/
	private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();

	/** 课程数据上传管理类 **/
	private final ClassRecordManager mRecordManager = new ClassRecordManager();

	/**
	 * Created only in initPdfViews after a PDF loads successfully, so it stays null until then;
	 * moveTo returns early on null, and releaseAll checks it before releasing.
	 */
	private MuPdfPagerAdapter mPdfAdapter;
	private ViewGroup mRoot;
	private ViewGroup mLayoutTeaVideo;
	private SurfaceView mTeaVideoView;
	private View mCallBtn;
	private View mTeaPicDisabled;
	private RedPointView mPointView;
	private View mTopDarkBar;
	private View mLayoutAvatar;
	private ImageView mTeaVoice;
	private TextView mLessonName;
	private View mBackBtn;
	private View mPreviousPage;
	private View mNextPage;
	private ViewGroup mLayoutPdfRoot;

	private ViewStub mViewPdfBuy;
	private View mLayoutPdfBuy;
	private TextView mTvPdfBuy;
	/**
	 * Tracks whether the buy overlay is visible so each click on the no-scroll layout or its
	 * buttons can flip it through initPdfBuyLayout.
	 */
	private boolean mPdfBuyLayoutShowing = false;

	private View mLayoutPdfNoScroll;
	private View mIvPdfNoScrollOther;

	private ImageView mIvShareOpenClass;

	private Animation mInnerAnimation;
	private Animation mOutterAnimation;

	/**
	 * Created at most once in timerGetReserveClass, and the null check there stops a second
	 * schedule; onDestroy removes the pending runnable through it.
	 */
	private Handler mReserveHandler;
	private Runnable mReserveRun;

	/**
	 * Class type id, first taken from AppConfig and then replaced from the detail; it is passed to
	 * the room-state reports and compared with 0 in onTeacherIn.
	 */
	protected int mClassProperty;

	/**
	 * Online count shown on the discussion tab; onSelfEnter sets it from the server and each other
	 * user's enter or leave adds or subtracts one.
	 */
	private int mOnlineNum = 0;

	private TextView mPageNumber;
	private ViewPager mPdfPager;
	private ScrollView mCurrentPage;
	private ImageView mIvFullScreen;
	private ImageView mIvGotoPage;
	/** 底部打开关闭视频开关 **/
	private ImageView mIvOpenVideo;

	private View mBottomBar;

	/** pdf加载进度条 **/
	private ProgressBar mProgressBar;
	/** 下载pdf的progressbar **/
	protected ViewStub mDownloadStub;
	protected ViewGroup mDownloadViewRoot;
	protected TextView mProgressText;
	protected View mProgressLayout;
	protected SeekBar mSeekbar;
	/**
	 * Pixels the progress bubble moves per percent; initDownloadViews derives it from the screen
	 * width minus 60dp, divided into 100 steps.
	 */
	protected int mDistancePerStep;

	private TextView mTvLoadingTxt;

	private ImageView mIvTeaPic;
	private View mIvAvatarInnerAnim;
	private View mIvAvatarOutterAnim;
	private ViewPager mVpOpenClass;
	private SlidingTabLayout mTabLayout;
	private ViewStub mViewStubGuide;

	private View mViewGuide;
	private ImageView mIvGuideMore;

	private View mViewReserve;
	private ViewStub mViewStubReserve;

	/**
	 * Shared visibility flag for the overlay controls; each of the three show methods writes it,
	 * and message 12 only fades the controls while it is true.
	 */
	private boolean mControlBtnShowing = false;

	/**
	 * Set by handleUnLinkVideo when the full-screen room opens and cleared by handleReLinkVideo on
	 * return; while true, channel video start and stop callbacks are ignored and courseware
	 * downloads are deferred.
	 */
	private boolean mIsEnterLand = false;

	/** Pdf 内核 **/
	private static volatile MuPDFCore mPDFCore;
	/** Pdf pageNum **/
	private int mTotalPageNum;

	/**
	 * Holds the description, discussion and recommendation fragments in TITLES order; index 0 is
	 * cast to the description fragment when reservation state changes.
	 */
	private List<Fragment> mVpFragments = null;

	/**
	 * Durations in milliseconds: HOUR is 3,600,000 and MINUTE is 60,000, and DAY at 86,400,000
	 * still fits in an int.
	 */
	private static final int HOUR = 60 * 60 * 1000;
	private static final int MINUTE = 60 * 1000;
	private static final int DAY = 24 * HOUR;

	// 底部导航分享 取消
	private PopupWindow mPopupWindow = null;
	// 分享课程
	private Button mBtnShareClass = null;
	// 取消课程
	private Button mBtnCancleClass = null;
	// 返回课程
	private Button mBtnBackClass = null;

	private DialogBuilder mDialogBuilder;
	private SharePostManager mSharePostManager;
	// 是否课后付钱预约
	private boolean isPayingAfterClass;
	// 预约公开课数据
	private ScheduleCourListBean.ScheduleCourBean mScheduleCourBean;
	/**
	 * Set as soon as a recommendation request starts and again when it returns, so
	 * showReserveViewAfterClass makes no second request once one has been made.
	 */
	private boolean isHaveLoad;
	/** 课程长度和宽度 **/
	private volatile int mPdfPageWidth = 0;
	/**
	 * Both page dimensions come from the PDF load result and stay 0 until then; code that divides
	 * by the width must only run after a successful load.
	 */
	private volatile int mPdfPageHeight = 0;
	// 是否自动收起 视频标识
	private boolean mIsVideoAutoZoomed;
	// 视频Top值
	private int videoTop = 0;

	// 对课程详情数据的解析转换
	private OpenClassDetailBean mOpenClassDetailBean;
	/**
	 * Starts empty and is overwritten from the intent, then AppConfig, then the loaded detail.
	 */
	private String mClassId = "";

	/**
	 * Mirrors the last video-link result, and onEnterSessionResult also sets it to true; the
	 * full-screen button checks it before entering.
	 */
	private boolean mIsVideoLinked = false;
	/**
	 * These four values are stored as tags on the popup buttons, and handlePopClick switches on
	 * the tag to pick share, reserve, cancel or back.
	 */
	private static final int SHARE_OPENCLASS = 80001;
	private static final int FLLOW_OPENCLASS = 80002;
	private static final int UNFLLOW_OPENCLASS = 80003;
	private static final int BACK_OPENCLASS = 80004;

	/**
	 * 是否为第一次加载数据
	 */
	private boolean mFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Session tokens are cleared before the base class sets up, so a new room never starts
		// with tokens left from a previous one.
		mToken = null;
		mLoginToken = null;
		mSessionToken = null;
		// Clearing the image memory cache frees memory before the PDF renderer starts; any failure
		// here is ignored.
		try {
			ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {
		}

		// Teacher and viewer pages both start at 0 for a new room; initPdfViews later restores the
		// pager to AppConfig.currentPage.
		AppConfig.teacherPage = 0;

		AppConfig.currentPage = 0;

		// The window is translucent so video surfaces can be composited with the rest of the
		// layout.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_pdf_mupdf_portrait);

		// Kept for releaseAll, which casts it to MainApplication to upload the video log.
		mApplication = getApplication();
		// The record manager is initialised once here, started and stopped with the teacher's
		// presence, and released in releaseAll.
		mRecordManager.init();
		init();
		initData();

		// Registration is undone in onDestroy; without that the singleton would keep a reference
		// to this activity.
		SocialEventManager.getInstance().register(this);
	}

	@Override
	public void init() {
		super.init();

		// 根节点
		mRoot = (ViewGroup) findViewById(R.id.root);

		/*
		 * 课程TOP顶部布局
		 */
		mLayoutPdfRoot = (ViewGroup) findViewById(R.id.rl_pdf_root);

		// The courseware area first takes a 16:9 height, e.g. width 1080 gives 1080 * 9 / 16 = 607
		// px; initPdfViews replaces it with the real page ratio.
		int screenWidth = MainApplication.screenWidth;
		int height = (int) (screenWidth * 9 / 16f);
		ViewGroup.LayoutParams layoutParams = mLayoutPdfRoot.getLayoutParams();
		layoutParams.height = height;
		mLayoutPdfRoot.setLayoutParams(layoutParams);

		mLayoutPdfNoScroll = findViewById(R.id.ll_pdf_no_scroll);
		mLayoutPdfNoScroll.setOnClickListener(this);
		// Stays hidden until handleUnBuy shows it for a class the user has not reserved or bought.
		mLayoutPdfNoScroll.setVisibility(View.GONE);

		mIvPdfNoScrollOther = mLayoutPdfNoScroll.findViewById(R.id.iv_pdf_no_scroll_other);
		mIvPdfNoScrollOther.setOnClickListener(this);
		mViewPdfBuy = (ViewStub) findViewById(R.id.view_pdf_buy);

		// PDF加载
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar_pdf);

		mDownloadStub = (ViewStub) findViewById(R.id.download_views_stub);

		mPointView = (RedPointView) findViewById(R.id.red_point);

		mViewStubReserve = (ViewStub) findViewById(R.id.reverse_after_class);

		mPdfPager = (ViewPager) findViewById(R.id.pdfPager);

		initMaskedView();
		/*
		 * 课程底部信息布局
		 */
		mVpOpenClass = (ViewPager) findViewById(R.id.vp_open_course);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.ll_tab);

		// Each tab switch is logged with its title; TITLES has three entries, matching the three
		// fragments, and selecting the recommendation tab at index 2 hides the soft keyboard.
		mVpOpenClass.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpage", TITLES[position]);
				if (position == 2) {
					DisplayUtil.hideKeyboard(OpenClassActivity.this);
				}
			}
		});
	}

	/**
	 * 初始化黑屏以及 个人栏目
	 */
	private void initMaskedView() {

		// 顶部半透明蒙板
		mTopDarkBar = findViewById(R.id.top_dark_bg);
		// Tapping the dark bar toggles the overlay controls, the same as tapping a PDF page.
		mTopDarkBar.setOnClickListener(this);

		// 顶部白色背景栏目
		ViewGroup topBarRoot = (ViewGroup) findViewById(R.id.top_bar_root);
		// 退出课程
		mBackBtn = topBarRoot.findViewById(R.id.iv_call_pdf_back);
		mBackBtn.setOnClickListener(this);

		// 课程名称
		mLessonName = (TextView) topBarRoot.findViewById(R.id.tv_call_pdfname);
		mLessonName.setOnClickListener(this);

		// 分享
		mIvShareOpenClass = (ImageView) topBarRoot.findViewById(R.id.iv_open_class_top_share);
		mIvShareOpenClass.setOnClickListener(this);

		// 老师头像区域
		mLayoutAvatar = findViewById(R.id.layout_avatar);

		mIvAvatarInnerAnim = mLayoutAvatar.findViewById(R.id.iv_avatar_inner_anim);

		mIvAvatarOutterAnim = mLayoutAvatar.findViewById(R.id.iv_avatar_outer_anim);

		// 课堂内音频效果 内外圈
		mInnerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_class_tea_fade_out_inner);

		// When a ring animation ends, the teacher is marked as no longer speaking and the ring is
		// hidden; message 5 in handleMsg restarts both rings.
		mInnerAnimation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				mTeaSpeaking = false;
				mIvAvatarInnerAnim.setVisibility(View.INVISIBLE);
			}
		});

		mOutterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_class_tea_fade_outter);

		mOutterAnimation.setAnimationListener(new SimpleAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				mTeaSpeaking = false;
				mIvAvatarOutterAnim.setVisibility(View.INVISIBLE);
			}
		});

		// 老师音频效果展示
		mTeaVoice = (ImageView) topBarRoot.findViewById(R.id.call_ac_voice);

		mTeaPicDisabled = mLayoutAvatar.findViewById(R.id.call_tea_pic_disabled);

		// The offline picture is shown at first; onTeacherIn swaps it for the teacher picture and
		// onTeacherOut swaps it back.
		mTeaPicDisabled.setBackgroundResource(R.drawable.open_class_offline);

		mIvTeaPic = (ImageView) mLayoutAvatar.findViewById(R.id.call_tea_pic);

		mIvTeaPic.setVisibility(View.INVISIBLE);

		mPreviousPage = findViewById(R.id.last_pdf);
		mNextPage = findViewById(R.id.next_pdf);

		// Both flip buttons go through moveTo, which ignores indexes outside the pager's range.
		mPreviousPage.setOnClickListener(this);
		mNextPage.setOnClickListener(this);

		// 打开音频按钮逻辑
		mCallBtn = findViewById(R.id.btn_ac_call);
		mCallBtn.setOnClickListener(this);

		// 底部 透明条
		mBottomBar = findViewById(R.id.rl_pdf_bottom);

		// 全屏 图片
		mIvFullScreen = (ImageView) mBottomBar.findViewById(R.id.iv_full_screen);
		mIvFullScreen.setOnClickListener(this);
		// 跳转页码 图片
		mIvGotoPage = (ImageView) mBottomBar.findViewById(R.id.iv_goto_page);
		mIvGotoPage.setOnClickListener(this);
		// 打开关闭视频 图片
		mIvOpenVideo = (ImageView) mBottomBar.findViewById(R.id.iv_open_video);
		mIvOpenVideo.setOnClickListener(this);
		// 页码
		mPageNumber = (TextView) findViewById(R.id.tv_pageNumber);

	}

	/**
	 * 设置打开视频按钮是否显示
	 *
	 * @param open
	 *            true为显示按钮，false为不显示按钮
	 */
	private void showOpenVideoBtn(boolean open) {
		RelativeLayout.LayoutParams lp;
		// addRule on the existing layout params replaces the LEFT_OF anchor, so the goto-page icon
		// sits next to the video icon when that is shown and next to the full-screen icon when it
		// is gone.
		if (open) {
			mIvOpenVideo.setVisibility(View.VISIBLE);
			lp = (RelativeLayout.LayoutParams) mIvGotoPage.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_open_video);
			mIvGotoPage.setLayoutParams(lp);
		} else {
			mIvOpenVideo.setVisibility(View.GONE);
			lp = (RelativeLayout.LayoutParams) mIvGotoPage.getLayoutParams();
			lp.addRule(RelativeLayout.LEFT_OF, R.id.iv_full_screen);
			mIvGotoPage.setLayoutParams(lp);

		}
	}

	/**
	 * A ViewStub can be inflated only once, so the overlay is inflated on first use and only its
	 * visibility changes afterwards; showing it also shows the top controls and always hides the
	 * bottom bar.
	 */
	private void initPdfBuyLayout(boolean show) {

		mPdfBuyLayoutShowing = show;
		if (mLayoutPdfBuy == null) {
			mLayoutPdfBuy = mViewPdfBuy.inflate();
			mLayoutPdfBuy.setOnClickListener(this);
			mTvPdfBuy = (TextView) mLayoutPdfBuy.findViewById(R.id.tv_pdf_buy);
			mTvPdfBuy.setOnClickListener(this);
		}
		mLayoutPdfBuy.setVisibility(show ? View.VISIBLE : View.GONE);

		showTopControlButtons(show);
		showBottomControlButtons(false);

	}

	@Override
	protected void initDownloadViews() {

		// The download views are inflated on first use and only made visible again later;
		// reDownloadPdfTask and the download callbacks rely on the fields set here.
		if (mDownloadViewRoot == null) {

			mDownloadViewRoot = (ViewGroup) mDownloadStub.inflate();
			mTvLoadingTxt = (TextView) mDownloadViewRoot.findViewById(R.id.tv_loading_txt);
			mSeekbar = (SeekBar) mDownloadViewRoot.findViewById(R.id.sb_downacpdf_custom);
			mSeekbar.setEnabled(false);
			mProgressText = (TextView) mDownloadViewRoot.findViewById(R.id.tv_downacpdf_Pop);
			mProgressLayout = mDownloadViewRoot.findViewById(R.id.ll_downacpdf_pop);
			mDownloadViewRoot.setOnClickListener(this);
		} else {
			mDownloadViewRoot.setVisibility(View.VISIBLE);
		}

		int px_60 = DisplayUtil.dp2px(60);
		// Example: screen width 1080 with 60dp at density 3 (180 px) gives (1080 - 180) / 100 = 9
		// px per percent.
		mDistancePerStep = (MainApplication.screenWidth - px_60) / 100;
		// Scrolling by a negative x moves the bubble content to the right; here the bubble is
		// reset to the 0% position.
		mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
		mProgressText.setText("0%");

	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		// The intent's classId is then replaced by AppConfig.classId, so the AppConfig value is
		// the one sent with the detail request.
		mClassId = intent == null ? "" : intent.getStringExtra("classId");

		// 获取数据
		mDownUrl = intent == null ? "" : intent.getStringExtra("course_pdf_url");

		mClassProperty = AppConfig.classProperty;
		mClassId = AppConfig.classId;

		startLoadingAnim();
		// 课程详情
		getClassDetailTask(mClassId);

		// The "ain" report is paired with the "aout" report sent from onDestroy.
		mAcRoomStateManger.report(this, "ain", mClassProperty);

		// When the previous room was released, its cached data is dropped before this room uses
		// the cache.
		if (AppConfig.classReleased) {
			AppConfig.classCache.clear();
		}
	}

	private void getClassDetailTask(String classId) {
		// Request code 1002 routes the result to the matching case in onPostExecute.
		LoadClassDetailTask task = new LoadClassDetailTask(this, this, 1002);
		task.userId = AppConfig.userId;
		task.classId = classId;
		task.execute();
	}

	/**
	 * The task is static, so it holds no implicit reference to the activity; it passes the
	 * activity and callback to BaseAsyncTask explicitly.
	 */
	private static class LoadClassDetailTask extends BaseAsyncTask {

		public String userId;
		public String classId;

		public LoadClassDetailTask(Activity activity, BaseAsyncTask.TaskCallback callback, int requestCode) {
			super(activity, callback, requestCode);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchClassDetail();
		}

		/**
		 * A JSON parse failure is logged and returns null, which onPostExecute reports through
		 * showErrorHint.
		 */
		protected OpenClassDetailBean fetchClassDetail(Void... params) {
			OpenClassDetailBean data = null;

			try {
				data = CommunityApi.getOpenClassDetail(mAppContext, userId, classId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}
	}

	/**
	 * 请求结果统一处理
	 *
	 * @param data
	 *            请求结果
	 * @param requestCode
	 *            请求码
	 */
	@Override
	public void onPostExecute(Object data, int requestCode) {
		// Results arriving after the activity has begun finishing are dropped, so no view is
		// touched during teardown.
		if (!isFinishing()) {
			switch (requestCode) {

				// 获取课程详情，可以 存储课程ID、标题、架构账号类型，老师名称等
				case 1002:
					// The detail is accepted only when it is non-null with code "1"; the
					// recommendation timer is started only then, because it reads the detail's end
					// time.
					stopLoadingAnim();
					OpenClassDetailBean detailBean = (OpenClassDetailBean) data;
					if (data == null || !TextUtils.equals(detailBean.code, "1")) {
						showErrorHint();
						break;
					}
					mOpenClassDetailBean = detailBean;
					fillData(detailBean);
					timerGetReserveClass();
					break;

				// pdf解析
				case 1001:
					// On a PDF load result, the page size and page count are copied from the
					// result, and the core comes from the result type's static field.
					mProgressBar.setVisibility(View.GONE);
					if (data != null) {

						PdfLoadResult pdfLoadResult = (PdfLoadResult) data;
						String url = pdfLoadResult.filePath;
						mPdfPageHeight = pdfLoadResult.pageHeight;
						mPdfPageWidth = pdfLoadResult.pageWidth;
						mTotalPageNum = pdfLoadResult.pageCount;
						mPDFCore = PdfLoadResult.pdfCore;
						// Both dimensions must be positive because initPdfViews and
						// setVideoDefPosition divide the height by the width.
						if (mPDFCore != null && mPdfPageHeight > 0 && mPdfPageWidth > 0) {
							// A successful load after a courseware change is logged, confirmed to
							// the server over the socket, and the flag is cleared so later loads
							// are treated as normal.
							if (mIsPdfChange) { // 教材是否发生变化
								com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "ChangeTextBookSuccess", "课中换教材成功");
								PageStatistics.logEvent(getApplicationContext(), "SYS_change_textbook_success");
								// 发socket
								sendConfirmStuPdfChange();
								handCheckPdfChangeSuc(true);
							}
							mIsPdfChange = false;
							mPdfOk = true;
							// 进教室处理
							boolean isCharge = mOpenClassDetailBean == null ? true
									: (TextUtils.equals(mOpenClassDetailBean.isMoney, "1"));
							boolean isEnd = mOpenClassDetailBean == null ? true
									: DisplayUtil.hasEnded(mOpenClassDetailBean.endTime);
							boolean isReserved = TextUtils.equals(
									mOpenClassDetailBean == null ? "0" : mOpenClassDetailBean.isReserved,
									"1");
							// The condition reduces to charged or reserved; either way, message 12
							// fades the controls after 3 seconds.
							if ((!isCharge && isReserved) || isCharge) {
								mUIHandler.sendEmptyMessageDelayed(12, 3000);
							}
							initPdfViews(); // 初始化PDF
							setVideoDefPosition(mPdfPageWidth, mPdfPageHeight);
							// 课程已结束
							if (isEnd) {
								showControlButtons(true);
							}

						} else {

							if (mIsPdfChange) { // 教材是否发生变化
								PageStatistics.logEvent(getApplicationContext(), "SYS_change_textbook_fail");
							}
							ToastUtil.showShort(this, "打开pdf文件失败，请重试");
							// The file that failed to open is deleted and the error layout is
							// shown in place of the pager.
							new File(url).delete();
							showChangePdfErrorLayout();
						}

					}

					break;

				// 取消预约的反馈
				case 1004:

					// The refresh flag is set before the result is checked, so list screens reload
					// whatever the outcome.
					AppConfig.needRefresh = true; // 标志是否需要刷新
					if (data == null) {
						ToastUtil.showShort(getApplicationContext(), "取消失败,请稍后再试");
						break;
					}

					OpenClassFollowBean clossInfo = (OpenClassFollowBean) data;
					if (clossInfo == null) {
						ToastUtil.showShort(getApplicationContext(), "课程取消失败");
						break;
					}
					String notice = clossInfo.remindMsg;

					// On success the detail is marked unreserved and the chat tab is told; a type
					// "3" class then leaves the room and exits, while a zero-charge class drops
					// its tokens, stops the avatar rings via message 10, shows the buy UI and runs
					// only the base class release.
					if (TextUtils.equals(clossInfo.code, "1")) {

						mOpenClassDetailBean.isReserved = "0";
						if (mChatFragment != null) {
							mChatFragment.setReserved(mOpenClassDetailBean.isReserved);
						}
						ToastUtil.showShort(getApplicationContext(), notice);

						if (TextUtils.equals(mOpenClassDetailBean.isMoney, "3")) {
							ChatRoomUtil.leaveRoom(this);
							onExitClass();
							AppConfig.needRefresh = true;
						} else if (OpenClassDetailBean.checkIfZeroCharge(mOpenClassDetailBean)) {
							// 注销已经存在的
							mLoginToken = null;
							mSessionToken = null;
							mToken = null;
							mUIHandler.sendEmptyMessage(10);
							showControlButtons(true);
							handleUnBuy(mOpenClassDetailBean);
							super.releaseAll();

						}

					} else if (TextUtils.equals(clossInfo.code, "102")) {

						ToastUtil.showShort(getApplicationContext(), notice);

					} else if (TextUtils.equals(clossInfo.code, "101")) {

						ToastUtil.showShort(getApplicationContext(), notice);

					} else {

						ToastUtil.showShort(getApplicationContext(), TextUtils.isEmpty(notice) ? "课程取消失败" : notice);

					}

					// Whatever the outcome, the description tab redraws its buy/reserve state from
					// the current detail.
					checkRecFragmentBottom();
					break;

				// 老师进入后检查是否已预约
				case 1005:
					// Code "1" or a null response means the reservation is confirmed; otherwise
					// the user leaves the room and the activity finishes.
					if (data == null || TextUtils.equals(((OpenClassFollowBean) data).code, "1")) {
						break; // code 为 1 时 表示成功，否则是失败
					}
					ChatRoomUtil.leaveRoom(this);
					releaseAll();
					ToastUtil.showShort(getApplicationContext(), "你还未预约，请预约后上课");
					finish();
					break;

				// 课后推荐公开课
				case 1006:
				// 1006 and 1007 both cache the first recommended class; only 1006, requested while
				// the after-class check is true, shows the panel at once, while 1007 comes from
				// the timer and only caches.
				case 1007:
					isHaveLoad = true;
					if (data == null || !(data instanceof OpenClassListBean)) {
						break;
					}

					OpenClassListBean scheduleBean = (OpenClassListBean) data;
					if (scheduleBean.mScheduleCourBeanList == null || scheduleBean.mScheduleCourBeanList.size() <= 0) {
						break;
					}

					// Only the first list item is considered, and it is kept only when it is an
					// OpenClassBean whose appointFlag is not 1.
					ScheduleCourListBean.ScheduleCourBean bean = scheduleBean.mScheduleCourBeanList.get(0);
					if (bean instanceof OpenClassBean && ((OpenClassBean) bean).appointFlag != 1) {// 未预约前
						mScheduleCourBean = bean;
					}
					// 教室内 预约课需要显示预约UI
					if (requestCode == 1006) {
						showReserveViewAfterClass();
					}
					break;

				// 1008 课后推荐课预约 2000 当前课程预约
				case 1008:
				// 1008 reserves a recommended class from the after-class panel, and 2000 reserves
				// the current class; codes "1" and "105" both count as success.
				case 2000:
					AppConfig.needRefresh = true; // 页面需要刷新

					if (data == null) {
						ToastUtil.showShort(getApplicationContext(), "预约失败");
						break;
					}

					OpenClassFollowBean followResponse = (OpenClassFollowBean) data;
					String remindMsg = followResponse == null ? "预约失败" : followResponse.remindMsg;
					if (TextUtils.equals(followResponse.code, "1")
							|| TextUtils.equals(followResponse.code, "105")) {
						ToastUtil.showShort(getApplicationContext(),
								TextUtils.isEmpty(remindMsg) ? "预约成功" : remindMsg);

						if (requestCode == 2000) {

							mOpenClassDetailBean.isReserved = "1";
							if (mChatFragment != null) {
								mChatFragment.setReserved(mOpenClassDetailBean.isReserved);
							}

							String isCharge = mOpenClassDetailBean.isMoney;

							// After reserving a type "3" or zero-charge class, the chat bottom bar
							// is refreshed, autoEnterClass is set, the teacher-in flow runs when
							// the time is inside the class window, and the room is entered.
							if ((TextUtils.equals(isCharge, "3"))
									|| OpenClassDetailBean.checkIfZeroCharge(mOpenClassDetailBean)) {

								if (mChatFragment != null) {
									mChatFragment.showBottomBar(isCharge, mOpenClassDetailBean.isReserved,
											mOpenClassDetailBean.endTime);
								}

								// 标记需要主动加载底层
								AppConfig.autoEnterClass = true;

								// 处于上课时间内
								if (DisplayUtil.isDuringClass(mOpenClassDetailBean.startTime,
										mOpenClassDetailBean.endTime)) {
									onTeacherIn();
								}

								handleClass();

							}

							// 刷新预约及报名人数
							if (mVpFragments.size() > 0) {
								Fragment fragment = mVpFragments.get(0);
								if (fragment instanceof OpenClassDescFragment) {
									((OpenClassDescFragment) fragment).startCountDown(mOpenClassDetailBean.startTime);
								}

							}

						} else if (requestCode == 1008) {

							// 隐藏预约
							mViewReserve.setVisibility(View.GONE);

						}

					} else if (TextUtils.equals(followResponse.code, "101")) { // 余额不足

						// Code 101 opens a dialog whose first button is handled with request code
						// 1 in onOptionDlgBtn1Clicked.
						showOptionDialog(remindMsg, "购买次卡", "暂不预约", 1);

					} else {

						ToastUtil.showShort(getApplicationContext(), remindMsg);

					}

					checkRecFragmentBottom();

					break;

				case 2003:
					break;

				default:
					super.onPostExecute(data, requestCode);

					break;
			}
		}
	}

	/**
	 * Request code 1 comes from the 101 reply to a reservation and opens the card purchase page.
	 */
	@Override
	protected void onOptionDlgBtn1Clicked(int requestCode) {
		super.onOptionDlgBtn1Clicked(requestCode);
		switch (requestCode) {
			// 跳转到购买次卡
			case 1:
				DisplayUtil.openBuyCardPage(this);
				break;
		}
	}

	/**
	 * @param clossInfo
	 *            根据课程状态 隐藏或显示控件
	 */
	private void fillData(OpenClassDetailBean clossInfo) {

		// Applies a loaded detail: sets the title, checks the courseware, builds the tabs, stores
		// class ids globally, and then chooses between the buy flow and entering the class.
		String is_reserved = clossInfo.isReserved;
		String is_charge = clossInfo.isMoney;

		if (TextUtils.equals(is_charge, "2")) {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclass", "付钱公开课进入课程详情页");
		}

		// 课堂标题初始化
		mLessonName.setText(clossInfo.title);
		// pdfUrlOf always returns a non-empty URL for checkIfPdfExist.
		String pdfUrl = pdfUrlOf(clossInfo);

		// When the courseware is not found locally, the bottom controls are hidden, because there
		// are no pages to flip yet.
		boolean isExist = checkIfPdfExist(pdfUrl, mProgressBar);

		if (!isExist) {
			showBottomControlButtons(false);
		}

		// 初始化介绍、讨论、推荐页
		initVpFragments(clossInfo);

		/**
		 * 设置全局课程信息
		 */
		mClassProperty = clossInfo.classTypeId;
		// Class type and id are written back to AppConfig so other screens and later requests use
		// the detail's values.
		mClassId = clossInfo.id;
		AppConfig.classProperty = mClassProperty;
		AppConfig.classId = mClassId;
		// Start time is in seconds; if it cannot be parsed, the current time in seconds is used,
		// and the value is multiplied by 1000 before formatting.
		long startLong = DisplayUtil.parseLong(clossInfo.startTime, System.currentTimeMillis() / 1000L);

		// 课程开始时间
		String currentTime = null;
		try {
			// If formatting throws, classStartTime is stored as null.
			currentTime = DateUtil.format(startLong * 1000L, "yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
		}

		AppConfig.classStartTime = currentTime;

		// 当前课程是否结束
		boolean isEnd = DisplayUtil.hasEnded(clossInfo.endTime);
		// For an ended class the video flag is left unchanged, and the controls appear only when
		// the courseware already exists.
		if (isEnd) {

			if (isExist)
				showControlButtons(true);

		} else {

			// 是否能显示老师视频
			mCanShowTeaVideo = TextUtils.equals(clossInfo.bbsIsVideo, "1");

			// An unreserved class of any charge type other than "1" takes the buy flow; a type "1"
			// class, or any reserved class, enters the room.
			if (TextUtils.equals(is_reserved, "0")
					&& !TextUtils.equals(is_charge, "1")) {
				handleUnBuy(clossInfo);
			} else {
				handleClass();
			}

		}

	}

	/**
	 * The courseware URL falls back from the detail to the intent extra, then to a default file,
	 * so it is never empty.
	 */
	private String pdfUrlOf(OpenClassDetailBean bean) {
		String pdfUrl = bean.pdfUrl;
		if (TextUtils.isEmpty(pdfUrl)) {
			pdfUrl = mDownUrl;
		}
		return TextUtils.isEmpty(pdfUrl) ? "http://ac.openclass.example/text/default.pdf" : pdfUrl;
	}

	/**
	 * @param clossInfo
	 *            公开课中未预约付钱课处理
	 */
	private void handleUnBuy(OpenClassDetailBean clossInfo) {

		// Hides the video if its layout was inflated, shows the reserve bar in the chat tab and
		// the buy prompt over the courseware, and hides the bottom controls.
		if (clossInfo != null) {

			// 关于视频对应的显示 和 隐藏
			if (mLayoutVideoView != null) {
				mLayoutVideoView.setVisibility(View.GONE);
				mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
			}

			// 显示底部预约栏
			if (mChatFragment != null) {
				mChatFragment.showBottomBar(clossInfo.isMoney, mOpenClassDetailBean.isReserved,
						clossInfo.endTime);
			}

			// 显示立即购买 展示其他老师公开课
			mLayoutPdfNoScroll.setVisibility(View.VISIBLE);
			showBottomControlButtons(false);

		}

	}

	/**
	 * 处理课程进入逻辑
	 */
	private void handleClass() {

		// Video is created and marked open only when isAllowShowVideo allows it; the video icon
		// shows the matching state either way.
		if (isAllowShowVideo()) {

			initVideoView();
			mIvOpenVideo.setImageResource(R.drawable.openclass_camera_close_default);

		} else {
			mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
		}

		// Any buy overlay from the unbought state is hidden, and the flag is reset so the next
		// toggle starts from hidden.
		if (mLayoutPdfBuy != null) {
			mLayoutPdfBuy.setVisibility(View.GONE);
			mPdfBuyLayoutShowing = false;
		}

		if (mLayoutPdfNoScroll != null) {
			mLayoutPdfNoScroll.setVisibility(View.GONE);
		}

		// Controls appear only once the courseware download has finished; until then the bottom
		// bar stays hidden.
		if (isDownloadFinish) { // 下载是否完成
			showControlButtons(true);
		} else {
			showBottomControlButtons(false);
		}
		// 进入教室
		handleEnterClass();
	}

	/**
	 * 初始化pdf
	 */
	private void initPdfViews() {

		int screenWidth = MainApplication.screenWidth;
		// The courseware area takes the page's aspect ratio, e.g. a 1440 x 810 page on a 1080 px
		// screen gives 1.0 * 810 / 1440 * 1080 = 607 px.
		int height = (int) (1.0f * mPdfPageHeight / mPdfPageWidth * screenWidth);
		ViewGroup.LayoutParams layoutParams = mLayoutPdfRoot.getLayoutParams();
		layoutParams.height = height;
		mLayoutPdfRoot.setLayoutParams(layoutParams);
		mPdfPager.setVisibility(View.VISIBLE);

		int limit = 1;
		// An offscreen limit of 1 keeps only the pages on each side of the current one rendered.
		mPdfPager.setOffscreenPageLimit(limit);

		mPdfAdapter = new MuPdfPagerAdapter(mPDFCore, this, mPdfPager, mPdfPageWidth, mPdfPageHeight,
				mTotalPageNum, mShapeManager, MainApplication.screenWidth, height);
		// A tap on a rendered page toggles all overlay controls.
		mPdfAdapter.setClickCallback(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showControlButtons(!mControlBtnShowing);
			}
		});
		mPdfPager.setAdapter(mPdfAdapter);
		mPdfPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// The selected page is written to AppConfig.currentPage so a return to this screen
				// restores it; the label is 1-based, e.g. page index 2 of 10 shows "3/10".
				AppConfig.currentPage = page;
				String text = (page + 1) + "/" + mTotalPageNum;
				mPageNumber.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (mControlBtnShowing) {

				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager opens without animation at the stored page, which is 0 for a new room.
		mPdfPager.setCurrentItem(AppConfig.currentPage, false);
		mPageNumber.setText((AppConfig.currentPage + 1) + "/" + mTotalPageNum);

	}

	/**
	 * @param show
	 * @param total 判断PDF 页数，显示PDF翻页按钮
	 */
	private void showPdfFlipBtns(boolean show, int total) {
		// With one page or none, both flip buttons stay hidden whatever show asks for.
		if (total <= 1) {
			mPreviousPage.setVisibility(View.GONE);
			mNextPage.setVisibility(View.GONE);
		} else {
			mPreviousPage.setVisibility(show ? View.VISIBLE : View.GONE);
			mNextPage.setVisibility(show ? View.VISIBLE : View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		// Dispatches every click this activity registered for; ids not listed go to the base
		// class.
		switch (v.getId()) {
			case R.id.top_dark_bg:
				showControlButtons(!mControlBtnShowing);
				break;

			case R.id.iv_goto_page:

				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "定位教材");
				// Jumps to the page the teacher last turned to, which onPdfPageChange stores in
				// AppConfig.teacherPage.
				moveTo(AppConfig.teacherPage, false);
				break;

			case R.id.iv_open_video:

				// The toast warns that video is off, but handleOpenVideo still runs, so an open
				// video can always be closed; opening is refused inside handleOpenVideo.
				if (!isAllowShowVideo()) {
					ToastUtil.showShort(getApplicationContext(), "本节课老师暂未开启视频");
				}
				handleOpenVideo(!isVideoShowing);

				break;
			case R.id.video_close:

				handleOpenVideo(false);
				break;

			// 手动下载PDF
			case R.id.download_views_stub:
				// 只有在不处于PDF正在下载才可以
				if (!isProgressDownload) {
					// A manual retry starts only when no download is already in progress.
					reDownloadPdfTask();
				}
				break;

			// 打开音频，在上课过程中显示
			case R.id.btn_ac_call:
				showCall();
				break;

			// 上一页
			case R.id.last_pdf:
				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "手动翻页");
				moveTo(mPdfPager.getCurrentItem() - 1, true);
				break;

			// 下一页
			case R.id.next_pdf:
				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "手动翻页");
				moveTo(mPdfPager.getCurrentItem() + 1, true);
				break;

			// 未下载
			case R.id.ll_pdf_no_scroll:

				// When the courseware has not finished downloading, the tap retries the download;
				// otherwise it toggles the buy overlay, or shows an ended notice for a finished
				// class.
				if (!isDownloadFinish && !isProgressDownload) {
					reDownloadPdfTask();
				} else {

					boolean isEnded = DisplayUtil.hasEnded(mOpenClassDetailBean.endTime);
					if (isEnded) {
						ToastUtil.showShort(getApplicationContext(), "课程已结束");
					} else {
						initPdfBuyLayout(!mPdfBuyLayoutShowing);
					}
				}

				break;

			// Before the class ends this toggles the buy overlay and stops; after it ends,
			// execution falls through into the buy case below.
			case R.id.iv_pdf_no_scroll_other:
				String endTime = mOpenClassDetailBean == null ? (System.currentTimeMillis() + "")
						: mOpenClassDetailBean.endTime;
				if (!DisplayUtil.hasEnded(endTime)) {
					initPdfBuyLayout(!mPdfBuyLayoutShowing);
					break;
				}
				// 课程已结束时按购买处理

			// 购买课程
			case R.id.tv_pdf_buy:
			case R.id.btn_to_buy:

				if (mOpenClassDetailBean == null) {
					ToastUtil.showShort(getApplicationContext(), "课程信息异常,请稍后再试");
				} else {
					// The buy buttons and the fall-through case all go through doReserve with code
					// 2000, the current-class reservation.
					doReserve(mOpenClassDetailBean, 2000);

				}
				break;

			// 购买课程
			case R.id.view_pdf_buy:
				initPdfBuyLayout(!mPdfBuyLayoutShowing);
				break;

			// 退出课堂
			case R.id.iv_call_pdf_back:

				showExitClass();
				break;

			// 分享
			case R.id.iv_open_class_top_share:
				handleSharePost(mOpenClassDetailBean);
				break;

			// 举手
			case R.id.public_jushou:

				// A hand raise is sent with mState == 0 as its flag, and is refused once the class
				// end time has passed.
				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "举手");
				if (mState == 0) {
					com.umeng.analytics.MobclickAgent.onEvent(this, "举手");
				}

				String endTime1 = mOpenClassDetailBean.endTime;

				if (DisplayUtil.hasEnded(endTime1)) {
					ToastUtil.showShort(getApplicationContext(), "课程已经结束");
					break;

				}

				LogUtil.log("onMicBtnClicked:" + mState);
				SocketManager.getInstance().sendHandsUp(1, mState == 0);
				break;

			// 隐藏引导页
			case R.id.open_class_guide:
				mViewGuide.setVisibility(View.GONE);
				break;

			// 推荐课程详情
			case R.id.rl_content:
				// Opens the detail page of the cached recommended class; nothing happens when none
				// is cached.
				if (mScheduleCourBean != null) {
					OpenClassBean openClassBean = (OpenClassBean) mScheduleCourBean;
					RunningAppointListFragment.openCourseDetail(mScheduleCourBean, this, null);
				}
				break;

			// 全屏
			case R.id.iv_full_screen:
				// Full screen is entered when the class has ended, the detail is missing, or video
				// is linked; the connection toast depends only on the link flag, whether or not
				// the room was entered.
				if ((mOpenClassDetailBean != null ? DisplayUtil.hasEnded(mOpenClassDetailBean.endTime)
						: true) || mIsVideoLinked) {
					enterClass(mOpenClassDetailBean);
				}

				if (!mIsVideoLinked) {
					ToastUtil.showShort(getApplicationContext(), "服务器连接失败，请稍后再试");
				}

				break;

			// 底部导航栏
			case R.id.share_open_class:
			// All three popup buttons carry an Integer tag set in handleFollowMenuText, and that
			// tag picks the action.
			case R.id.cancle_class:
			case R.id.btn_back:
				int tag = (Integer) v.getTag();
				handlePopClick(mOpenClassDetailBean, tag);
				break;

			case R.id.btn_reserve:
				if (mScheduleCourBean != null) {
					// A minimal detail is built from the recommended class, with its charge type
					// converted to a string, so doReserve can apply the same rules with request
					// code 1008.
					OpenClassDetailBean openClassDetailBean = new OpenClassDetailBean();
					OpenClassBean openClassBean = (OpenClassBean) mScheduleCourBean;
					openClassDetailBean.isMoney = String.valueOf(openClassBean.is_charge);

					openClassDetailBean.id = openClassBean.id;
					openClassDetailBean.startTime = openClassBean.courseTimeStart;
					openClassDetailBean.endTime = openClassBean.courseTimeEnd;
					openClassDetailBean.nowPriceUnit = openClassBean.nowPriceUnit;
					openClassDetailBean.nowPriceNum = openClassBean.nowPriceNum;

					doReserve(openClassDetailBean, 1008);

				}
				break;

			case R.id.iv_cancle:
				mViewReserve.setVisibility(View.GONE);
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * @param isShow
	 *            打开或关闭视频
	 */
	private void handleOpenVideo(boolean isShow) {
		// Opening needs both permission and an inflated video layout, and otherwise does nothing;
		// closing always clears the flag and resets the icon.
		if (isShow) {
			if (!isAllowShowVideo()) {
				return;
			}
			if (mLayoutVideoView != null) {

				// 打开音视频
				com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "打开老师视频");
				isVideoShowing = true;
				mLayoutVideoView.setVisibility(View.VISIBLE);
				registerVideo(true);
				mIvOpenVideo.setImageResource(R.drawable.openclass_camera_close_default);

			}

		} else {

			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "关闭老师视频");

			isVideoShowing = false;
			if (mLayoutVideoView != null) {
				mLayoutVideoView.setVisibility(View.GONE);
			}
			mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
		}
	}

	private void reDownloadPdfTask() {

		// The detail's URL, with its fallbacks, is used when the detail is known; otherwise the
		// intent's URL.
		String url = mOpenClassDetailBean == null ? mDownUrl : pdfUrlOf(mOpenClassDetailBean);

		boolean isNetWorkValid = NetUtil.checkNet(getApplicationContext());

		// With no network or no URL the error layout is shown and no download starts.
		if (!isNetWorkValid || TextUtils.isEmpty(url)) {

			showChangePdfErrorLayout();
			ToastUtil.showShort(getApplicationContext(), "网络连接异常，请检查网络设置");
			return;
		}

		// mProgressLayout and mSeekbar are set only in initDownloadViews, so that must have run
		// before a retry; progress then arrives through onDownloadUpdated on this activity.
		mProgressLayout.setVisibility(View.VISIBLE);
		mSeekbar.setVisibility(View.VISIBLE);
		if (mTvLoadingTxt != null) {
			mTvLoadingTxt.setText("教材加载中...");
		}
		// 下载PDF
		DownloadManager.getInstance().start(url, this);

	}

	@Override
	protected void showChangePdfErrorLayout() {
		// The progress widgets are reset only if the download views were inflated; the loading
		// text then asks the user to re-enter the room.
		super.showChangePdfErrorLayout();
		if (mDownloadViewRoot != null) {
			mProgressLayout.setVisibility(View.INVISIBLE);
			mSeekbar.setVisibility(View.VISIBLE);
			mSeekbar.setProgress(0);
			mProgressText.setText("0%");
			mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
			if (mTvLoadingTxt != null) {
				mTvLoadingTxt.setText("教材加载失败，请重新进入教室");
			}
		}
	}

	/**
	 * Chooses how to reserve by charge type: type "2" reserves directly at zero charge, asks for
	 * confirmation when isOneHourBeforeStart is false, and otherwise goes to purchase; type "3"
	 * always asks for confirmation; every other type reserves directly.
	 */
	private void doReserve(OpenClassDetailBean detail, int httpcode) {

		if (httpcode == 1008) {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "appointmentAfterclass", "弹窗一键预约点击次数");
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "appointmentInclass", "点击次数");
		}
		String is_charge = detail.isMoney;
		String courseId = detail.id;
		boolean isEnd = DisplayUtil.isOneHourBeforeStart(detail.startTime);

		// 付钱课预约 ，直接购买并预约，需进行判定是否可以取消
		if (TextUtils.equals(is_charge, "2")) {
			// 0元课处理 无需购买，直接预约
			if (OpenClassDetailBean.checkIfZeroCharge(detail)) {
				RunningAppointListFragment.reserveCourse(courseId, this, this,
						httpcode);
			} else if (!isEnd) {
				showConfirmDialogBuilder(detail, httpcode);

			} else { // 购买进行预约操作

				// 标志付钱课公开课预约跳转
				AppConfig.payFromOpenClass = true;

				// 课后推荐课购买时，标志已购买且从公开课教室跳转
				if (httpcode == 1008) {
					isPayingAfterClass = true;
				}

				RunningAppointListFragment.buyCourse(courseId, this);

			}

			com.umeng.analytics.MobclickAgent.onEvent(this, "Openclasspayclick");
		} else if (TextUtils.equals(is_charge, "3")) {
			showConfirmDialogBuilder(detail, httpcode);

		} else {
			RunningAppointListFragment.reserveCourse(courseId, this, this,
					httpcode);
		}
	}

	/**
	 * @param media
	 *            从横屏返回后重新连接视频
	 */
	private void handleReLinkVideo(int media) {
		// Runs only when video is allowed and the user is returning from the full-screen room;
		// media 2 rebinds the remote view before reopening, and media 8 only reopens.
		if (isAllowShowVideo() && mIsEnterLand) {

			switch (media) {
				// 音视频模式
				case 2:

					setChannelVideoView(2, mRemoteVideoView);
					// 重新连接视频通道
					handleOpenVideo(isVideoShowing);
					break;

				case 8:

					mIsEnterLand = false;
					// 重新连接视频通道
					handleOpenVideo(isVideoShowing);

			}

		}

		// The landscape flag is cleared on every call, so a later resume does not relink again.
		mIsEnterLand = false;

	}

	/**
	 * @param media
	 *            去掉视频，进入横屏
	 */
	private void handleUnLinkVideo(int media) {
		// Stops video before the full-screen room opens; the open state is saved in
		// OpenClassState, and mIsEnterLand makes this screen ignore channel callbacks until it
		// returns.
		if (isAllowShowVideo()) {
			switch (media) {

				case 2:

					// 关闭视频
					unLinkVideo();
					// 停止音视频流的播放
					registerVideo(false);

					break;
				case 8:
					registerVideo(false);
					onChannelVideoStop(mTeaVideoView);

			}

			OpenClassState.videoShowing = isVideoShowing;
			mIsEnterLand = true;
		}
	}

	@Override
	public void onShareClick() {
		handleSharePost(mOpenClassDetailBean);
	}

	/** 进入全屏教室,课程信息为空时提示网络异常 **/
	private void enterClass(OpenClassDetailBean clossInfo) {

		// Video is unlinked before the null check, so it stops even when the detail is missing and
		// the room is not entered.
		handleUnLinkVideo(mCurrentMedia); // 停止全屏之前的视频

		if (clossInfo == null) {
			ToastUtil.showShort(getApplicationContext(), "网络连接异常，请检查网络设置");
			return;
		}

		DisplayUtil.hideKeyboard(this);

		DisplayUtil.EnterClassParams params = new DisplayUtil.EnterClassParams();

		// The class type is forced to 1 on both the shared detail and the launch parameters.
		clossInfo.classTypeId = 1;
		params.classType = 1;
		params.sessionInfo = "";
		params.classId = clossInfo.id;
		params.courseId = clossInfo.id;
		params.teacherName = clossInfo.teaName;
		params.title = clossInfo.title;
		params.hasVideo = TextUtils.equals(clossInfo.bbsIsVideo, "1") ? true : false;

		try {
			// If the start time cannot be formatted, startTime is left unset in the parameters.
			params.startTime = DateUtil.format(
					DisplayUtil.parseLong(clossInfo.startTime, System.currentTimeMillis() / 1000L) * 1000L,
					"yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
		}

		String pdfUrl = clossInfo.pdfUrl;
		pdfUrl = TextUtils.isEmpty(pdfUrl) ? mDownUrl : pdfUrl;
		params.pdfUrl = pdfUrl;

		params.fromType = 1;
		// clossInfo is already known to be non-null here, so the charge type always comes from the
		// detail.
		params.chargeType = clossInfo == null ? "1" : clossInfo.isMoney;
		params.endTime = clossInfo.endTime;

		DisplayUtil.enterClass(params, this);

	}

	/**
	 * @param index
	 * @param changeBy 滑动到固定页码
	 */
	private void moveTo(int index, boolean changeBy) {
		// Moves only to indexes inside the adapter's range, e.g. with 10 pages 0..9 are accepted
		// and -1 or 10 are ignored; changeBy selects a smooth scroll.
		if (mPdfAdapter == null) {
			return;
		}

		int max = mPdfAdapter.getCount() - 1;
		if (index > max || index < 0) {
			return;
		}
		mPdfPager.setCurrentItem(index, changeBy);
	}

	/**
	 * @param show 课程顶部操作控件
	 */
	private void showTopControlButtons(boolean show) {
		// Shows or hides the share, title, back and dark-bar views; the dark bar becomes INVISIBLE
		// rather than GONE, so it keeps its space.
		mControlBtnShowing = show;
		mIvShareOpenClass.setVisibility(show ? View.VISIBLE : View.GONE);
		mLessonName.setVisibility(show ? View.VISIBLE : View.GONE);
		mBackBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		mTopDarkBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * @param show 隐藏或显示pdf翻页和底部栏
	 */
	private void showBottomControlButtons(boolean show) {
		// The flip buttons follow show, except that a single-page document keeps them hidden.
		mControlBtnShowing = show;
		showPdfFlipBtns(show, mTotalPageNum);
		mBottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param show 显示或隐藏全部操作控件
	 */
	private void showControlButtons(boolean show) {
		// Showing schedules message 12 to fade the controls after 3 seconds; hiding removes any
		// pending message 12.
		mControlBtnShowing = show;
		showBottomControlButtons(show);
		showTopControlButtons(show);
		if (show) {
			mUIHandler.sendEmptyMessageDelayed(12, 3000);
		} else {
			mUIHandler.removeMessages(12);
		}

	}

	/**
	 * 动画隐藏课程操作控件
	 */
	private Animation mAnimation;

	/**
	 * The fade animation is created once; when it ends, showControlButtons(false) hides the views
	 * for real and cancels any pending fade.
	 */
	private void showControlButtonsAnim(boolean show) {
		mControlBtnShowing = show;

		if (mAnimation == null) {

			mAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.open_class_buttons_alpha);

			mAnimation.setAnimationListener(new SimpleAnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					showControlButtons(false);
				}
			});

			mAnimation.setInterpolator(new LinearInterpolator());
		}

		mNextPage.startAnimation(mAnimation);
		mPreviousPage.startAnimation(mAnimation);
		mLessonName.startAnimation(mAnimation);
		mBackBtn.startAnimation(mAnimation);
		mTopDarkBar.startAnimation(mAnimation);
		mBottomBar.startAnimation(mAnimation);

	}

	/**
	 * 下载进度更新
	 */
	@Override
	public void onDownloadUpdated(DownloadTask task, long limit, long cur, long percentStr) {

		// A zero or unknown total skips the update and avoids division by zero; e.g. 512 of 2048
		// bytes gives 25%, and the bubble scrolls to -9 * 25 = -225 px at 9 px per step.
		if (limit > 0) {
			int progress = (int) (cur * 1.0f / limit * 100);
			mProgressLayout.scrollTo(-mDistancePerStep * progress, 0);
			mProgressText.setText(progress + "%");
			mSeekbar.setProgress(progress);
		}
	}

	/**
	 * @param task
	 * 处理pdf教材后台下载成功
	 */
	@Override
	public void onDownloadSuccessed(DownloadTask task) {

		// Resets and hides the download UI, then loads the file only when it exists and passes the
		// PDF check; the parsed result returns through case 1001.
		super.onDownloadSuccessed(task);

		mProgressLayout.setVisibility(View.VISIBLE);
		mSeekbar.setVisibility(View.VISIBLE);

		mSeekbar.setProgress(0);
		mProgressText.setText("0%");
		mProgressLayout.scrollTo(0, 0);
		mDownloadViewRoot.setVisibility(View.GONE);

		// 下载后检测路径
		File mPdfFile = task.file;

		if (mPdfFile.exists()) {
			boolean valid = ChatRoomUtil.isValidPdf(mPdfFile);
			if (valid) {
				mProgressBar.setVisibility(View.VISIBLE);
				ChatRoomUtil.loadPdf(this, this, 1001,
						task.file.getAbsolutePath());
			} else {
				// A file that fails the PDF check marks the courseware as not usable and is not
				// loaded.
				mPdfOk = false;
			}
		}

		// Controls are shown after a download only for a type "1" class or a reserved one; the buy
		// flow keeps them hidden for the rest.
		if (mOpenClassDetailBean != null &&
				(TextUtils.equals(mOpenClassDetailBean.isMoney, "1")
						|| TextUtils.equals(mOpenClassDetailBean.isReserved, "1"))) {
			showControlButtons(true);
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {

		// On failure the bubble is hidden, progress is reset to 0, and the retry hint is shown;
		// mTvLoadingTxt is set only once the download views have been inflated.
		super.onDownloadFailed(task);

		mProgressLayout.setVisibility(View.INVISIBLE);
		mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
		mProgressText.setText("0%");
		mSeekbar.setVisibility(View.GONE);

		mSeekbar.setProgress(0);
		mTvLoadingTxt.setText("教材加载失败，请重新进入教室");
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {

		super.onDownloadCanceled(task);
		// A cancelled download simply hides the download views.
		mDownloadViewRoot.setVisibility(View.GONE);

	}

	/** 显示或隐藏音频按钮 */
	private void showCallIcon(boolean ivCheck) {

		// Hidden uses INVISIBLE, so the call button keeps its place in the layout.
		if (ivCheck) {
			LogUtil.log("show call ivCheck:y");
			mCallBtn.setVisibility(View.VISIBLE);
		} else {
			LogUtil.log("show call ivCheck:n");
			mCallBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called by the description fragment; reserving the current class always uses request code
	 * 2000.
	 */
	@Override
	public void onReserve() {
		doReserve(mOpenClassDetailBean, 2000);
	}

	@Override
	public void onUnReserve() {
		doUnReserve(mOpenClassDetailBean);
	}

	/**
	 * Handles UI messages after the base class: 4 and 10 stop the avatar rings, 5 starts them, 6
	 * follows the teacher's scroll, and 12 fades the controls.
	 */
	@Override
	public void handleMsg(Message msg) {

		super.handleMsg(msg);

		if (msg == null || isFinishing()) {
			return;
		}

		switch (msg.what) {
			case 4:

				mIvAvatarInnerAnim.setVisibility(View.GONE);
				mIvAvatarOutterAnim.setVisibility(View.GONE);

				mIvAvatarInnerAnim.clearAnimation();

				mIvAvatarOutterAnim.clearAnimation();

				break;

			case 5:

				mIvAvatarInnerAnim.setVisibility(View.VISIBLE);

				mIvAvatarOutterAnim.setVisibility(View.VISIBLE);

				mIvAvatarInnerAnim.startAnimation(mInnerAnimation);

				mIvAvatarOutterAnim.startAnimation(mOutterAnimation);

				break;

			case 10:

				mIvAvatarInnerAnim.setVisibility(View.GONE);

				mIvAvatarOutterAnim.setVisibility(View.GONE);

				mIvAvatarInnerAnim.clearAnimation();

				mIvAvatarOutterAnim.clearAnimation();
				break;

			case 6:
				// Message 6 carries {move, total}; the current page scrolls in proportion, e.g.
				// move 300 of 1200 with a render height of 2000 scrolls to 500 px, but only when
				// the page fills the width.
				if (onTimeFit(mPdfPager, mPdfOk) && mPdfOk) {
					if (mPdfAdapter.fillX()) {
						int[] pos = (int[]) msg.obj;
						int total = pos[1];
						int move = pos[0];

						ScrollView curPage = getCurrentPage(mPdfPager);

						if (curPage != null) {
							curPage.scrollTo(0,
									(int) ((move * 1.0f / total) * mPdfAdapter.getRenderViewHeight()));
						}
					}
				}
				break;

			case 12:
				if (mControlBtnShowing) {
					// The pending fade is removed before the animation starts so it cannot fire
					// twice.
					mUIHandler.removeMessages(12);

					// 渐变隐藏
					showControlButtonsAnim(false);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through the exit dialog instead of closing at once.
		showExitClass();
	}

	@Override
	public void onResume() {
		// Re-registers media if the session is still active, handles a return from payment, and
		// restores courseware and video after the full-screen room.
		super.onResume();

		com.umeng.analytics.MobclickAgent.onEventBegin(getApplicationContext(), "openclassvideostate", "竖屏展示消息时长");
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate", "竖屏展示次数");

		/** 注册媒体服务 **/
		if (isInSession()) {
			LogUtil.log("onResume:register");
			registerMedia();

		} else {
			LogUtil.log("onResume:not in session");
		}

		// 支付返回后处理
		if (AppConfig.payReturned && AppConfig.payFromOpenClass) {

			// After paying for a recommended class only its panel is hidden; after paying for this
			// class it is marked reserved and the room is entered.
			if (isPayingAfterClass) {
				mViewReserve.setVisibility(View.GONE);

			} else {

				if (mOpenClassDetailBean != null) {
					mOpenClassDetailBean.isReserved = "1";
					if (mChatFragment != null) {
						mChatFragment.showBottomBar(mOpenClassDetailBean.isMoney, mOpenClassDetailBean.isReserved, mOpenClassDetailBean.endTime);
					}
				}
				AppConfig.autoEnterClass = true;
				handleClass();
			}

		}

		// The payment flags are cleared on every resume, so each payment return is handled once.
		AppConfig.payFromOpenClass = false;
		AppConfig.payReturned = false;
		isPayingAfterClass = false;

		// Only this exact class logs the half-screen page; subclasses skip it.
		if (this.getClass() == OpenClassActivity.class) { // 只有直接进入课程需要统计半屏
			PageStatistics.logPage(this, "open_class_half_screen");
		}

		checkRecFragmentBottom();
		handleLoadingPdf();
		handleReLinkVideo(mCurrentMedia);

	}

	/**
	 * A courseware change that arrived while the full-screen room was open is checked here,
	 * because onPdfChanged skips the download while mIsEnterLand is true.
	 */
	private void handleLoadingPdf() {
		if (mIsEnterLand) {
			if (mIsPdfChange) {
				String url = mDownUrl;
				checkIfPdfExist(url, mProgressBar);
			}
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		DisplayUtil.hideKeyboard(this);
		com.umeng.analytics.MobclickAgent.onPause(getApplicationContext());

		LogUtil.log("onPause, need release?" + AppConfig.needRelease);
		// needRelease is set on every pause.
		AppConfig.needRelease = true;

	}

	/**
	 * @param action 推送 处理
	 */
	@Override
	public void onPushEnterOpenClass(int action) {
		// A push into another open class resets both pages, marks the room released, leaves and
		// releases it; only action 0 also closes this screen.
		AppConfig.currentPage = 0;
		AppConfig.teacherPage = 0;
		AppConfig.classReleased = true;
		ChatRoomUtil.leaveRoom(this);
		releaseAll();
		switch (action) {
			case 0:
				finish();
				break;
		}

	}

	/**
	 * Reports leaving the room, drops the social listener, releases media, flags lists to refresh,
	 * and removes any pending recommendation fetch.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAcRoomStateManger.report(this, "aout", mClassProperty);

		SocialEventManager.getInstance().unregister(this);

		releaseAll();

		AppConfig.needRefresh = true;

		AppConfig.openClassExited = true;
		AppConfig.openClassClosed = true;

		if (mReserveHandler != null) {
			mReserveHandler.removeCallbacks(mReserveRun);
		}

	}

	/**
	 * 退出教室
	 */
	@Override
	public void onExitClass() {
		// Clears cached room data and the teacher page's drawings, returns RESULT_OK to the
		// caller, then leaves, releases and finishes.
		super.onExitClass();
		AppConfig.classCache.clear();
		AppConfig.classReleased = true;
		setResult(RESULT_OK);
		mShapeManager.clear(AppConfig.teacherPage);

		ChatRoomUtil.leaveRoom(this);
		releaseAll();
		finish();
	}

	/** 停止视频的播放，清除全局UI参数 **/
	@Override
	public void releaseAll() {

		// Stops playback and recording, cancels the detail's PDF download (an empty URL when no
		// detail was loaded), releases rendered pages, uploads the video log and resets
		// OpenClassState.
		super.releaseAll();
		releaseYyVideoView();
		AppConfig.classReleased = true;
		DownloadManager.getInstance().cancel(mOpenClassDetailBean == null ? "" : mOpenClassDetailBean.pdfUrl, this);

		mRecordManager.stop();
		mRecordManager.release();

		if (mPdfAdapter != null) {
			mPdfAdapter.releaseAll();
		}

		// 上传YY日志
		((MainApplication) mApplication).uploadYYLogAsync();

		OpenClassState.reset();
	}

	/** 初始化 课程介绍、讨论区栏配置 **/
	private OpenClassChatFragment mChatFragment;

	/**
	 * Rebuilds the three tabs in TITLES order; the list is reused and cleared, and a new adapter
	 * is set on each call.
	 */
	private void initVpFragments(OpenClassDetailBean clossInfo) {
		if (mVpFragments == null) {
			mVpFragments = new ArrayList<>();
		}
		mVpFragments.clear();

		/** 课程简介 **/
		OpenClassDescFragment descFragment = new OpenClassDescFragment();
		Bundle descBundle = new Bundle();
		descBundle.putString("name", clossInfo == null ? "" : clossInfo.title);
		descBundle.putString("summary", clossInfo == null ? "" : clossInfo.classDesc);
		descBundle.putString("person", clossInfo == null ? "" : clossInfo.fitPeople);
		descBundle.putString("startTime", clossInfo == null ? "" : clossInfo.startTime);
		descBundle.putString("endTime", clossInfo == null ? "" : clossInfo.endTime);
		descBundle.putSerializable("opneClassBean", clossInfo);

		// 设置回调
		descFragment.setListener(this);
		descFragment.setArguments(descBundle);
		mVpFragments.add(descFragment);

		/** 讨论区 **/
		mChatFragment = new OpenClassChatFragment();
		Bundle chatBundle = new Bundle();
		chatBundle.putSerializable("opneClassBean", clossInfo);
		mChatFragment.setArguments(chatBundle);
		mVpFragments.add(mChatFragment);

		OpenClassRecommonFragment recommonFragment = new OpenClassRecommonFragment();
		// The recommendation tab reports back to the description fragment, not to the activity.
		recommonFragment.setListener(descFragment); // 设置回调
		Bundle bundleCourse = new Bundle();
		bundleCourse.putString("classId", clossInfo == null ? mClassId : clossInfo.id);
		bundleCourse.putString("teaId", clossInfo == null ? "" : clossInfo.teaId);
		recommonFragment.setArguments(bundleCourse);
		mVpFragments.add(recommonFragment);

		// A limit of 3 keeps all three tabs alive, so the chat tab keeps its state while another
		// tab is shown.
		mVpOpenClass.setOffscreenPageLimit(3);
		mVpOpenClass.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mVpFragments == null ? 0 : mVpFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mVpFragments == null ? null : mVpFragments.get(position);
			}

		});

		mTabLayout.setViewPager(mVpOpenClass, TITLES);
	}

	/**
	 * @param id 底部导航栏PopupWindow点击处理
	 */

	private void handlePopClick(OpenClassDetailBean clossInfo, int id) {
		// Dismisses the popup, then acts on the button tag: share, reserve (directly when
		// isOneHourBeforeStart holds or the class is type "1", otherwise after confirmation),
		// cancel, or just log a back.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		if (clossInfo == null && id != BACK_OPENCLASS) {
			ToastUtil.showShort(getApplicationContext(), "课程状态异常，请稍后再试");
		}
		String isCharge = clossInfo.isMoney;
		boolean isPayOpenClass = TextUtils.equals(isCharge, "1");

		boolean isEnd = DisplayUtil.hasEnded(clossInfo.endTime);

		boolean isStart = DisplayUtil.isOneHourBeforeStart(clossInfo.startTime);

		switch (id) {
			case SHARE_OPENCLASS:

				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "分享课程");
				handleSharePost(clossInfo);
				break;

			case FLLOW_OPENCLASS:

				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "预约课程");

				if (isStart || isPayOpenClass) {
					doReserve(clossInfo, 2000);

				} else {

					showConfirmDialogBuilder(clossInfo, 2000);
				}
				break;

			case UNFLLOW_OPENCLASS:

				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "取消");
				if (TextUtils.equals(isCharge, "2")) {
					com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclass", "付钱公开课取消预约");
				}

				// A class that is not type "1" and for which isOneHourBeforeStart holds is
				// cancelled after a confirmation dialog; every other case cancels at once with
				// request code 1004.
				if (!isPayOpenClass && isStart) {

					showCancleDialogBuilder(clossInfo);

				} else {
					RunningAppointListFragment.cancelReserve(
							clossInfo.id, this, this, 1004);
				}
				break;

			case BACK_OPENCLASS:

				com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "返回");
				break;

			default:
				break;
		}

	}

	/**
	 * @param clossInfo 设置PopupWindow按钮文字和状态
	 */
	private void handleFollowMenuText(OpenClassDetailBean clossInfo) {
		// Sets each popup button's text, colour and tag from the detail, so handlePopClick later
		// knows which action a tap means.
		if (clossInfo == null) {
			ToastUtil.showShort(getApplicationContext(), "课程状态异常，请稍后再试");
		}

		boolean isReserved = TextUtils.equals(clossInfo.isReserved, "1");

		boolean isEnded = DisplayUtil.hasEnded(clossInfo.endTime);

		// 当前时间是否在开始之前一个小时
		boolean isStart = DisplayUtil.isOneHourBeforeStart(clossInfo.startTime);

		String isCharge = clossInfo.isMoney;

		mBtnShareClass.setTag(SHARE_OPENCLASS);
		if (isReserved) {

			if (isEnded) {

				mBtnCancleClass.setText("课程已结束");
				mBtnCancleClass.setTextColor(0xff9a9a9a);

			} else {

				boolean payClass = TextUtils.equals(isCharge, "1");

				// When a reservation cannot be cancelled, the cancel button turns grey with an
				// explanation; type "1" classes can always be cancelled before they end.
				mBtnCancleClass.setText((isStart || payClass) ? "取消课程" : "课程开始前一小时无法取消");
				mBtnCancleClass.setTextColor(
						isStart || payClass ? 0xff000000 : 0xff9a9a9a);
			}

			mBtnCancleClass.setTag(UNFLLOW_OPENCLASS);

		} else {

			mBtnCancleClass.setText(isEnded ? "课程已结束" : "预约课程");
			mBtnCancleClass.setTextColor(isEnded ?
					0xff9a9a9a : 0xff000000);
			mBtnCancleClass.setTag(FLLOW_OPENCLASS);
		}

		mBtnBackClass.setTag(BACK_OPENCLASS);
	}

	/**
	 * @param clossInfo 课程底部导航栏
	 */
	private void showFollowMenu(OpenClassDetailBean clossInfo) {

		// The popup is built once with full-screen size and focus; tapping the dim area around the
		// buttons dismisses it, and every call refreshes the button texts before update.
		if (mPopupWindow == null) {
			View viewPopup = View.inflate(this, R.layout.open_class_pop_menu, null);

			mBtnShareClass = (Button) viewPopup.findViewById(R.id.share_open_class);
			mBtnCancleClass = (Button) viewPopup.findViewById(R.id.cancle_class);
			mBtnBackClass = (Button) viewPopup.findViewById(R.id.btn_back);

			mBtnShareClass.setOnClickListener(this);
			mBtnCancleClass.setOnClickListener(this);
			mBtnBackClass.setOnClickListener(this);

			Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue);
			viewPopup.startAnimation(fadeIn);

			Animation animationMenuIn = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_yiyue);
			mBtnBackClass.startAnimation(animationMenuIn);

			viewPopup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			mPopupWindow = new PopupWindow(this);
			mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设定窗体宽度

			mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设定窗体高度

			mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设定背景

			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setContentView(viewPopup);
		}

		// 处理关注更新显示 以便点击时候分别执行对应的处理

		handleFollowMenuText(clossInfo);
		mPopupWindow.update();

	}

	/**
	 * Picks the dialog text from the charge type and isOneHourBeforeStart; types 1 and 2 reserve
	 * on confirm, type 3 goes to purchase, and type 0 shows no dialog.
	 */
	private void showConfirmDialogBuilder(OpenClassDetailBean clossInfo, final int httpcode) {

		// Any open dialog is dismissed first so only one confirmation is on screen.
		if (mDialogBuilder != null) {
			mDialogBuilder.dismiss();
		}

		final String bodyText;
		// 1、2 需消耗后预约，3 付钱课购买，0 不弹窗
		final int titleType;

		String is_charge = clossInfo.isMoney;
		boolean isEnd = DisplayUtil.isOneHourBeforeStart(clossInfo.startTime);

		if (TextUtils.equals(is_charge, "3")) {

			String myRelativeChargeNum = clossInfo.nowPriceNum;
			String remindUnit = clossInfo.nowPriceUnit;
			// The same price text is used either way; when isOneHourBeforeStart is false it adds
			// that the class cannot be cancelled within the last hour.
			if (isEnd) {
				bodyText = "预约此课程需要消耗" + myRelativeChargeNum + remindUnit
						+ "，确认购买？";
				titleType = 1;
			} else {
				bodyText = "预约此课程需要消耗" + myRelativeChargeNum + remindUnit +
						"，课程开始前1小时内无法取消，确认购买？";
				titleType = 2;
			}

		} else if (TextUtils.equals(is_charge, "2") && !isEnd) {

			bodyText = "您预约的1h以内的课程将不能取消";
			titleType = 3;

		} else {

			bodyText = "";
			titleType = 0;
		}

		// 显示对话框
		if (!TextUtils.isEmpty(bodyText)) {
			mDialogBuilder = new DialogBuilder(this, R.style.dialog_untran);
			mDialogBuilder.withTitle("确认预约").withTitleColor("#020202").withMessage(bodyText).withMessageColor("#000000")
					.withEffect(Effectstype.FadeIn).isCancelableOnTouchOutside(false).withButton1Text("确定").withButton2Text("取消")
					.setButton1Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "确认预约");

							if (mDialogBuilder != null) {
								mDialogBuilder.dismiss();
							}

							// 表明需要购买
							if (titleType == 3) {

								// 课后推荐课购买时，标志已购买且从公开课教室跳转
								if (httpcode == 1008) {
									// These flags route the return from payment through onResume,
									// as in doReserve.
									isPayingAfterClass = true;
								}

								// 标志付钱课公开课预约跳转
								AppConfig.payFromOpenClass = true;

								RunningAppointListFragment.buyCourse(clossInfo.id, OpenClassActivity.this);

							} else if (titleType == 1 || titleType == 2) {

								RunningAppointListFragment.reserveCourse(clossInfo.id, OpenClassActivity.this, OpenClassActivity.this,
										httpcode);
							}
						}
					}).setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "取消");
					if (mDialogBuilder != null) {
						mDialogBuilder.dismiss();
					}
				}
			});
			mDialogBuilder.show();
		}

	}

	/**
	 * @param clossInfo 取消预约前确认
	 */
	private void showCancleDialogBuilder(OpenClassDetailBean clossInfo) {

		// After confirmation it cancels with request code 1004 and sets the list screen's refresh
		// flag.
		if (mDialogBuilder != null) {
			mDialogBuilder.dismiss();
		}

		final OpenClassDetailBean detail = clossInfo;

		mDialogBuilder = new DialogBuilder(this, R.style.dialog_untran);
		mDialogBuilder.withTitle("确认取消").withTitleColor("#020202").withMessage("确定取消课程").withMessageColor("#000000")
				.withEffect(Effectstype.FadeIn).isCancelableOnTouchOutside(false).withButton1Text("确定").withButton2Text("取消")
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "确认预约");

						if (mDialogBuilder != null) {
							mDialogBuilder.dismiss();
						}
						// 取消预约
						RunningAppointListFragment.cancelReserve(
								detail.id, OpenClassActivity.this, OpenClassActivity.this,
								1004);
						RunningAppointListFragment.needRefresh = true;
					}
				}).setButton2Click(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "取消");
				if (mDialogBuilder != null) {
					mDialogBuilder.dismiss();
				}
			}
		});

		mDialogBuilder.show();

	}

	/**
	 * A missing detail only shows a toast; otherwise the detail is copied into a share bean and
	 * shared, with the manager created on first use.
	 */
	private void handleSharePost(OpenClassDetailBean bean) {

		if (bean == null) {
			ToastUtil.showShort(this, "分享失败,请稍后再试");
		} else {
			if (mSharePostManager == null) {
				mSharePostManager = new SharePostManager(this);
			}

			SharePostBean sharePostBean = new SharePostBean();
			sharePostBean.copyFrom(bean);
			if (mSharePostManager == null) {
				mSharePostManager = new SharePostManager(this);
			}
			mSharePostManager.setPostBean(sharePostBean);
			mSharePostManager.share(this);
		}
	}

	/**
	 * After a share, a red packet is sent when the class has one, and a click is logged for the
	 * four listed platforms, keyed by class id; other platforms log nothing.
	 */
	@Override
	public void onSharePostSuccess(SHARE_MEDIA platform, int eventCode, SocializeEntity spec) {

		if (mOpenClassDetailBean == null ||
				TextUtils.isEmpty(mOpenClassDetailBean.id) || isFinishing()) {
			return;
		}

		// 分享是否有红包
		if (mOpenClassDetailBean.hongbao == 1) {
			RedPacketSender redPacketSend = new RedPacketSender(this);
			redPacketSend.send(AppConfig.userId, mOpenClassDetailBean.id,
					mOpenClassDetailBean.hongbaoId);
		}

		String id = mOpenClassDetailBean.id;

		// 统计分享成功
		if (SHARE_MEDIA.WEIXIN == platform) {
			PageStatistics.logClick(this, "CK_ShareOPenClass_WXHY_" + id);
		} else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
			PageStatistics.logClick(this, "CK_ShareOPenClass_WXPYQ_" + id);
		} else if (SHARE_MEDIA.QQ == platform) {
			PageStatistics.logClick(this, "CK_ShareOPenClass_QQ_" + id);
		} else if (SHARE_MEDIA.SINA == platform) {
			PageStatistics.logClick(this, "CK_ShareOPenClass_Weibo_" + id);
		}
	}

	/**
	 * Tips are shown only while AppConfig.classReleased is true.
	 */
	@Override
	protected void showTipToast(String message) {
		if (AppConfig.classReleased) {
			ToastUtil.showShort(getApplicationContext(), message);
		}
	}

	/**
	 * Drawings from the base class are also applied to this screen's pager pages.
	 */
	@Override
	public void onShapePagerAdapter(ShapeManager shapeManager, int page, boolean onlyPage) {
		super.onShapePagerAdapter(shapeManager, page, onlyPage);
		drawShapeAdapter(mPdfPager, shapeManager, page, onlyPage);
	}

	/**
	 * Runs once per arrival: marks the teacher present, swaps the offline picture for the
	 * teacher's, restarts recording, sends an English greeting for class type 0, and checks the
	 * reservation (code 1005) for classes not of type "1".
	 */
	@Override
	public void onTeacherIn() {
		super.onTeacherIn();
		if (!mTeacherInClass) {
			// 标记老师在线
			mTeacherInClass = true;
			if (mTvTeaLoading != null) {
				mTvTeaLoading.setText("加载中");
			}

			OpenClassState.teacherInClass = mTeacherInClass;

			showCallIcon(false);

			mRecordManager.stop();
			// 隐藏离开教室图标
			mTeaPicDisabled.setVisibility(View.GONE);
			mIvTeaPic.setVisibility(View.VISIBLE);
			mRecordManager.start();
			if (mClassProperty == 0) {
				ChatMessageFactory.sendText(
						"Hi teacher!  Your student is using the mobile application.  Please keep in mind to always have your videos open and to fully utilize the chat box during the lesson, thanks!",
						mClassProperty, false);
			}

			if (mOpenClassDetailBean != null && !TextUtils.equals(mOpenClassDetailBean.isMoney, "1")) {
				// 检查是否已预约
				ClassStatusRequest.checkReserveState(this, this, 1005, mClassId);
			}
		}

	}

	/** 老师离开教室 */
	@Override
	public void onTeacherOut() {
		// Marks the teacher absent, resets speaking state and the avatar once per departure, stops
		// the rings, and offers the after-class recommendation if the timing fits.
		super.onTeacherOut();
		// 标记老师不在线
		mTeacherInClass = false;
		if (mTvTeaLoading != null) {
			mTvTeaLoading.setText("老师还未进入教室");
		}

		OpenClassState.teacherInClass = mTeacherInClass;

		if ((mCallBtn.getVisibility() != View.VISIBLE)
				&& TimeUtil.isValid(AppConfig.callTime)) {
			// 隐藏音视频图标
			showCallIcon(false);
		}

		if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {

			mRecordManager.stop();
			mTeaSpeaking = false;
			mStuSpeaking = false;
			mUIHandler.sendEmptyMessage(10);

			// 显示离开教室图标
			mTeaPicDisabled.setVisibility(View.VISIBLE);
			mIvTeaPic.setVisibility(View.INVISIBLE);
		}

		mUIHandler.sendEmptyMessage(4);

		// 显示预约
		showReserveViewAfterClass();
	}

	@Override
	public void onPreviewCreated(YCVideoPreview preview) {
		super.onPreviewCreated(preview);
	}

	/**
	 * The server's online count replaces the local count on entering.
	 */
	@Override
	public void onSelfEnter(JoinClassResponseBean joinClass, boolean rePlayAll, int onlineNum) {
		super.onSelfEnter(joinClass, rePlayAll, onlineNum);
		mOnlineNum = onlineNum;
		handleSetText(mOnlineNum);

	}

	/**
	 * When the bottom bar is visible, a break shows a toast (only while resumed), the offline
	 * picture, and stops recording; a held mic (mState 2) is closed and message 2004 is sent.
	 */
	@Override
	public void onConnectionBreak() {
		super.onConnectionBreak();
		if (mBottomBar.getVisibility() == View.VISIBLE) {

			if (mResumed) {
				ToastUtil.showShort(getApplicationContext(), "连接断开啦，努力重新连接中...");
			}

			mTeaPicDisabled.setVisibility(View.VISIBLE);
			mRecordManager.stop();
			mBottomBar.setVisibility(View.GONE);
		}

		// 断开连接后放弃麦
		if (mState == 2) {
			closeMic();
			LogUtil.log("onConnectionBreakCallback in public，closeMic");
			mUIHandler.sendEmptyMessage(2004);
		}

		mState = 0;

	}

	/**
	 * Only other users change the count; the user's own enter and leave events are ignored.
	 */
	@Override
	public void onUserEnter(ClassNotifyBean bean, boolean self) {
		super.onUserEnter(bean, self);
		if (!self) {
			mOnlineNum++;
			handleSetText(mOnlineNum);
		}
	}

	/** 更新讨论区在线人数 */
	private void handleSetText(int num) {
		// Tab index 1 is the discussion tab, e.g. 12 users gives "讨论(12人)".
		String msg = "讨论(" + num + "人)";
		mTabLayout.getTitleView(1).setText(msg);
	}

	@Override
	public void onUserLeave(ClassNotifyBean bean, boolean self) {
		super.onUserLeave(bean, self);
		if (!self) {
			mOnlineNum--;
			handleSetText(mOnlineNum);
		}
	}

	/**
	 * The teacher's cursor is drawn only when onTimeFit allows it; the red point's visibility and
	 * the last position are saved in OpenClassState.
	 */
	@Override
	public void onCursorPosition(CursorPosResponseBean bean) {
		super.onCursorPosition(bean);

		boolean isOk = onTimeFit(mPdfPager, mPdfOk);

		if (isOk) {

			drawWhite(bean, mPdfPager, mPdfAdapter, mPointView);

			OpenClassState.redPointVisible = mPointView.getVisibility() == View.VISIBLE ? true : false;
			OpenClassState.cursorPosition = bean;
		}

	}

	@Override
	public void onPdfScroll(JSONObject pdfScroll) {
		super.onPdfScroll(pdfScroll);

		// Teacher scrolls are applied only once the courseware has loaded.
		if (mPdfOk) {
			swipePdf(pdfScroll, mPdfPager);

		}
	}

	/**
	 * msgContent[1] holds the new page; a neighbouring page scrolls smoothly and a distant one
	 * jumps, e.g. 4 to 5 animates, 2 to 7 jumps, and the same page does nothing.
	 */
	@Override
	public void onPdfPageChange(long[] msgContent) {

		int newPage = (int) msgContent[1];
		AppConfig.teacherPage = newPage;
		AppConfig.currentPage = newPage;
		if (mPdfPager != null) {
			int oldPage = mPdfPager.getCurrentItem();
			if (oldPage == newPage + 1 || oldPage == newPage - 1) {
				moveTo(newPage, true);
			} else if (oldPage != newPage) {
				// Directly, not affect user
				mPdfPager.setCurrentItem(newPage, false);
			}
		}
	}

	@Override
	public void onManualPageChanged(int pageIndex) {
		super.onManualPageChanged(pageIndex);
		// A page change made elsewhere is stored and applied with setCurrentItem's default smooth
		// scroll.
		AppConfig.currentPage = pageIndex;
		if (mPdfPager != null) {
			mPdfPager.setCurrentItem(pageIndex);
		}
	}

	/**
	 * When handleChangePdf reports new courseware, the detail takes mDownUrl as its PDF URL, and a
	 * download is checked at once unless the full-screen room is open, in which case
	 * handleLoadingPdf does it on return.
	 */
	@Override
	public void onPdfChanged(SockReplaceTeachResponse.ReplaceTeachBean rtb) {
		super.onPdfChanged(rtb);

		if (handleChangePdf(rtb.pdfBean)) { // PDF是否发生改变

			if (mOpenClassDetailBean != null) {
				mOpenClassDetailBean.pdfUrl = mDownUrl;
			}

			boolean canDownloadPdf = !mIsEnterLand && !TextUtils.isEmpty(mDownUrl);
			if (canDownloadPdf) {
				checkIfPdfExist(mDownUrl, mProgressBar);
			}

			if (!isDownloadFinish) {
				showBottomControlButtons(false);
			}
		}
	}

	/**
	 * Empty on purpose: this screen shows no student voice animation.
	 */
	@Override
	protected void showStuVoiceAnim(ImageView view) {
	}

	@Override
	protected void stopStuVoiceAnim(ImageView voice) {
	}

	/**
	 * The mic queue size is saved in OpenClassState for other room screens.
	 */
	@Override
	public void onMicQueueNotify(int queueCount) {
		super.onMicQueueNotify(queueCount);
		OpenClassState.micQueueCount = queueCount;
	}

	/**
	 * Leaves and releases before the base class handles the forced leave.
	 */
	@Override
	public void onForceLeave() {
		ChatRoomUtil.leaveRoom(this);
		releaseAll();
		super.onForceLeave();
	}

	/**
	 * Any speaking event while the user does not hold the mic (mState not 2) closes the mic.
	 */
	@Override
	public void onMeSpeak(int turnVolume) {
		super.onMeSpeak(turnVolume);
		LogUtil.log("onMeSpeak:" + mState);
		if (mState != 2) {
			closeMic();
		}
	}

	/**
	 * The remote video view is released when the other video path takes over.
	 */
	@Override
	protected void handleEnterBlitz() {
		super.handleEnterBlitz();

		// 释放
		releaseYyVideoView();
	}

	/**
	 * The remote view is bound only when video is allowed, but video registration runs in every
	 * case.
	 */
	@Override
	protected void handleEnterYY() {
		super.handleEnterYY();

		// 能显示视频的情况下显示视频
		if (isAllowShowVideo()) {
			setChannelVideoView(mCurrentMedia, mRemoteVideoView);
		}

		registerVideo(true);
	}

	/** 视频view */
	private YCVideoView mRemoteVideoView;

	/** 初始化视频窗口 */
	private void initVideoView() {

		// The video layout is inflated once; before the page size is known it is placed for a 1440
		// x 810 page, i.e. a 16:9 ratio.
		if (mLayoutVideoView == null) {

			mVideoViewStub = (ViewStub) findViewById(R.id.yy_tea_video);
			mLayoutVideoView = mVideoViewStub.inflate();

			mTvTeaLoading = (TextView) mLayoutVideoView.findViewById(R.id.tv_loading);
			mLayoutTeaVideo = (ViewGroup) mLayoutVideoView.findViewById(R.id.blitz_video_container);
			mRemoteVideoView = (YCVideoView) mLayoutVideoView.findViewById(R.id.remote_view);
			mRemoteVideoView.setScaleMode(YCConstant.ScaleMode.FillParent);
			mIvCloseVideo = (ImageView) mLayoutVideoView.findViewById(R.id.video_close);
			mIvCloseVideo.setOnClickListener(this);
			int w = mPdfPageWidth <= 0 ? 1440 : mPdfPageWidth;
			int h = mPdfPageHeight <= 0 ? 810 : mPdfPageHeight;
			setVideoDefPosition(w, h);
		}
		isVideoShowing = true;
		mLayoutVideoView.setVisibility(View.VISIBLE);

	}

	/**
	 * Places the video just below the courseware, e.g. screen 1080 and page 1440 x 810 give 607
	 * px, and at density 3 the top becomes 607 + 150 + 9 = 766; if 607 plus the 420 px video would
	 * exceed the screen height, it is pinned to the screen bottom.
	 */
	private void setVideoDefPosition(int w, int h) {
		if (mLayoutVideoView != null) {
			int screenWidth = MainApplication.screenWidth;
			int height = (int) (1.0f * h / w * screenWidth);
			int video_height = DisplayUtil.dp2px(140);
			// 计算课件高度，是否有足够容纳视频窗口
			// 屏幕高度 ＝ 视频top ＋ 视频高度
			int top = (height + video_height) > AppConfig.screenHeight ? (int) AppConfig.screenHeight - video_height :
					(height + DisplayUtil.dp2px(50) + DisplayUtil.dp2px(3));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
			layoutParams.topMargin = top;
			mLayoutVideoView.setLayoutParams(layoutParams);
		}
	}

	/** 老师视频容器 */
	private ViewStub mVideoViewStub;
	private View mLayoutVideoView;
	private TextView mTvTeaLoading;
	private ImageView mIvCloseVideo;

	/** 老师视频开始 */
	@Override
	public void onChannelVideoStart(SurfaceView mAcVideoView) {

		// Ignored while the full-screen room is open; otherwise the new surface replaces the
		// previous one in the container, is set to draw as a media overlay, and the remote view is
		// released.
		if (!mIsEnterLand) {

			super.onChannelVideoStart(mAcVideoView);
			if (mAcVideoView != null) {

				mAcVideoView.setVisibility(View.VISIBLE);
				if (mTeaVideoView != null) {
					mLayoutTeaVideo.removeView(mTeaVideoView);
				}
				mTeaVideoView = mAcVideoView;
				mAcVideoView.setZOrderMediaOverlay(true);
				mLayoutTeaVideo.addView(mAcVideoView);

				releaseYyVideoView();

			}

		}
	}

	/** 老师视频停止 */
	@Override
	public void onChannelVideoStop(SurfaceView oldVideoView) {

		// Ignored while the full-screen room is open; otherwise the stopped surface is hidden and
		// the current one removed from the container.
		if (!mIsEnterLand) {
			super.onChannelVideoStop(oldVideoView);
			if (oldVideoView != null) {
				oldVideoView.setVisibility(View.GONE);
				if (mTeaVideoView != null) {
					mLayoutTeaVideo.removeView(mTeaVideoView);
				}
			}
		}
	}

	/** 释放视频资源 */
	protected void releaseYyVideoView() {

		// Releases and nulls the remote view, so a second call is harmless, and logs how long the
		// release took.
		long st = System.currentTimeMillis();
		if (mRemoteVideoView != null) {
			mRemoteVideoView.release();
			mRemoteVideoView = null;
		}

		LogUtil.logWithTag("releaseYyVideoView", "yyrelease时长=" + (System.currentTimeMillis() - st));

	}

	/** 音频通道具体处理 */
	@Override
	public void onAudioLinked(boolean success) {
		// A successful audio link also registers video and marks it showing when video is allowed.
		super.onAudioLinked(success);
		if (success) {
			if (isAllowShowVideo()) {
				registerVideo(true);
				isVideoShowing = true;
			}
		}

	}

	/** 视频通道拉取是否成功 */
	@Override
	public void onVideoLinked(boolean success) {
		// Stores the link result that the full-screen button checks.
		super.onVideoLinked(success);
		mIsVideoLinked = success;
	}

	/** 进入会话 */
	@Override
	public void onEnterSessionResult(boolean success, int total) {
		// Entering the session marks video as linked whatever success is, and reopens video if it
		// was showing.
		super.onEnterSessionResult(success, total);
		mIsVideoLinked = true;

		if (isVideoShowing && isAllowShowVideo()) {
			handleOpenVideo(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Share results are passed to ShareManager.a; every other result goes to the base class.
		if (DisplayUtil.isShareRequest(requestCode, resultCode)) {
			ShareManager.a(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 课程结束后一分钟内且老师不在教室时显示课后推荐
	private boolean shouldShowReservePop() {
		// True only when the teacher is absent and between 0 and 60,000 ms have passed since the
		// end time in seconds, e.g. 30 s after the end; an end time that cannot be parsed becomes
		// 0, so the window check fails.
		boolean reserve = false;

		if (mOpenClassDetailBean != null) {
			long s_time = DisplayUtil.parseLong(mOpenClassDetailBean.endTime, 0) * 1000L;
			long sinceEnd = System.currentTimeMillis() - s_time;

			if (!mTeacherInClass && (sinceEnd >= 0 && sinceEnd < MINUTE)) {
				reserve = true;
			}
		}

		return reserve;
	}

	/**
	 * Schedules one recommendation fetch a minute before the end, e.g. a class ending in 10
	 * minutes gives 600,000 - 60,000 = 540,000 ms; a delay that is already negative makes the
	 * Handler run it as soon as possible.
	 */
	private void timerGetReserveClass() {

		if (mOpenClassDetailBean != null && mReserveHandler == null) {
			// 课程结束前一分钟获取推荐课程
			long s_time = DisplayUtil.parseLong(mOpenClassDetailBean.endTime, 0) * 1000L;
			long start = s_time - System.currentTimeMillis() - MINUTE;

			mReserveRun = new Runnable() {

				@Override
				public void run() {
					// 获取预约课程
					if (mScheduleCourBean == null) {
						// The fetch is skipped when a recommendation is already cached; its result
						// goes to case 1007, which only caches.
						getReserveClass(1007);
					}
				}
			};

			mReserveHandler = new Handler();
			mReserveHandler.postDelayed(mReserveRun, start);
		}
	}

	/**
	 * Marks the load before it starts; the task asks for recommendations for this class and
	 * teacher and returns null on a JSON error, which onPostExecute ignores.
	 */
	private void getReserveClass(int requestCode) {
		isHaveLoad = true;
		new ReserveListTask(this, this, requestCode, null) {
			@Override
			protected Object loadInBackground(String... params) {
				OpenClassListBean bean = null;
				try {
					bean = CommunityApi.getRecommendOpenClasses(
							getApplicationContext(),
							AppConfig.userId,
							mOpenClassDetailBean == null ? mClassId
									: mOpenClassDetailBean.id,
							mOpenClassDetailBean == null ? "" : mOpenClassDetailBean.teaId,
							1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return bean;
			}
		}.execute();
	}

	// 教室内取消预约
	private void doUnReserve(OpenClassDetailBean detail) {

		// Type "1" and zero-charge classes cancel at once; other classes cancel after confirmation
		// only when isOneHourBeforeStart holds, and otherwise get a toast.
		com.umeng.analytics.MobclickAgent.onEvent(this, "disappointmentInclass", "教室内取消预约");

		String isMoney = detail.isMoney;
		boolean isStart = DisplayUtil.isOneHourBeforeStart(detail.startTime);

		if (TextUtils.equals(isMoney, "1") || OpenClassDetailBean.checkIfZeroCharge(detail)) {

			// 直接取消
			RunningAppointListFragment.cancelReserve(
					detail.id, this, this, 1004);

			// 开课前1小时以上可取消
		} else if (isStart) {

			showCancleDialogBuilder(detail);

		} else {
			ToastUtil.showShort(getApplicationContext(), "课程开始前1小时无法取消");
		}
	}

	/**
	 * 刷新课程介绍页的预约状态
	 */
	private void checkRecFragmentBottom() {
		// Tab 0 redraws its buy/reserve state from the current detail, which can be null before
		// the detail loads.
		if (mVpFragments != null && mVpFragments.size() > 0) {
			Fragment fragment = mVpFragments.get(0);
			if (fragment instanceof OpenClassDescFragment) {
				((OpenClassDescFragment) fragment).updateBuyState(mOpenClassDetailBean);
			}
		}
	}

	/**
	 * @param visible
	 * @param recommonBean 课后推荐预约公开课
	 */
	private void initReserveViewAfterClass(boolean visible, ScheduleCourListBean.ScheduleCourBean recommonBean) {
		// Nothing happens without a recommendation; the panel is inflated once, filled from the
		// cached OpenClassBean, and then shown or hidden.
		if (recommonBean != null) {

			if (mViewReserve == null) {
				mViewReserve = mViewStubReserve.inflate();
			}

			mViewReserve.setOnClickListener(this);

			// 预约btn
			Button btnReserve = (Button) mViewReserve.findViewById(R.id.btn_reserve);

			// 关闭图片
			ImageView iv_cancle = (ImageView) mViewReserve.findViewById(R.id.iv_cancle);

			// 课程图片
			ImageView iv_course = (ImageView) mViewReserve.findViewById(R.id.iv_course);

			// 课程内容
			TextView tv_content = (TextView) mViewReserve.findViewById(R.id.tv_content);

			// 标题
			TextView tv_title = (TextView) mViewReserve.findViewById(R.id.tv_title);

			// 课程时间范围
			TextView tv_course_range = (TextView) mViewReserve.findViewById(R.id.tv_course_range);

			// 原价
			TextView nowPrice = (TextView) mViewReserve.findViewById(R.id.originPrice);

			// 现价
			TextView originPrice = (TextView) mViewReserve.findViewById(R.id.nowPrice);

			// 主界面content
			RelativeLayout rl_content = (RelativeLayout) mViewReserve.findViewById(R.id.rl_content);
			rl_content.setOnClickListener(this);

			if (recommonBean != null && recommonBean instanceof OpenClassBean) {
				OpenClassBean detailBean = (OpenClassBean) mScheduleCourBean;
				btnReserve.setText("一键预约");
				tv_title.setText(detailBean.teaName + "老师的下次公开课可以预约了");
				tv_content.setText(detailBean.title);

				String time = ((OpenClassBean) recommonBean).time;
				String end_time = ((OpenClassBean) recommonBean).end_time;
				String timeRange = CourseTimeFormatter.formatTimeRange(time, end_time);
				tv_course_range.setText(timeRange);
				// The price view shows now_price, or origin_price when now_price is empty.
				if (TextUtils.isEmpty(detailBean.now_price)) {
					originPrice.setText(detailBean.origin_price);
				} else {
					originPrice.setText(detailBean.now_price);
				}
				tv_course_range.setCompoundDrawablePadding(DisplayUtil.dp2px(5));
				// The teacher picture is used when present, and a packaged drawable otherwise.
				ImageLoader.getInstance().displayImage(
						TextUtils.isEmpty(detailBean.teaPic) ? "drawable://2130838264"
								: detailBean.teaPic, iv_course, ImageOptionsFactory.create(this));

			}

			iv_cancle.setOnClickListener(this);
			btnReserve.setOnClickListener(this);
			if (visible) {
				mViewReserve.setVisibility(View.VISIBLE);
			} else {
				mViewReserve.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Inside the after-class window, a first visit starts a 1006 fetch that shows the panel when
	 * it returns; otherwise the cached recommendation, if any, is shown.
	 */
	private void showReserveViewAfterClass() {
		if (shouldShowReservePop()) {
			if (mScheduleCourBean == null && !isHaveLoad) {
				getReserveClass(1006);
			} else {
				initReserveViewAfterClass(true, mScheduleCourBean);
			}
		}
	}

	/**
	 * If the keyboard opens while video is allowed and placed below the courseware, the video
	 * moves up so its bottom meets the courseware's bottom edge, or to 0 when the courseware is
	 * shorter than the video; the old top is kept for restoring.
	 */
	@Override
	public void onSoftKeyboardOpened(int keyboardHeight) {
		if (mLayoutVideoView != null && isAllowShowVideo()) {
			// 视频被遮挡则缩起
			int screenWidth = MainApplication.screenWidth;
			int height = (int) (1.0f * mPdfPageHeight / mPdfPageWidth * screenWidth);
			int video_height = DisplayUtil.dp2px(140);
			int top;
			if (height > video_height) {
				top = height - video_height;
			} else {
				top = 0;
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
			// The video is only ever moved up, e.g. top 766 with courseware 607 and video 420
			// moves it to 187.
			if (layoutParams.topMargin > top) {
				// 收起视频
				mIsVideoAutoZoomed = true;
				videoTop = layoutParams.topMargin;
				layoutParams.topMargin = top;
				mLayoutVideoView.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public void onSoftKeyboardClosed() {
		if (mLayoutVideoView != null && isAllowShowVideo()) {
			if (mIsVideoAutoZoomed && videoTop > 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
				layoutParams.topMargin = videoTop;
				mLayoutVideoView.setLayoutParams(layoutParams);
			}
			mIsVideoAutoZoomed = false;
			videoTop = 0;
		}

	}


}
