/*
 * Runs the portrait open-class screen. It loads the class detail in the background, then sizes a
 * PDF pager and fills three tabbed fragments (description, discussion, recommended) plus the
 * teacher avatar and video overlays. Reserve, cancel, payment, PDF-open and access-check tasks all
 * report back through onPostExecute, split by request code. Live-room callbacks from the base
 * class (teacher in or out, cursor, page turns, textbook change, mic, video link) then drive the
 * pager and overlays. Tapping shows the controls, and handler message 12 fades them after three
 * seconds. Shared state sits in static AppConfig and OpenClassState fields, which releaseAll
 * resets on exit, push, forced leave or destroy.
 */
package com.gardenor.ac.openclass;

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
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gardenor.ac.abs.AbsOpenClassActivity;
import com.gardenor.ac.adapter.MuPdfPagerAdapter;
import com.gardenor.ac.bean.OpenClassDetailBean;
import com.gardenor.ac.bean.OpenClassListBean;
import com.gardenor.ac.bean.PDFInfo;
import com.gardenor.ac.pdf.PdfUtils;
import com.gardenor.ac.room.AcRoomStateManager;
import com.gardenor.ac.room.ClassEnterNotifier;
import com.gardenor.ac.room.ClassTaskLauncher;
import com.gardenor.ac.room.OpenClassState;
import com.gardenor.ac.room.RecordManager;
import com.gardenor.ac.shape.ShapeManager;
import com.gardenor.ac.view.RedPointView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.bean.OpenClassBean;
import com.gardenor.dasheng.bean.OpenClassFollowBean;
import com.gardenor.dasheng.bean.ScheduleCourListBean;
import com.gardenor.dasheng.community.api.CommunityApi;
import com.gardenor.dasheng.community.helper.AnimationEndAdapter;
import com.gardenor.dasheng.community.helper.CommunityCallbacks;
import com.gardenor.dasheng.community.helper.DisplayOptions;
import com.gardenor.dasheng.community.helper.ReserveListTask;
import com.gardenor.dasheng.community.helper.SharePostManager;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.dialog.AlertDialogBuilder;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.course.RunningAppointListFragment;
import com.gardenor.dasheng.share.ShareManager;
import com.gardenor.dasheng.social.Data.SharePostBean;
import com.gardenor.dasheng.social.HongbaoSender;
import com.gardenor.dasheng.social.ShareHelper;
import com.gardenor.dasheng.socket.ClassNotifyBean;
import com.gardenor.dasheng.socket.CursorPosResponseBean;
import com.gardenor.dasheng.socket.JoinClassResponseBean;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.socket.changepdf.SockReplaceTeachResponse;
import com.gardenor.dasheng.util.BaseAsyncTask;
import com.gardenor.dasheng.util.ChatUtils;
import com.gardenor.dasheng.util.CourseTimeFormatter;
import com.gardenor.dasheng.util.DateFormatUtil;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.TimeDisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;
import com.gardenor.dasheng.util.UpgradeHelper;
import com.gardenor.dasheng.util.download.core.DownloadManager;
import com.gardenor.dasheng.util.download.core.DownloadTask;
import com.gardenor.userevent.DataCollect;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ycloud.live.YCConstant;
import com.ycloud.live.video.YCVideoPreview;
import com.ycloud.live.video.YCVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassActivity extends AbsOpenClassActivity implements
        OpenClassDescFragment.DescFragmentListener, SharePostManager.SharePostListener,
        CommunityCallbacks.CommunityListener, ShareHelper.SocialCallback {
    public static final String IS_CHARGE = "is_charge";

    private static final int DAY = 24 * 60 * 60 * 1000;
    private static final int HOUR = 60 * 60 * 1000;
    private static final int MINUTE = 60 * 1000;
    
    /**
     * Reports room entry ("ain") in initData and exit ("aout") in onDestroy, so each instance
     * pairs both reports over its lifetime.
     */
    private final AcRoomStateManager mAcRoomStateManger = new AcRoomStateManager();

    private View mBottomBar;
    private ImageView mIvGotoPage;
    private ImageView mIvOpenVideo;

    private ImageView mIvCloseVideo;
    
    private ViewStub mVideoViewStub;
    private ViewStub mViewPdfBuy;
    private View mLayoutPdfBuy;
    private TextView mTvPdfBuy;
    private View mNextPage;
    private View mPreviousPage;
    private View mBackBtn;
    private View mCallBtn;
    private ScrollView mCurrentPage;

    private View mIvAvatarInnerAnim;
    private View mIvAvatarOutterAnim;
    private Animation mInnerAnimation;
    private Animation mOutterAnimation;
    private View mLayoutAvatar;
    private ImageView mIvTeaPic;
    private View mTeaPicDisabled;
    private ImageView mTeaVoice;

    private View mLayoutVideoView;
    private ViewGroup mLayoutTeaVideo;

    private ViewPager mPdfPager;
    private MuPdfPagerAdapter mPdfAdapter;

    /**
     * Voice recorder that follows the teacher: onTeacherIn restarts it, onTeacherOut and
     * onConnectionBreak stop it, and releaseAll stops and then releases it.
     */
    private final RecordManager mRecordManager = new RecordManager();

    private View mTopDarkBar;
    private TextView mLessonName;
    private ViewGroup mRoot;

    private Animation mAnimation;
    private RedPointView mPointView;
    /**
     * Page count from the last opened PDFInfo. It feeds the "n/total" label and decides whether
     * the flip arrows may appear; one page or fewer hides them.
     */
    private int mTotalPageNum;

    /**
     * True while the buy overlay is visible. Overlay clicks pass its negation to initPdfBuyLayout,
     * so each tap flips it.
     */
    private boolean mPdfBuyLayoutShowing = false;

    private AlertDialogBuilder mDialogBuilder;

    /**
     * Online head count. It is seeded from the join response total, then moved by one for each
     * other user entering or leaving, and shown in the second tab's label.
     */
    private int mOnlineNum = 0;

    private ViewPager mVpOpenClass;

    private SlidingTabLayout mTabLayout;
    private String mClassId = "";

    /**
     * Page size from PDFInfo, zero until a PDF opens, and used only as a ratio for on-screen
     * heights. initVideoView substitutes 1440x810 while the size is still zero.
     */
    private volatile int mPdfPageWidth = 0;
    private volatile int mPdfPageHeight = 0;

    /**
     * Whether the top and bottom controls count as shown. Every show/hide helper writes it, and
     * taps on the PDF or the dark bar toggle from its current value.
     */
    private boolean mControlBtnShowing = false;

    /**
     * Set by handleUnLinkVideo when leaving for the full-screen class. While it is true, the
     * channel-video callbacks do nothing and a textbook change is left for onResume. It is cleared
     * at the end of handleReLinkVideo.
     */
    private boolean mIsEnterLand = false;

    // 课程详情
    private OpenClassDetailBean mOpenClassDetailBean;

    // 状态提示
    private View mIvPdfNoScrollOther;

    private View mLayoutPdfNoScroll;

    private ViewGroup mLayoutPdfRoot;
    private ImageView mIvFullScreen;
    private ImageView mIvShareOpenClass;
    /**
     * The three tab fragments in tab order. Index 0 is always the description fragment, which is
     * why several methods cast element 0.
     */
    private List<Fragment> mVpFragments = null;
    // 菜单
    private PopupWindow mPopupWindow = null;
    private Button mBtnShareClass = null;
    private Button mBtnCancleClass = null;
    private Button mBtnBackClass = null;

    /**
     * Tags put on the popup menu buttons by handleFollowMenuText and read back in onClick to pick
     * the action in handlePopClick.
     */
    private static final int SHARE_OPENCLASS = 80001;
    private static final int FLLOW_OPENCLASS = 80002;
    private static final int UNFLLOW_OPENCLASS = 80003;
    private static final int BACK_OPENCLASS = 80004;

    private OpenClassChatFragment mChatFragment;
    private SharePostManager mSharePostManager;
    private TextView mTvLoadingTxt;

    protected ViewStub mDownloadStub;
    protected ViewGroup mDownloadViewRoot;
    protected View mProgressLayout;
    protected TextView mProgressText;
    protected ProgressBar mSeekbar;
    /**
     * Pixels the progress label slides per percent of download; initDownloadViews computes it.
     */
    protected int mDistancePerStep;
    protected int mClassProperty;

    /**
     * Posts mReserveRun about a minute before the class ends. It is created once in
     * timerGetReserveClass, and onDestroy removes its pending callback.
     */
    private Handler mReserveHandler;
    private Runnable mReserveRun;
    /**
     * Next reservable class shown in the after-class pop. It is stored only when its appointFlag
     * is not 1.
     */
    private ScheduleCourListBean.ScheduleCourBean mScheduleCourBean;
    private View mViewReserve;
    private ViewStub mViewStubGuide;
    private ViewStub mViewStubReserve;
    private View mViewGuide;
    /**
     * Set once a reserve-list request has been sent or answered, so showReserveViewAfterClass
     * never fetches a second time.
     */
    private boolean isHaveLoad;
    /**
     * Marks that the pending payment started from the after-class pop (request 1008). onResume
     * then only hides the pop instead of entering this class.
     */
    private boolean isPayingAfterClass;
    /**
     * Keyboard lift of the video box: the flag records that onSoftKeyboardOpened moved the margin,
     * and videoTop keeps the margin to restore.
     */
    private boolean mIsVideoAutoZoomed;
    private int videoTop = 0;

    private ImageView mIvGuideMore;

    private SurfaceView mTeaVideoView;
    private TextView mTvTeaLoading;
    private YCVideoView mRemoteVideoView;
    private ProgressBar mProgressBar;

    private TextView mPageNumber;

    /**
     * Set by the video-link and session callbacks; it gates the full-screen button.
     */
    private boolean mIsVideoLinked = false;

    /**
     * Tab titles in fragment order, also sent as the analytics label when a tab is selected.
     */
    static final String[] TITLES = {"介绍","讨论" ,"推荐"};

    private boolean mFirstLoad = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tokens held by the base class are cleared before super.onCreate runs, so any setup there
        // sees them as null.
        mToken = null;
        mLoginToken = null;
        mSessionToken = null;
        
        // Clears the image loader's memory cache before PDF bitmaps are built. Any exception is
        // swallowed so creation goes on.
        try {
        	ImageLoader.getInstance().clearMemoryCache();
		} catch (Exception e) {

		}

        // Both page indexes are static and outlive the activity, so each new room starts again at
        // page 0.
        AppConfig.teacherPageIndex = 0;// 恢复课件起始页
        AppConfig.currentPageIndex = 0;
        
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_pdf_mupdf_portrait);

        mApplication = this.getApplication();
        // The recorder is initialised before init and initData, whose callbacks may start it.
        mRecordManager.init();

        // Views must exist before initData, because initData starts the loading animation and the
        // detail request whose result fills those views.
        init();
        initData();

        // Registered for social share callbacks here and unregistered in onDestroy.
        ShareHelper.getInstance().register(this);
    }

    @Override
    public void init() {
        super.init();
        mRoot = (ViewGroup)findViewById(R.id.root);
        mLayoutPdfRoot = (ViewGroup) findViewById(R.id.rl_pdf_root);
        // Until the PDF size is known, the PDF area is 16:9 of the screen width. A 1080 px width
        // gives 1080 * 0.5625 = 607 px, and initPdfViews later applies the page's own ratio.
        int width = MainApplication.screenWidth;
        int height = (int) (width * 0.5625f);
        // 设置教材高度为宽度的16:9
        android.view.ViewGroup.LayoutParams params = mLayoutPdfRoot.getLayoutParams();
        params.height = height;
        mLayoutPdfRoot.setLayoutParams(params);
        // Overlay shown over the PDF while the student has not reserved. Its clicks either retry a
        // download or toggle the buy layout, as handled in onClick.
        mLayoutPdfNoScroll = findViewById(R.id.ll_pdf_no_scroll);
        mLayoutPdfNoScroll.setOnClickListener(this);
        mLayoutPdfNoScroll.setVisibility(View.GONE);

        mIvPdfNoScrollOther = mLayoutPdfNoScroll.findViewById(R.id.iv_pdf_no_scroll_other);
        mIvPdfNoScrollOther.setOnClickListener(this);

        mViewPdfBuy = (ViewStub)findViewById(R.id.view_pdf_buy);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_pdf);
        mDownloadStub = (ViewStub)findViewById(R.id.download_views_stub);
        mPointView = (RedPointView)findViewById(R.id.red_point);
        mViewStubReserve = (ViewStub)findViewById(R.id.reverse_after_class);

        mPdfPager = (ViewPager)findViewById(R.id.pdfPager);

        initMaskedView();
        mVpOpenClass = (ViewPager)findViewById(R.id.vp_open_course);
        mTabLayout = (SlidingTabLayout)findViewById(R.id.ll_tab);
	// Logs each tab switch with its title. Moving to the third tab (index 2) also hides the soft
	// keyboard.
	mVpOpenClass.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

	    @Override
            public void onPageSelected(int position) {
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpage", TITLES[position]);
		if(position == 2){
		    ChatUtils.hideSoftKeyboard(OpenClassActivity.this);
		}
	    }
	    
	});
    }

    private void initMaskedView() {
        mTopDarkBar = findViewById(R.id.top_dark_bg);
        mTopDarkBar.setOnClickListener(this);

        ViewGroup topBar = (ViewGroup)findViewById(R.id.top_bar_root);

        // 头部
        mBackBtn = topBar.findViewById(R.id.iv_call_pdf_back);
        mBackBtn.setOnClickListener(this);

        mLessonName = (TextView)topBar.findViewById(R.id.tv_call_pdfname);
        mLessonName.setOnClickListener(this);

        mIvShareOpenClass = (ImageView) topBar.findViewById(R.id.iv_open_class_top_share);
        mIvShareOpenClass.setOnClickListener(this);
        
        mLayoutAvatar = findViewById(R.id.layout_avatar);
        mIvAvatarInnerAnim = mLayoutAvatar.findViewById(R.id.iv_avatar_inner_anim);
        mIvAvatarOutterAnim = mLayoutAvatar.findViewById(R.id.iv_avatar_outer_anim);

        // 头像
        mInnerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_class_tea_fade_out_inner);
        // When either ring animation ends, the speaking flag is cleared and that ring hidden.
        // Message 5 in handleMsg starts both rings again.
        mInnerAnimation.setAnimationListener(new AnimationEndAdapter() {
		
		@Override
		public void onAnimationEnd(Animation animation) {
		    super.onAnimationEnd(animation);
		    mTeaSpeaking = false;
		    mIvAvatarInnerAnim.setVisibility(View.INVISIBLE);
		}
	    });

        mOutterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_class_tea_fade_outter);
        mOutterAnimation.setAnimationListener(new AnimationEndAdapter() {

        	@Override
		    public void onAnimationEnd(Animation animation) {
		    	super.onAnimationEnd(animation);
		    	mTeaSpeaking = false;
		        mIvAvatarOutterAnim.setVisibility(View.INVISIBLE);
		    }
		});

        mTeaVoice = (ImageView)topBar.findViewById(R.id.call_ac_voice);
        mTeaPicDisabled = mLayoutAvatar.findViewById(R.id.call_tea_pic_disabled);
        // The avatar starts offline: disabled picture visible, real picture invisible. onTeacherIn
        // and onTeacherOut swap the two.
        mTeaPicDisabled.setBackgroundResource(R.drawable.open_class_offline);
        mIvTeaPic = (ImageView)mLayoutAvatar.findViewById(R.id.call_tea_pic);
        mIvTeaPic.setVisibility(View.INVISIBLE);


        // 底部
        mPreviousPage = findViewById(R.id.last_pdf);
        mNextPage = findViewById(R.id.next_pdf);
        mPreviousPage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);

        mCallBtn = findViewById(R.id.btn_ac_call);
        mCallBtn.setOnClickListener(this);

        mBottomBar = findViewById(R.id.rl_pdf_bottom);
        mIvFullScreen = (ImageView) mBottomBar.findViewById(R.id.iv_full_screen);
        mIvFullScreen.setOnClickListener(this);
        mIvGotoPage = (ImageView)mBottomBar.findViewById(R.id.iv_goto_page);
        mIvGotoPage.setOnClickListener(this);
        mIvOpenVideo = (ImageView)mBottomBar.findViewById(R.id.iv_open_video);
        mIvOpenVideo.setOnClickListener(this);
        mPageNumber = (TextView) findViewById(R.id.tv_pageNumber);
    }

    /**
     * Keeps the go-to-page icon beside whichever icon is visible: left of the video icon when that
     * shows, otherwise left of the full-screen icon.
     */
    private void showOpenVideoBtn(boolean show) {
        if (show) {
            mIvOpenVideo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvGotoPage.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.iv_open_video);
            mIvGotoPage.setLayoutParams(params);
        } else {
            mIvOpenVideo.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvGotoPage.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.iv_full_screen);
            mIvGotoPage.setLayoutParams(params);
        }
    }

    /**
     * Inflates the buy overlay on first use; later calls only toggle it. The top controls follow
     * the overlay, while the bottom bar is always hidden.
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
        // The first call inflates the stub and caches its views; later calls only make the root
        // visible again.
        if (mDownloadViewRoot == null) {
            mDownloadViewRoot = (ViewGroup)mDownloadStub.inflate();
            mTvLoadingTxt = (TextView)mDownloadViewRoot.findViewById(R.id.tv_loading_txt);
            mSeekbar = (ProgressBar)mDownloadViewRoot.findViewById(R.id.sb_downacpdf_custom);
            mProgressText = (TextView)mDownloadViewRoot.findViewById(R.id.tv_downacpdf_Pop);
            mProgressLayout = mDownloadViewRoot.findViewById(R.id.ll_downacpdf_pop);
            mDownloadViewRoot.setOnClickListener(this);

        } else {
            mDownloadViewRoot.setVisibility(View.VISIBLE);
        }
        // Spreads 100 steps over the screen width minus a 60 dp margin. If 60 dp is 180 px on a
        // 1080 px screen, each percent is (1080 - 180) / 100 = 9 px, so 50% scrolls the label to
        // -450.
        int margin = ChatUtils.dp2px(60f);
        mDistancePerStep = (MainApplication.screenWidth - margin) / 100;
        // The label restarts at 0% each time the views are shown.
        int progress = 0;
        mProgressLayout.scrollTo(-mDistancePerStep * progress, 0);
        mProgressText.setText(progress + "%");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        // mClassId finally comes from AppConfig.classId two lines below. mDownUrl keeps the
        // intent's course_pdf_url as the fallback PDF address for fillData, enterClass and
        // reDownloadPdfTask.
        mClassId = intent == null ? "" : intent.getStringExtra("classId");
        mDownUrl = intent == null ? "" : intent.getStringExtra("course_pdf_url");
        mClassProperty = AppConfig.classProperty;
        mClassId = AppConfig.classId;
        startLoadingAnim();
        getClassDetailTask(mClassId);
        mAcRoomStateManger.report(this, "ain", mClassProperty);
        // If the previous room was released, the shared class cache is emptied before this one
        // starts.
        if (AppConfig.roomReleased) {
            AppConfig.classCache.clear();
        }
    }

    private void getClassDetailTask(String classId) {
        // Request code 1002 routes the result to the detail branch of onPostExecute.
        ClassDetailTask task = new ClassDetailTask(this, this, 1002);
        task.userId = AppConfig.userId;
        task.classId = classId;
        task.execute(new Void[0]);
    }


    /**
     * Background fetch of the class detail. A JSON parse failure yields null, which onPostExecute
     * treats as an error.
     */
    private static class ClassDetailTask extends BaseAsyncTask {
        public String userId;
        public String classId;

        protected OpenClassDetailBean loadClassDetail(Void... voids) {
            OpenClassDetailBean result = null;
            try {
                result = CommunityApi.getOpenClassDetail(mAppContext, userId, classId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public ClassDetailTask(Activity activity, BaseAsyncTask.AsyncTaskCallback listener, int requestCode) {
            super(activity, listener, requestCode);
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return loadClassDetail((Void[]) args);
        }
    }

    /**
     * Single result sink for every async task started here, split by request code. Results that
     * arrive while the activity is finishing are dropped.
     */
    @Override
    public void onPostExecute(Object obj, int requestCode) {
        if (isFinishing()) {
            return;
        }

        switch (requestCode) {
            // Detail loaded. Code "1" fills the screen, arms the end-of-class timer and checks for
            // an app upgrade; null or any other code shows the error hint.
            case 1002: {
                stopLoadingAnim();
                OpenClassDetailBean bean = (OpenClassDetailBean) obj;
                if (obj != null && TextUtils.equals(bean.code, "1")) {
                    mOpenClassDetailBean = bean;
                    fillData(bean);
                    timerGetReserveClass();
                    boolean blitz = bean.blitz == 1;
                    UpgradeHelper.checkUpgrade(this, blitz, bean.upgradeInfo, bean.apkDownLoadUrl);
                } else {
                    showErrorHint();
                }
                break;
            }

            // Cancel-reservation result. On code "1" the reserved flag is cleared. A per-time
            // class ("3") then leaves the room. A zero-charge class instead drops its tokens,
            // stops the speaking rings (message 10) and falls back to the unreserved layout.
            case 1004: {
                // Set before any check, so the flag is raised whether or not the cancel worked.
                AppConfig.courseListChanged = true;
                if (obj == null) {
                    ToastUtil.showToast(getApplicationContext(), "取消失败,请稍后再试");
                    break;
                }
                OpenClassFollowBean followBean = (OpenClassFollowBean) obj;
                if (followBean == null) {
                    ToastUtil.showToast(getApplicationContext(), "课程取消失败");
                    break;
                }

                String msg = followBean.remindMsg;
                if (TextUtils.equals(followBean.code, "1")) { // 取消成功
                    mOpenClassDetailBean.isReserved = "0";
                    if (mChatFragment != null) {
                        mChatFragment.setReservedFlag(mOpenClassDetailBean.isReserved);
                    }
                    ToastUtil.showToast(getApplicationContext(), msg);

                    if (TextUtils.equals(mOpenClassDetailBean.isMoney, "3")) {
                        PdfUtils.closePdf(OpenClassActivity.this);
                        onExitClass();
                        AppConfig.courseListChanged = true;
                    } else if (OpenClassDetailBean.checkIfZeroCharge(mOpenClassDetailBean)) {
                        mLoginToken = null;
                        mSessionToken = null;
                        mToken = null;
                        mUIHandler.sendEmptyMessage(10);
                        showControlButtons(true);
                        handleUnBuy(mOpenClassDetailBean);
                        // Calls the base release directly, bypassing this class's override. The
                        // video, download, recorder and bitmap release in the override do not run
                        // here.
                        super.releaseAll();
                    }
                } else if (TextUtils.equals(followBean.code, "102")) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                } else if (TextUtils.equals(followBean.code, "101")) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                } else {
                    ToastUtil.showToast(getApplicationContext(), TextUtils.isEmpty(msg)?"课程取消失败":msg);
                }
                checkRecFragmentBottom();
                break;
            }

            // Reserve result for both the in-class button (2000) and the after-class pop (1008).
            // Codes "1" and "105" both count as success.
            case 2000:
            case 1008: {
                AppConfig.courseListChanged = true;
                if (obj == null) {
                    ToastUtil.showToast(getApplicationContext(), "预约失败");
                    break;
                }
                OpenClassFollowBean followBean = (OpenClassFollowBean) obj;
                String msg = followBean == null ? "预约失败" : followBean.remindMsg;
                if (TextUtils.equals(followBean.code, "1") || TextUtils.equals(followBean.code, "105")) { // 预约成功
                    ToastUtil.showToast(getApplicationContext(), TextUtils.isEmpty(msg)?"预约成功":msg);

                    // Only an in-class reservation changes this page. It marks the bean reserved,
                    // and for per-time or zero-charge classes it enters the live flow at once,
                    // calling onTeacherIn if the class is already running.
                    if (requestCode == 2000) {
                        mOpenClassDetailBean.isReserved = "1";
                        if (mChatFragment != null) {
                            mChatFragment.setReservedFlag(mOpenClassDetailBean.isReserved);
                        }
                        String isMoney = mOpenClassDetailBean.isMoney;

                        if (TextUtils.equals(isMoney, "3") || OpenClassDetailBean.checkIfZeroCharge(mOpenClassDetailBean)) {
                            if (mChatFragment != null) {
                                mChatFragment.showBottomBar(isMoney, mOpenClassDetailBean.isReserved, mOpenClassDetailBean.endTime);
                            }
                            AppConfig.openClassReserved = true;
                            if (ChatUtils.isInClassTime(mOpenClassDetailBean.startTime, mOpenClassDetailBean.endTime)) {
                                onTeacherIn();
                            }
                            handleClass();
                        }
                        // Restarts the description tab's countdown to the start time now that the
                        // class is reserved.
                        if (mVpFragments.size() > 0) {
                            Fragment fragment = mVpFragments.get(0);
                            if (fragment instanceof OpenClassDescFragment) {
                                ((OpenClassDescFragment) fragment).startCountDown(mOpenClassDetailBean.startTime);
                            }
                        }
                    } else if (requestCode == 1008) {
                        // An after-class reservation only closes the pop; the current class is
                        // unchanged.
                        mViewReserve.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals(followBean.code, "101")) {
                    showOptionDialog(msg, "购买次卡", "暂不预约", 1);
                } else {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
                checkRecFragmentBottom();
                break;
            }

            // PDF opened by PdfUtils.openPdf. An invalid file is deleted and the error layout
            // shown. The early return skips setting mPdfOk and building the pager.
            case 1001: {
                mProgressBar.setVisibility(View.GONE);
                if (obj != null) {
                    PDFInfo info = (PDFInfo) obj;
                    String path = info.mPdfPath;
                    mPdfPageHeight = info.mPdfPageHeight;
                    mPdfPageWidth = info.mPdfPageWidth;
                    mTotalPageNum = info.mTotalPageNum;
                    if (!info.isPdfValid()) {
                        if (mIsPdfChange) {
                            DataCollect.onAppEvent(getApplicationContext(), "SYS_change_textbook_fail"); // 课中换教材失败
                        }
                        ToastUtil.showToast(OpenClassActivity.this, "打开pdf文件失败，请重试");
                        new File(path).delete();
                        showChangePdfErrorLayout();
                        return;
                    }

                    // For an in-class textbook change, success is logged and confirmed to the room
                    // before the new pager is built.
                    if (mIsPdfChange) {
                        com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "ChangeTextBookSuccess",  "课中换教材成功");
                        DataCollect.onAppEvent(getApplicationContext(), "SYS_change_textbook_success"); // 课中换教材成功
                        sendConfirmStuPdfChange();
                        handCheckPdfChangeSuc(true);
                    }
                    mIsPdfChange = false;
                    mPdfOk = true;

                    // 免费或已预约时3秒后自动隐藏控制按钮
                    String isMoney = mOpenClassDetailBean == null ? "1" : mOpenClassDetailBean.isMoney;
                    String isReserved = mOpenClassDetailBean == null ? "0" : mOpenClassDetailBean.isReserved;
                    boolean showReserveMenu = ((TextUtils.equals(isMoney, "1") || TextUtils.equals(isReserved, "1")));
                    boolean entTimeIsOver = mOpenClassDetailBean == null ? true : ChatUtils.isTimePassed(mOpenClassDetailBean.endTime);
                    if (showReserveMenu) {
                        mUIHandler.sendEmptyMessageDelayed(12, 3000L);
                    }
                    // The pager is rebuilt for the new page size, then the video box is placed
                    // under it. An ended class shows the controls.
                    initPdfViews();
                    setVideoDefPosition(mPdfPageWidth, mPdfPageHeight);
                    if(entTimeIsOver) {
                	showControlButtons(true);
                    }
                }
                break;
            }
            // Access check started by onTeacherIn for non-free classes. Null or code "1" lets the
            // student stay; any other code closes the PDF, releases the room and leaves.
            case 1005: {
                if (obj==null || TextUtils.equals(((OpenClassFollowBean)obj).code, "1")) {
                } else {
                    PdfUtils.closePdf(OpenClassActivity.this);
                    releaseAll();
                    ToastUtil.showToast(getApplicationContext(), "你还未预约，请预约后上课");
                    finish();
                }
                break;
            }
            // Reserve list asked for by showReserveViewAfterClass. The first class is kept if not
            // yet appointed, and the after-class pop is shown.
            case 1006: {
                isHaveLoad = true;
                if (obj!=null && obj instanceof OpenClassListBean) {
                    OpenClassListBean classListBean = (OpenClassListBean) obj;
                    if (classListBean.mScheduleCourBeanList != null && classListBean.mScheduleCourBeanList.size() > 0) {
                        ScheduleCourListBean.ScheduleCourBean scheduleCourBean = classListBean.mScheduleCourBeanList.get(0);
                        if (scheduleCourBean instanceof OpenClassBean) {
                            if (((OpenClassBean) scheduleCourBean).appointFlag != 1) {
                                mScheduleCourBean = scheduleCourBean;
                            }
                        }
                        showReserveViewAfterClass();
                    }
                }
                break;
            }
            // Reserve list prefetched by the end-of-class timer. It only stores the class; the pop
            // appears later through onTeacherOut.
            case 1007: {
                isHaveLoad = true;
                if (obj!=null && obj instanceof OpenClassListBean) {
                    OpenClassListBean classListBean = (OpenClassListBean) obj;
                    if (classListBean.mScheduleCourBeanList != null && classListBean.mScheduleCourBeanList.size() > 0) {
                        ScheduleCourListBean.ScheduleCourBean bean = classListBean.mScheduleCourBeanList.get(0);
                        if (bean instanceof OpenClassBean) {
                            if (((OpenClassBean) bean).appointFlag != 1) {
                                mScheduleCourBean = bean;
                            }
                        }
                    }
                }
                break;
            }

            case 2003:{
        	break;
            }

            default:
                super.onPostExecute(obj, requestCode);
                break;
        }
    }

    /**
     * Option dialog id 1 is the card-purchase prompt raised for reserve code "101".
     */
    @Override
    protected void onOptionDlgBtn1Clicked(int p) {
        super.onOptionDlgBtn1Clicked(p);
        switch (p) {
            case 1: // 购买次卡
                ChatUtils.openBuyCardPage(this);
                break;

            default:
                break;
        }
    }

    /**
     * Fills the page from a loaded detail. The PDF address is the bean's pdfUrl, else the intent
     * URL, else a fixed default.
     */
    private void fillData(OpenClassDetailBean bean) {
        String isReserved = bean.isReserved;
        String isMoney = bean.isMoney;
        if (TextUtils.equals(isMoney, "2")) { // 付费公开课进入加统计
            com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclass", "付钱公开课进入课程详情页");
        }

        mLessonName.setText(bean.title);

        String url = bean.pdfUrl;
        url = TextUtils.isEmpty(url)? mDownUrl: url;
        if (TextUtils.isEmpty(url)) {
            url = "http://ac.lessons.example/text/FreeTalk.pdf";
        }

        // checkIfPdfExist reports whether the file is already present. While it is not, the bottom
        // bar stays hidden.
        boolean isPdfExist = checkIfPdfExist(url, mProgressBar);
        if (!isPdfExist) {
            showBottomControlButtons(false);
        }

        initVpFragments(bean);

        // Class id and type from the server replace both the fields and the static AppConfig
        // copies.
        mClassProperty = bean.classTypeId;
        mClassId = bean.id;
        AppConfig.classProperty = mClassProperty;
        AppConfig.classId = mClassId;
        // 开课时间
        long curr = System.currentTimeMillis() / 1000;
        long aCtime = ChatUtils.parseLong(bean.startTime, curr);
        String font = null;
        try {
            font = DateFormatUtil.format(aCtime * 1000, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {

        }
        AppConfig.classStartTime = font;
        // For an ended class, controls show only if the PDF is ready. For a running or future
        // class, video permission comes from bbsIsVideo, then the unreserved layout shows unless
        // the class is reserved or isMoney is "1".
        if (ChatUtils.isTimePassed(bean.endTime)) {
            if (isPdfExist) {
                showControlButtons(true);
            }
        } else {
            mCanShowTeaVideo = TextUtils.equals(bean.bbsIsVideo, "1");
            if (TextUtils.equals(isReserved, "0") && !TextUtils.equals(isMoney, "1")) {
                handleUnBuy(bean); // 未预约
            } else {
                handleClass();
            }
        }
    }

    /**
     * Shows the not-reserved state. It hides any video box, updates the chat tab's bottom bar and
     * covers the PDF with the no-scroll overlay; a null bean changes nothing.
     */
    private void handleUnBuy(OpenClassDetailBean bean) {
        if (bean != null) {
    	    if (mLayoutVideoView != null){
    		mLayoutVideoView.setVisibility(View.GONE);
    		mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
    	    }
            if (mChatFragment != null) {
                mChatFragment.showBottomBar(bean.isMoney, mOpenClassDetailBean.isReserved, bean.endTime);
            }
            mLayoutPdfNoScroll.setVisibility(View.VISIBLE);
            showBottomControlButtons(false);
        }
    }

    /**
     * Switches to the in-class state. It opens the video if allowed and removes the buy and
     * no-scroll overlays. Controls show only once the download is finished, then the base class
     * joins the room.
     */
    private void handleClass() {

	if (isAllowShowVideo()) {
	    initVideoView();
	    mIvOpenVideo.setImageResource(R.drawable.openclass_camera_close_default);
	} else {
	    mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
	}
	if (mLayoutPdfBuy != null) {
	    mLayoutPdfBuy.setVisibility(View.GONE);
	    mPdfBuyLayoutShowing = false;
	}
	if (mLayoutPdfNoScroll != null) {
	    mLayoutPdfNoScroll.setVisibility(View.GONE);
	}
	if (isDownloadFinish) {
	    showControlButtons(true);
	}else{
	    showBottomControlButtons(false);
	}

        handleEnterClass();
    }

    /**
     * Sizes the PDF area to the page ratio: a 1440x810 page on a 1080 px screen gives 810 / 1440 *
     * 1080 = 607 px. The adapter gets that size and the shape manager for drawing on pages.
     */
    private void initPdfViews() {
        int width = MainApplication.screenWidth;
        int height = (int) (1.0f * mPdfPageHeight / mPdfPageWidth * width);
        android.view.ViewGroup.LayoutParams params = mLayoutPdfRoot.getLayoutParams();
        params.height = height;
        mLayoutPdfRoot.setLayoutParams(params);

        mPdfPager.setVisibility(View.VISIBLE);
        // Keeps only the neighbouring pages built, on each side.
        mPdfPager.setOffscreenPageLimit(1);
        mPdfAdapter = new MuPdfPagerAdapter(this, mPdfPager, mPdfPageWidth, mPdfPageHeight, mTotalPageNum, mShapeManager, width, height);
        // A tap on a page toggles the controls.
        mPdfAdapter.setClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    showControlButtons(!mControlBtnShowing);
		}
	    });
        mPdfPager.setAdapter(mPdfAdapter);
        mPdfPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		    // The label is 1-based: index 0 of 12 pages shows "1/12".
		    AppConfig.currentPageIndex = position;
		    String curindext = (position + 1) + "/" + mTotalPageNum;
		    mPageNumber.setText(curindext);
		}

		@Override
		public void onPageScrolled(int arrivedPageIndex,
			float positionOffset, int positionOffsetPixels) {
		    if (mControlBtnShowing) {
		    }
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	    });
        // Restores the static current page without animation, so a rebuilt pager lands where the
        // previous one was.
        mPdfPager.setCurrentItem(AppConfig.currentPageIndex, false);
        String curindext = (AppConfig.currentPageIndex + 1) + "/" + mTotalPageNum;
        mPageNumber.setText(curindext);
    }
    
    /**
     * The flip arrows show only together with the controls, and only when there is more than one
     * page.
     */
    private void showPdfFlipBtns(boolean mControlBtnShowing, int totalBottomPageCount) {
	// 只有一页不显示翻页按钮
	if (totalBottomPageCount <= 1) {
	    mPreviousPage.setVisibility(View.GONE);
	    mNextPage.setVisibility(View.GONE);
	} else {
	    mPreviousPage.setVisibility(mControlBtnShowing ? View.VISIBLE : View.GONE);
	    mNextPage.setVisibility(mControlBtnShowing ? View.VISIBLE : View.GONE);
	}
    }

    /**
     * Click handler for this page, the popup menu, the after-class pop and the video box. Ids not
     * matched here go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_dark_bg: {
        	showControlButtons(!mControlBtnShowing);
                break;
            }

            case R.id.iv_goto_page: {
        	com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "定位教材");
                // Jumps to the teacher's last page, which onPdfPageChange keeps in
                // AppConfig.teacherPageIndex.
                moveTo(AppConfig.teacherPageIndex, false);
                break;
            }

            case R.id.iv_open_video:{
            	// The toast warns when video is off, but handleOpenVideo still runs with the
            	// toggled state. In that case opening changes nothing and closing still hides the
            	// box.
            	if(!isAllowShowVideo()){
            		ToastUtil.showToast(getApplicationContext(),  "本节课老师暂未开启视频");
            	}
        	handleOpenVideo(!isVideoShowing);
        	break;
            }
            
            case R.id.download_views_stub: {
                // A running download is left alone; otherwise a tap retries it.
                if (isProgressDownload) {
                    // do nothing
                } else {
                    reDownloadPdfTask();
                }
                break;
            }

            case R.id.btn_ac_call: {
                showCall();
                break;
            }

            case R.id.last_pdf: {
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "手动翻页");
                // moveTo ignores indexes outside the pager, so tapping past the first or last page
                // does nothing.
                int pageNum = mPdfPager.getCurrentItem() - 1;
                moveTo(pageNum, true);
                break;
            }

            case R.id.next_pdf: {
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "手动翻页");
                int pageNum = mPdfPager.getCurrentItem() + 1;
                moveTo(pageNum, true);
                break;
            }

            case R.id.ll_pdf_no_scroll: {
                // While the PDF is missing and not downloading, a tap retries the download.
                // Otherwise it toggles the buy overlay, unless the class has ended.
                if (!isDownloadFinish&&!isProgressDownload) {
                    reDownloadPdfTask();
		} else {
		    if (ChatUtils.isTimePassed(mOpenClassDetailBean.endTime)) {
			ToastUtil.showToast(getApplicationContext(), "课程已结束");
		    } else {
			initPdfBuyLayout(!mPdfBuyLayoutShowing);
		    }
		}
                break;
            }

            case R.id.iv_pdf_no_scroll_other:
                // With no detail bean, endTime is the current time in milliseconds as text. If the
                // class is not over, the buy overlay toggles and the case ends; otherwise control
                // falls through to the reserve cases below.
                String endTime = mOpenClassDetailBean == null ? System.currentTimeMillis() + "" : mOpenClassDetailBean.endTime;
                if (!ChatUtils.isTimePassed(endTime)) {
                    initPdfBuyLayout(!mPdfBuyLayoutShowing);
                    break;
                }
                // 已结课时继续走预约
            case R.id.tv_pdf_buy:
            case R.id.btn_to_buy: // 点击购买或者预约
                // Reserving from the overlay uses request 2000, the in-class path.
                if (mOpenClassDetailBean == null) {
                    ToastUtil.showToast(getApplicationContext(), "课程信息异常,请稍后再试");
                } else {
                    doReserve(mOpenClassDetailBean, 2000);
                }
                break;
            case R.id.view_pdf_buy: {
                initPdfBuyLayout(!mPdfBuyLayoutShowing);
                break;
            }

            case R.id.iv_call_pdf_back: { // 退出教室
        	showExitClass();
                break;
            }
            case R.id.iv_open_class_top_share: {
                handleSharePost(mOpenClassDetailBean);
                break;
            }
            // Raise hand. requestMic gets true only when mState is 0, and no request is sent after
            // the end time.
            case R.id.public_jushou:{
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassroom", "举手");
                if (mState == 0) {
                    com.umeng.analytics.MobclickAgent.onEvent(this, "举手");
                }
                if (ChatUtils.isTimePassed(mOpenClassDetailBean.endTime)) {
                    ToastUtil.showToast(getApplicationContext(), "课程已经结束");
                    break;
                }
                LogUtil.log("onMicBtnClicked:" + mState);
                SocketManager.getInstance().requestMic(1L, (mState == 0));
                break;
            }

            case R.id.open_class_guide: { //点击头像,引导隐藏
        	mViewGuide.setVisibility(View.GONE);
        	break;
            }

            // Opens the after-class class through the course-list click handler.
            case R.id.rl_content: { //预约的课程点击包装的信息
        	if(this.mScheduleCourBean != null)
        	{
        	    OpenClassBean bean = (OpenClassBean) mScheduleCourBean;

        	    RunningAppointListFragment.handleCourseClick(mScheduleCourBean, this, null);
        	}
        	break;
            }

            case R.id.iv_full_screen:
        	// Full screen opens for an ended class or once the video link is up. The connection
        	// toast shows whenever the link is not up.
        	boolean isOver = mOpenClassDetailBean == null ? true : ChatUtils.isTimePassed(mOpenClassDetailBean.endTime);
            	if (isOver || mIsVideoLinked) {
            	    enterClass(mOpenClassDetailBean);
                }
            	if (!mIsVideoLinked) {
            	    ToastUtil.showToast(getApplicationContext(), "服务器连接失败，请稍后再试");
            	}
        	break;

            case R.id.share_open_class:
            case R.id.cancle_class:
            case R.id.btn_back: {
                // Popup buttons carry an Integer tag from handleFollowMenuText; the tag picks the
                // action.
                int tag = (Integer) v.getTag();
                handlePopClick(mOpenClassDetailBean, tag);
                break;
            }

            case R.id.iv_cancle: {
                mViewReserve.setVisibility(View.GONE);
                break;
            }

            case R.id.btn_reserve: {
                // Builds a minimal detail bean from the after-class class, with is_charge becoming
                // isMoney, so doReserve can apply its price rules. Request 1008 routes the result
                // to the after-class branch.
                if (mScheduleCourBean!=null) {
                    OpenClassDetailBean classDetailBean = new OpenClassDetailBean();
                    OpenClassBean openClassBean = (OpenClassBean) mScheduleCourBean;
                    classDetailBean.isMoney = String.valueOf(openClassBean.is_charge);
                    classDetailBean.id = openClassBean.id;
                    classDetailBean.startTime = openClassBean.courseTimeStart;
                    classDetailBean.endTime = openClassBean.courseTimeEnd;
                    classDetailBean.nowPriceUnit = openClassBean.nowPriceUnit;
                    classDetailBean.nowPriceNum = openClassBean.nowPriceNum;
                    doReserve(classDetailBean, 1008);
                }
                break;
            }

            case R.id.video_close: {
        	handleOpenVideo(false);
        	break;
            }

            default:
                super.onClick(v);
                break;
        }

    }

    /**
     * Opening needs video allowed and an inflated box, else nothing changes. Closing always clears
     * the flag and icon, and hides the box if it exists.
     */
    private void handleOpenVideo(boolean isOpen) {
	if (isOpen) {
	    if (isAllowShowVideo() && mLayoutVideoView != null) {
		com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "打开老师视频");
		isVideoShowing = true;
		mLayoutVideoView.setVisibility(View.VISIBLE);
		registerVideo(true);
		mIvOpenVideo.setImageResource(R.drawable.openclass_camera_close_default);
	    }
	} else {
	    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclassmainpagedo", "关闭老师视频");
	    isVideoShowing = false;
	    if (mLayoutVideoView != null)
		mLayoutVideoView.setVisibility(View.GONE);
	    mIvOpenVideo.setImageResource(R.drawable.openclass_camera_default);
	}
    }

    /**
     * Retries the PDF download, preferring the detail's URL. It needs the views from
     * initDownloadViews; with no network or no URL it shows the error layout instead.
     */
    private void reDownloadPdfTask() {
	String url = mOpenClassDetailBean == null ? mDownUrl : mOpenClassDetailBean.pdfUrl;
	if (!NetUtil.checkNet(getApplicationContext()) || TextUtils.isEmpty(url)) {
	    showChangePdfErrorLayout();
	    ToastUtil.showToast(getApplicationContext(), "网络连接异常，请检查网络设置");
	    return;
	}
	mProgressLayout.setVisibility(View.VISIBLE);
	mSeekbar.setVisibility(View.VISIBLE);
	if (mTvLoadingTxt != null) {
	    mTvLoadingTxt.setText("教材加载中...");
	}
	DownloadManager.getInstance().download(url, this);
    }
    
    /**
     * Adds a reset of the inline progress views (0%, label back at the start) and a failure text,
     * when those views exist.
     */
    @Override
    protected void showChangePdfErrorLayout() {
        super.showChangePdfErrorLayout();
        if (mDownloadViewRoot != null) {
	    mProgressLayout.setVisibility(View.INVISIBLE);
	    mSeekbar.setVisibility(View.VISIBLE);
	    mSeekbar.setProgress(0);
	    mProgressText.setText(0 + "%");
	    mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
	    if (mTvLoadingTxt != null) {
		mTvLoadingTxt.setText("教材加载失败，请重新进入教室");
	    }
        }
    }
    
    /**
     * Reservation router. Paid ("2"): zero-charge reserves directly, a false isOneHourBefore asks
     * for confirmation, otherwise it goes to payment and sets the pay flags read in onResume.
     * Per-time ("3") always confirms first. Anything else reserves directly. The request code is
     * carried to onPostExecute.
     */
    private void doReserve(OpenClassDetailBean classDetailBean, int requestCode) {
	if (requestCode == 1008) {
	    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "appointmentAfterclass", "弹窗一键预约点击次数");
	} else {
	    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "appointmentInclass", "点击次数");
	}
	String isMoney = classDetailBean.isMoney;
	String id = classDetailBean.id;
	boolean over = ChatUtils.isOneHourBefore(classDetailBean.startTime);
	if (TextUtils.equals(isMoney, "2")) { // 付费公开课
	    if (OpenClassDetailBean.checkIfZeroCharge(classDetailBean)) {
		RunningAppointListFragment.runFollowTask(id, this, this, requestCode);
	    } else if (!over) {
		showConfirmDialogBuilder(classDetailBean, requestCode);
	    } else {
                AppConfig.payingOpenClass = true;
                if (requestCode == 1008) {
                    isPayingAfterClass = true;
                }
		RunningAppointListFragment.openClassOrderPay(id, this);
	    }
	    com.umeng.analytics.MobclickAgent.onEvent(this, "Openclasspayclick");
	} else if (TextUtils.equals(isMoney, "3")) { // 按次
	    showConfirmDialogBuilder(classDetailBean, requestCode);
	} else {
	    RunningAppointListFragment.runFollowTask(id, this, this, requestCode);
	}
    }

    /**
     * Called from onResume. After a full-screen visit with video allowed, media 2 rebinds the
     * remote view and media 8 clears the flag; both reapply the saved showing state. The flag is
     * cleared at the end in every case.
     */
    private void handleReLinkVideo(int currentMedia){
	 if ((isAllowShowVideo()) && mIsEnterLand) {
	    switch (currentMedia) {
	    case 2:
		setChannelVideoView(2, mRemoteVideoView);
		handleOpenVideo(isVideoShowing);
		break;
	    case 8:
		mIsEnterLand = false;
		handleOpenVideo(isVideoShowing);
		break;
	    default:
		break;
	    }
	}
	mIsEnterLand = false;
    }

    /**
     * Before leaving for full screen: media 2 unlinks and unregisters the remote video, media 8
     * unregisters and drops the teacher surface. The showing state goes to OpenClassState, and
     * mIsEnterLand mutes the channel callbacks until return.
     */
    private void handleUnLinkVideo(int currentMedia){
	if (isAllowShowVideo()) {
	    switch (currentMedia) {
	    case 2:
		unLinkVideo();
		registerVideo(false);
		break;
	    case 8:
		registerVideo(false);
		onChannelVideoStop(mTeaVideoView);
		break;
	    default:
		break;
	    }
	    OpenClassState.videoShowing = isVideoShowing;

	    mIsEnterLand = true;
	}
    }
    
    /**
     * 进入全屏教室
     * @param openClassDetailBean 课程详情
     */
    private void enterClass(OpenClassDetailBean openClassDetailBean) {
	// Video is unlinked before the null check, so this happens even when entry is refused.
	handleUnLinkVideo(mCurrentMedia);
	
	if (openClassDetailBean == null) {
	    ToastUtil.showToast(getApplicationContext(), "网络连接异常，请检查网络设置");
	    return;
	} else {
	    ChatUtils.hideSoftKeyboard(OpenClassActivity.this);
	    ChatUtils.EnterClassParams params = new ChatUtils.EnterClassParams();
	    // 上课类型
	    openClassDetailBean.classTypeId = 1;
	    params.classTypeId = 1;
	    params.appointId = "";
	    params.classId = openClassDetailBean.id;
	    params.courseId = openClassDetailBean.id;
	    // 老师姓名
	    params.teaName = openClassDetailBean.teaName;
	    // 课程名称
	    params.courseName = openClassDetailBean.title;
	    // 是否开启视屏显示
	    params.isVideo = TextUtils.equals(openClassDetailBean.bbsIsVideo, "1");
	    // 开课时间，格式:yyyy-MM-dd HH:mm:ss
	    long timeInter = ChatUtils.parseLong(openClassDetailBean.startTime, System.currentTimeMillis() / 1000) * 1000;
	    try {
		String endTime = null;
		endTime = DateFormatUtil.format(timeInter, "yyyy-MM-dd HH:mm:ss");
		params.startTime = endTime;
	    } catch (Exception e) {
	    }
	    String pdfUrl = openClassDetailBean.pdfUrl;
	    // An empty pdfUrl falls back to the intent URL, as in fillData.
	    params.pdfUrl = TextUtils.isEmpty(pdfUrl) ? mDownUrl : pdfUrl;
	    params.enterFrom = 1;
	    params.isMoney = openClassDetailBean == null ? "1" : openClassDetailBean.isMoney;
	    params.endTime = openClassDetailBean.endTime;
	    ChatUtils.enterClass(params, this);
	}
    }

    /**
     * Valid indexes run from 0 to count - 1. With 10 pages, 10 or -1 returns without moving, and a
     * null adapter (no PDF open) also returns.
     */
    private void moveTo(int num, boolean anim) {
        if (mPdfAdapter == null || num > mPdfAdapter.getCount()-1 || num < 0) {
            return;
        }
        mPdfPager.setCurrentItem(num, anim);
    }

    /**
     * Top controls. The dark bar turns INVISIBLE rather than GONE, so it keeps its space in the
     * layout.
     */
    private void showTopControlButtons(boolean show) {
        mControlBtnShowing = show;
        mIvShareOpenClass.setVisibility(show ? View.VISIBLE : View.GONE);
        mLessonName.setVisibility(show ? View.VISIBLE : View.GONE);
        mBackBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        mTopDarkBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showBottomControlButtons(boolean show) {
    	mControlBtnShowing = show;
    	showPdfFlipBtns(show, mTotalPageNum);
        mBottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Shows or hides both bars. Showing schedules message 12 three seconds later to fade them;
     * hiding removes any pending 12.
     */
    private void showControlButtons(boolean control) {
        mControlBtnShowing = control;
        showBottomControlButtons(control);
        showTopControlButtons(control);
        // 3秒后自动隐藏按钮
	if (control) {
	    mUIHandler.sendEmptyMessageDelayed(12, 3000L);
	} else {
	    mUIHandler.removeMessages(12);
	}
    }

    /**
     * Plays one shared alpha animation on the arrows, title, back button, dark bar and bottom bar.
     * Its end calls showControlButtons(false), so the views are truly hidden only then. The
     * animation is loaded once and reused.
     */
    private void showControlButtonsAnim(boolean b) {
        mControlBtnShowing = b;
        if (mAnimation == null) {
            mAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_class_buttons_alpha);
            mAnimation.setAnimationListener(new AnimationEndAdapter() {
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
     * Maps bytes to 0–100: 512 of 1024 loaded gives 50, so the label moves 50 steps and the bar
     * shows 50. An unknown total (0 or less) leaves the views unchanged.
     */
    @Override
    public void onDownloadUpdated(DownloadTask task, long total, long loaded, long speed) {
        if (total > 0) {
                int progress = (int)(loaded * 1.0f / total * 100);
                mProgressLayout.scrollTo(-mDistancePerStep * progress, 0);
                mProgressText.setText(progress + "%");
                mSeekbar.setProgress(progress);
        }
        
    }

    /**
     * Resets and hides the progress views, then opens the file if it passes the PDF check. Opening
     * is async and reports back as request 1001; a file failing the check leaves mPdfOk false.
     */
    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        super.onDownloadSuccessed(task);
        mProgressLayout.setVisibility(View.VISIBLE);
        mSeekbar.setVisibility(View.VISIBLE);
        mSeekbar.setProgress(0);
        mProgressText.setText("0%");
        mProgressLayout.scrollTo(0 * mDistancePerStep, 0);
        mDownloadViewRoot.setVisibility(View.GONE);

        File file = task.file;
        if (file.exists()) {
            if (PdfUtils.checkPdf(file)) {
                // pdf 解析生成bitmap
                mProgressBar.setVisibility(View.VISIBLE);
                PdfUtils.openPdf(this, this, 1001, task.file.getAbsolutePath());
            } else {
                // pdf下载完成校验失败
                mPdfOk = false;
            }
        }

        // 免费或已预约时显示控制按钮
        if (mOpenClassDetailBean != null && (TextUtils.equals(mOpenClassDetailBean.isMoney, "1")
    		|| TextUtils.equals(mOpenClassDetailBean.isReserved, "1")) ) {
    	    showControlButtons(true);
        }
    }

    /**
     * On failure the download root stays visible, showing a failure text and no progress.
     */
    @Override
    public void onDownloadFailed(DownloadTask task) {
        super.onDownloadFailed(task);
        mProgressLayout.setVisibility(View.INVISIBLE);
        mProgressLayout.scrollTo(-mDistancePerStep * 0, 0);
        mProgressText.setText(0 + "%");
        mSeekbar.setVisibility(View.GONE);
        mSeekbar.setProgress(0);
        mTvLoadingTxt.setText("教材加载失败，请重新进入教室");
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {
        super.onDownloadCanceled(task);
        mDownloadViewRoot.setVisibility(View.GONE);
    }

    @Override
    public void onReserve() {
        doReserve(mOpenClassDetailBean, 2000);
    }

    @Override
    public void onUnReserve() {
        doUnReserve(mOpenClassDetailBean);
    }

    @Override
    public void onShareClick() { //底部分享点击
        handleSharePost(mOpenClassDetailBean);
    }

    /**
     * INVISIBLE rather than GONE keeps the call button's space in the layout.
     */
    private void showCallIcon(boolean b) {
	LogUtil.log(b ? "show call ivCheck:y" : "show call ivCheck:n");
	if (b) {
	    mCallBtn.setVisibility(View.VISIBLE);
	} else {
	    mCallBtn.setVisibility(View.INVISIBLE);
	}
    }

    /**
     * UI messages from the shared handler. 4 and 10 stop the speaking rings, 5 starts them, 6
     * scrolls to the teacher's position and 12 fades the controls. Nothing runs once the activity
     * is finishing.
     */
    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        if (msg!=null && !isFinishing()) {
            switch (msg.what) {
                case 4: { // 停止老师说话动画
                    mIvAvatarInnerAnim.setVisibility(View.GONE);
                    mIvAvatarOutterAnim.setVisibility(View.GONE);
                    mIvAvatarInnerAnim.clearAnimation();
                    mIvAvatarOutterAnim.clearAnimation();
                    break;
                }

                case 5: { // 开始老师说话动画
                    mIvAvatarInnerAnim.setVisibility(View.VISIBLE);
                    mIvAvatarOutterAnim.setVisibility(View.VISIBLE);
                    mIvAvatarInnerAnim.startAnimation(mInnerAnimation);
                    mIvAvatarOutterAnim.startAnimation(mOutterAnimation);
                    break;
                }

                case 6: { // 按老师的位置滚动教材页面
                    // msg.obj holds {y, pageHeight} in the teacher's units, scaled to this page: y
                    // 300 of 1200 on a 2400 px page scrolls to 600. This runs only for a loaded
                    // PDF in fit-width mode.
                    if (onTimeFit(mPdfPager, mPdfOk) && mPdfOk && mPdfAdapter.isFitWidth()) {
                        int[] arr = (int[]) msg.obj;
                        int pdfHeight = arr[1];
                        int originalYPos = arr[0];
                        ScrollView scrollView = getCurrentPage(mPdfPager);
                        if (scrollView != null) {
                            int realPdfHeight = mPdfAdapter.getPageHeight();
                            int pointToTop = (int) (originalYPos * 1.0f / pdfHeight * realPdfHeight);
                            scrollView.scrollTo(0, pointToTop);
                        }
                    }
                    break;
                }

                case 10: { // 停止老师说话动画
                    mIvAvatarInnerAnim.setVisibility(View.GONE);
                    mIvAvatarOutterAnim.setVisibility(View.GONE);
                    mIvAvatarInnerAnim.clearAnimation();
                    mIvAvatarOutterAnim.clearAnimation();
                    break;
                }

                case 12: { // 自动隐藏控制按钮
                    if (mControlBtnShowing) {
                        // Pending duplicates are removed so the fade starts only once.
                        mUIHandler.removeMessages(12);
                        showControlButtonsAnim(false);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
    
    @Override
    public void onBackPressed() {
	// The upgrade helper gets the back press first; otherwise the exit prompt shows.
	if (UpgradeHelper.handleBackPressed(this)) {
	} else {
	    showExitClass();
	}
    }
    
    @Override
    public void onResume() {
	super.onResume();
	com.umeng.analytics.MobclickAgent.onEventBegin(getApplicationContext(), "openclassvideostate", "竖屏展示消息时长");
	com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "openclassvideostate", "竖屏展示次数");

	// Media is registered again only when the base class reports an active session.
	if (isInSession()) {
	    LogUtil.log("onResume:register");
	    registerMedia();
	} else {
	    LogUtil.log("onResume:not in session");
	}

        // Back from payment. An after-class payment only closes the pop; an in-class one marks the
        // class reserved and enters it. All three flags are cleared on every resume, so a later
        // resume does not repeat this.
        if (AppConfig.paySucceeded && AppConfig.payingOpenClass) { // 预约回来
            if (isPayingAfterClass) {
                mViewReserve.setVisibility(View.GONE);
            } else {
                if (mOpenClassDetailBean != null) {
                    mOpenClassDetailBean.isReserved = "1";
                    if (mChatFragment != null) {
                        mChatFragment.showBottomBar(mOpenClassDetailBean.isMoney, mOpenClassDetailBean.isReserved, mOpenClassDetailBean.endTime);
                    }
                }
                AppConfig.openClassReserved = true;
                handleClass();
            }
        }
        AppConfig.payingOpenClass = false;
        AppConfig.paySucceeded = false;
        isPayingAfterClass = false;
        
        // The page view is counted only for this exact class, not for subclasses.
        if (getClass() == OpenClassActivity.class) {
            DataCollect.onPvEvent(this, "open_class_half_screen");
        }
        checkRecFragmentBottom();
        // Must run before handleReLinkVideo: it loads a textbook change deferred during full
        // screen, and needs mIsEnterLand, which handleReLinkVideo clears.
        handleLoadingPdf();
        handleReLinkVideo(mCurrentMedia);
    }

    /**
     * Runs only when returning from full screen with a textbook change still pending.
     */
    private void handleLoadingPdf(){
	if(mIsEnterLand && mIsPdfChange){
	    checkIfPdfExist(mDownUrl, mProgressBar);
	}
    }
    
    @Override
    protected void onPause() {
	super.onPause();
	ChatUtils.hideSoftKeyboard(this);
	com.umeng.analytics.MobclickAgent.onPause(getApplicationContext());
	LogUtil.log("onPause, need release?" + AppConfig.needRelease);
	// The old value is logged, then the flag is set to true.
	AppConfig.needRelease = true;
    }
    
    /**
     * Room-entry push. It resets the page indexes, closes the PDF and releases the room; step 0
     * also closes this page.
     */
    @Override
    public void onPushEnterOpenClass(int step) { //进入教室推送
	AppConfig.currentPageIndex = 0;
	AppConfig.teacherPageIndex = 0;
	AppConfig.roomReleased = true;
	PdfUtils.closePdf(this);
	releaseAll();
        switch (step) {
	case 0:
	    finish();
	    break;
        default:
            break;
        }
    }
    
    /**
     * Reports the exit, drops the social callbacks and releases the room. It also removes the
     * pending end-of-class runnable so it cannot fire after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAcRoomStateManger.report(this, "aout", mClassProperty);
        ShareHelper.getInstance().unregister(this);
        releaseAll();
        AppConfig.courseListChanged = true;
        AppConfig.openClassExited = true;
        AppConfig.openClassDestroyed = true;
        if (mReserveHandler!=null) {
            mReserveHandler.removeCallbacks(mReserveRun);
        }
    }

    @Override
    public void onExitClass() {
        super.onExitClass();
        AppConfig.classCache.clear();
        AppConfig.roomReleased = true;
	// -1 is Activity.RESULT_OK. The teacher's page is saved before the PDF closes, and releaseAll
	// runs here and again in onDestroy after finish.
	setResult(-1);
	mShapeManager.savePage(AppConfig.teacherPageIndex);
	PdfUtils.closePdf(OpenClassActivity.this);
	releaseAll();
	finish();
    }

    /**
     * Tears down the video, the PDF download, the recorder and page bitmaps, uploads logs and
     * resets OpenClassState. Exit, destroy, push, forced leave and the failed access check all
     * reach it, so it can run more than once per page.
     */
    @Override
    public void releaseAll() {
        super.releaseAll();
        releaseYyVideoView();
        AppConfig.roomReleased = true;
        String pdfUrl = mOpenClassDetailBean == null ? "" : mOpenClassDetailBean.pdfUrl;
        DownloadManager.getInstance().cancel(pdfUrl, this);
        mRecordManager.stop();
        mRecordManager.release();
        if (mPdfAdapter != null) {
            mPdfAdapter.releaseBitmaps();
        }
        ((MainApplication)mApplication).uploadYYLogAsync();
        OpenClassState.reset();
    }

    /**
     * Rebuilds the three tabs. Description takes this as its action listener; chat is kept in
     * mChatFragment for reserve updates; recommended listens to the description fragment. A null
     * bean gives empty text arguments, and offscreen limit 3 keeps all tabs alive.
     */
    private void initVpFragments(OpenClassDetailBean bean) {
	if (mVpFragments == null) {
	    mVpFragments = new ArrayList<Fragment>();
        }
        mVpFragments.clear();

        OpenClassDescFragment f1 = new OpenClassDescFragment();
        Bundle args1 = new Bundle();
        args1.putString("name", bean == null ? "" : bean.title);
        args1.putString("summary", bean == null ? "" : bean.classDesc);
        args1.putString("person", bean == null ? "" : bean.fitPeople);
        args1.putString("startTime", bean == null ? "" : bean.startTime);
        args1.putString("endTime", bean == null ? "" : bean.endTime);
        args1.putSerializable("opneClassBean", bean);
        f1.setActionListener(this);
        f1.setArguments(args1);
        mVpFragments.add(f1);

        mChatFragment = new OpenClassChatFragment();
        Bundle args2 = new Bundle();
        args2.putSerializable("opneClassBean", bean);
        mChatFragment.setArguments(args2);
        mVpFragments.add(mChatFragment);

        OpenClassRecommonFragment f3 = new OpenClassRecommonFragment();
        f3.setListener(f1);
        Bundle args3 = new Bundle();
        args3.putString("classId", (bean == null) ? mClassId : bean.id);
        args3.putString("teaId", (bean == null) ? "" : bean.teaId);
        f3.setArguments(args3);
        mVpFragments.add(f3);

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
	mTabLayout.a(mVpOpenClass, TITLES);
    }

    /**
     * Dismisses the popup, then acts on the tag. FLLOW: a non-free class confirms first when
     * isOneHourBefore is false, otherwise it reserves. UNFLLOW: a free class, or a false
     * isOneHourBefore, cancels directly with 1004; otherwise it asks to confirm.
     */
    private void handlePopClick(OpenClassDetailBean openClassDetailBean, int tag) {
	if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (openClassDetailBean == null && (tag != BACK_OPENCLASS)) {
            ToastUtil.showToast(getApplicationContext(), "课程状态异常，请稍后再试");
        }

        String isMoney = openClassDetailBean.isMoney;
        boolean justStudy = TextUtils.equals(isMoney, "1");
        boolean end = ChatUtils.isTimePassed(openClassDetailBean.endTime);
        boolean over = ChatUtils.isOneHourBefore(openClassDetailBean.startTime);
        switch (tag) {
            case SHARE_OPENCLASS:
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "分享课程");
                handleSharePost(openClassDetailBean);
                break;

            case FLLOW_OPENCLASS:
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "预约课程");
                if (!over && !justStudy) { // 一小时以内弹框提示
                    showConfirmDialogBuilder(openClassDetailBean, 2000);
                } else {
                    doReserve(openClassDetailBean, 2000);
                }
                break;

            case UNFLLOW_OPENCLASS:
        	com.umeng.analytics.MobclickAgent.onEvent(this, "Openclassmainpagedo", "取消");
        	if (TextUtils.equals(isMoney, "2")) {
        	    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "Openclass", "付钱公开课取消预约");
        	}
                // 免费课或一小时以内直接取消，否则弹框确认
                if (justStudy||!over) {
                    RunningAppointListFragment.runFollowCheck(openClassDetailBean.id, this, this, 1004);
                } else {
                    showCancleDialogBuilder(openClassDetailBean);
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
     * Sets the popup texts and tags. Reserved: the cancel text is black when isOneHourBefore holds
     * or the class is free ("1"), grey otherwise, and grey "ended" after the end. Not reserved:
     * the reserve text, grey once ended. The middle button's tag picks reserve or cancel.
     */
    private void handleFollowMenuText(OpenClassDetailBean bean) {
        if (bean == null) {
            ToastUtil.showToast(getApplicationContext(), "课程状态异常，请稍后再试");
        }

        boolean reserved = TextUtils.equals(bean.isReserved, "1");
        boolean end = ChatUtils.isTimePassed(bean.endTime);
        boolean before = ChatUtils.isOneHourBefore(bean.startTime);

        String isMoney = bean.isMoney;
        mBtnShareClass.setTag(SHARE_OPENCLASS);
        if (reserved) { // 已预约
            if (end) {
                mBtnCancleClass.setText("课程已结束");
                mBtnCancleClass.setTextColor(0xFF9A9A9A);
            } else {
                boolean justStudy = TextUtils.equals(isMoney, "1");
                mBtnCancleClass.setText((before || justStudy)?"取消课程":"课程开始前一小时无法取消");
                mBtnCancleClass.setTextColor((before || justStudy) ? 0xFF000000 : 0xFF9A9A9A);
            }
            mBtnCancleClass.setTag(UNFLLOW_OPENCLASS); // 取消
        } else { //未预约
            mBtnCancleClass.setText(end ? "课程已结束" : "预约课程");
            mBtnCancleClass.setTextColor(end ? 0xFF9A9A9A : 0xFF000000);
            mBtnCancleClass.setTag(FLLOW_OPENCLASS); // 预约
        }

        mBtnBackClass.setTag(BACK_OPENCLASS);
    }

    /**
     * Builds the full-screen popup once, wiring its buttons to onClick and a tap on the backdrop
     * to dismiss. Each call refreshes the texts and tags.
     */
    private void showFollowMenu(OpenClassDetailBean openClassDetailBean) {
        if (mPopupWindow == null) {
            View popView = View.inflate(this, R.layout.open_class_pop_menu, null);
            mBtnShareClass = (Button) popView.findViewById(R.id.share_open_class);
            mBtnCancleClass = (Button) popView.findViewById(R.id.cancle_class);
            mBtnBackClass = (Button) popView.findViewById(R.id.btn_back);
            mBtnShareClass.setOnClickListener(this);
            mBtnCancleClass.setOnClickListener(this);
            mBtnBackClass.setOnClickListener(this);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_yiyue);
            popView.startAnimation(anim);
            anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in_yiyue);
            mBtnBackClass.startAnimation(anim);
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // An empty BitmapDrawable background with focus and outside touch lets the popup close
            // on taps outside it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setContentView(popView);
        }
        handleFollowMenuText(openClassDetailBean);
        mPopupWindow.update();
    }

    /**
     * Confirmation before reserving. Per-time: kind 1, or kind 2 with the extra cancel warning
     * when isOneHourBefore is false; both confirm into the follow task. Paid: kind 3 only when
     * isOneHourBefore is false, confirming into payment. Any other case builds no message and
     * shows nothing.
     */
    private void showConfirmDialogBuilder(OpenClassDetailBean bean, final int requestCode) {
        // Only one dialog at a time: the previous one is dismissed first.
        if (mDialogBuilder != null) {
            mDialogBuilder.dismiss();
        }

        int kind = 0;
        boolean over = ChatUtils.isOneHourBefore(bean.startTime);
        String message = "";
        if (TextUtils.equals(bean.isMoney, "3")) { // 次卡
            if (over) {
                kind = 1;
                message = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，确认预约？";
            } else {
                kind = 2;
                message = "预约此课程需要消耗" + bean.nowPriceNum + bean.nowPriceUnit + "，课程开始前1小时内无法取消，确认预约？";
            }
        } else if (TextUtils.equals(bean.isMoney, "2")) { // 付费公开课
            if (!over) {
                kind = 3;
                message = "您预约的1h以内的课程将不能取消";
            }
        }
        if (!TextUtils.isEmpty(message)) {
            mDialogBuilder = new AlertDialogBuilder(this, R.style.dialog_untran);
            final int finalKind = kind;
            final OpenClassDetailBean finalBean = bean;
            mDialogBuilder.withTitle((CharSequence)"确认预约").withTitleColor("#020202").withMessage((CharSequence) message).withMessageColor("#000000")
                    .withEffect(Effectstype.FadeIn).isCancelableOnTouchOutside(false).withButton1Text((CharSequence)"确定").withButton2Text((CharSequence)"取消").setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            	com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "确认预约");
                    if (mDialogBuilder!=null) {
                        mDialogBuilder.dismiss();
                    }
                    // Kind 3 pays. Request 1008 marks the payment as after-class, so onResume only
                    // hides the pop.
                    if (finalKind == 3) {
                	if (requestCode == 1008) {
                	    isPayingAfterClass = true;
                	}
                	AppConfig.payingOpenClass = true;
                        RunningAppointListFragment.openClassOrderPay(finalBean.id, OpenClassActivity.this);
                    } else if (finalKind ==1 || finalKind ==2) {
                        RunningAppointListFragment.runFollowTask(finalBean.id, OpenClassActivity.this, OpenClassActivity.this, requestCode);
                    }
                }
            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            	com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "取消");
                    if (mDialogBuilder!=null) {
                        mDialogBuilder.dismiss();
                    }
                }
            });
            mDialogBuilder.show();
        }
    }

    /**
     * Asks before cancelling. Confirming runs the cancel check as 1004 and flags the course list
     * for reload.
     */
    private void showCancleDialogBuilder(final OpenClassDetailBean bean) {
        if (mDialogBuilder!=null) {
            mDialogBuilder.dismiss();
        }

        mDialogBuilder = new AlertDialogBuilder(this, R.style.dialog_untran);
        mDialogBuilder.withTitle((CharSequence)"确认取消").withTitleColor("#020202").withMessage((CharSequence)"确定取消课程").withMessageColor("#000000")
            .withEffect(Effectstype.FadeIn).isCancelableOnTouchOutside(false).withButton1Text((CharSequence)"确定").withButton2Text((CharSequence)"取消").setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "确认预约");
                    if (mDialogBuilder!=null) {
                        mDialogBuilder.dismiss();
                    }
                    RunningAppointListFragment.runFollowCheck(bean.id, OpenClassActivity.this, OpenClassActivity.this, 1004);
                    RunningAppointListFragment.needReload = true;
                }
            }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "Onehourwanr", "取消");
                    if (mDialogBuilder!=null) {
                        mDialogBuilder.dismiss();
                    }
                }
            });
            mDialogBuilder.show();
    }

    /**
     * Needs a detail bean; the share manager is created on first use and reused.
     */
    private void handleSharePost(OpenClassDetailBean openClassDetailBean) {
	if (openClassDetailBean == null) {
	    ToastUtil.showToast(this, "分享失败,请稍后再试");
	    return;
	}
	if (mSharePostManager == null) {
	    mSharePostManager = new SharePostManager(this);
	}
	SharePostBean sharePostBean = new SharePostBean();
	sharePostBean.setOpenClass(openClassDetailBean);
	if (mSharePostManager == null) {
	    mSharePostManager = new SharePostManager(this);
	}
	mSharePostManager.setShareBean(sharePostBean);
	mSharePostManager.share(this);
    }

    /**
     * After a share of a loaded class, sends the red packet when hongbao is 1. It also records one
     * click event per platform, with the class id appended.
     */
    @Override
    public void onSharePostSuccess(SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.SocializeEntity info)
    {
        if (mOpenClassDetailBean != null && !TextUtils.isEmpty(mOpenClassDetailBean.id)
        	&& !isFinishing()) {
            if (mOpenClassDetailBean.hongbao == 1) {
                // 红包
                HongbaoSender sender = new HongbaoSender(this);
                sender.sendHongbao(AppConfig.userId, mOpenClassDetailBean.id, mOpenClassDetailBean.hongbaoId);
            }
            String classId = mOpenClassDetailBean.id;
            if (SHARE_MEDIA.WEIXIN == platform) {
                DataCollect.onClickEvent(this, "CK_ShareOPenClass_WXHY_" + classId);
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                DataCollect.onClickEvent(this, "CK_ShareOPenClass_WXPYQ_" + classId);
            } else if (SHARE_MEDIA.QQ == platform) {
                DataCollect.onClickEvent(this, "CK_ShareOPenClass_QQ_" + classId);
            } else if (SHARE_MEDIA.SINA == platform) {
                DataCollect.onClickEvent(this, "CK_ShareOPenClass_Weibo_" + classId);
            }
        }
    }
    @Override
    public void onShareCompete(SHARE_MEDIA platform) {

    }
    
    @Override
    protected void showTipToast(String errorMsgToast) {
	// Error toasts show only after the room has been released.
	if(AppConfig.roomReleased)
	    ToastUtil.showToast(getApplicationContext(), errorMsgToast);
    }
    
    @Override
    public void onShapePagerAdapter(ShapeManager shapeManager, int nowIndex,
	    boolean isPageScoll) {
	super.onShapePagerAdapter(shapeManager, nowIndex, isPageScoll);
	drawShapeAdapter(mPdfPager, shapeManager, nowIndex, isPageScoll);
    }
    
    /**
     * The base class runs first, and the flag turns repeated calls into no-ops. The first call
     * turns the avatar on and restarts the recorder. It greets the teacher for class property 0,
     * and checks access as request 1005 for non-free classes.
     */
    @Override
    public void onTeacherIn() {
	super.onTeacherIn();
	if (mTeacherInClass) {
	    return;
	}
	mTeacherInClass = true;
	if (mTvTeaLoading != null) {
	    mTvTeaLoading.setText("加载中");
	}

	OpenClassState.teacherInClass = mTeacherInClass;

	showCallIcon(false);
	mRecordManager.stop();

	mTeaPicDisabled.setVisibility(View.GONE);
	mIvTeaPic.setVisibility(View.VISIBLE);

	mRecordManager.start();

	if (mClassProperty == 0)
	    ClassEnterNotifier.sendToTeacher("Hi teacher!  Your student is using the mobile application.  Please keep in mind to always have your videos open and to fully utilize the chat box during the lesson, thanks!",
		    mClassProperty, false);

	if (mOpenClassDetailBean != null && !TextUtils.equals(mOpenClassDetailBean.isMoney, "1"))
	    ClassTaskLauncher.checkClass(this, this, 1005, mClassId);
    }

    /**
     * Clears the teacher flag and offers the call button when a valid call token exists. If the
     * avatar was online, it resets the avatar and recorder. It then stops the rings and may show
     * the after-class pop.
     */
    @Override
    public void onTeacherOut() {
        super.onTeacherOut();
        mTeacherInClass = false;
        if (mTvTeaLoading != null) {
	    mTvTeaLoading.setText("老师还未进入教室");
	}

        OpenClassState.teacherInClass = mTeacherInClass;

        if (mCallBtn.getVisibility() != View.VISIBLE && CourseTimeFormatter.isValid(AppConfig.callToken)) {
            showCallIcon(true);
        }

        // 立即复位图标
        if (mTeaPicDisabled.getVisibility() != View.VISIBLE) {
            mRecordManager.stop();
            mTeaSpeaking = false;
            mStuSpeaking = false;
            mUIHandler.sendEmptyMessage(10);
            mTeaPicDisabled.setVisibility(View.VISIBLE);
            mIvTeaPic.setVisibility(View.INVISIBLE);
        }

        mUIHandler.sendEmptyMessage(4);
        showReserveViewAfterClass();
    }

    @Override
    public void onPreviewCreated(YCVideoPreview preview) {
            super.onPreviewCreated(preview);
    }
    
    @Override
    public void onSelfEnter(JoinClassResponseBean joinClassResponse,
	    boolean stuOnOff, int totalNum) {
	super.onSelfEnter(joinClassResponse, stuOnOff, totalNum);
	// totalNum from the join response seeds the count; later enter and leave events adjust it.
	mOnlineNum = totalNum;
	handleSetText(mOnlineNum);
    }
    
    @Override
    public void onConnectionBreak() {
	super.onConnectionBreak();
	// Only while the bottom bar shows: toast if resumed, avatar to offline, recorder off, bar
	// hidden. An open mic (state 2) is closed and message 2004 sent, and the state always returns
	// to 0.
	if(mBottomBar.getVisibility() == View.VISIBLE){
	    if (mResumed) {
		ToastUtil.showToast(getApplicationContext(), "连接断开啦，努力重新连接中...");
	    }
	    mTeaPicDisabled.setVisibility(View.VISIBLE);
	    mRecordManager.stop();
	    mBottomBar.setVisibility(View.GONE);
	}
	
	if (mState == 2) {
	    closeMic();
	    LogUtil.log("onConnectionBreakCallback in public，closeMic");
	    mUIHandler.sendEmptyMessage(2004);
	}
	mState = 0;
    }
    
    @Override
    public void onUserEnter(ClassNotifyBean joinClass, boolean self) {
	super.onUserEnter(joinClass, self);
	// Your own entry is already in the join total, so only others change the count.
	if (!self) {
	    mOnlineNum += 1;
	    handleSetText(mOnlineNum);
	}
    }
    
    private void handleSetText(int num) {
	// Second tab label: the discussion title with the live count in parentheses.
	String count = "讨论" + "(" + num + "人" + ")";
	TextView view = mTabLayout.a(1);
	view.setText(count);
    }
    
    @Override
    public void onUserLeave(ClassNotifyBean leaveClass, boolean self) {
	super.onUserLeave(leaveClass, self);
	if (!self) {
	    mOnlineNum -= 1;
	    handleSetText(mOnlineNum);
	}
    }
    
    @Override
    public void onCursorPosition(CursorPosResponseBean resPosBean) {
	super.onCursorPosition(resPosBean);
	// Draws the teacher's cursor only when the pager is ready, and keeps the point's visibility
	// and position in OpenClassState.
	if (onTimeFit(mPdfPager, mPdfOk)) {
	    drawWhite(resPosBean, mPdfPager, mPdfAdapter, mPointView);
	    OpenClassState.pointVisible = mPointView.getVisibility() == View.VISIBLE;
	    OpenClassState.cursorPosition = resPosBean;
	}
    }
    
    @Override
    public void onPdfScroll(JSONObject rspData) {
	super.onPdfScroll(rspData);
	// A teacher scroll is applied only after a PDF is open.
	if (mPdfOk) {
	    swipePdf(rspData, mPdfPager);
	}
    }
    
    @Override
    public void onPdfPageChange(long[] retVal) {
	// retVal[1] is the teacher's page index, copied into both static indexes. A neighbouring page
	// animates (current 3, target 4), a farther one jumps (3 to 7), and the same page does
	// nothing.
	int pageIndex = (int) retVal[1];
	AppConfig.teacherPageIndex = pageIndex;
	AppConfig.currentPageIndex = pageIndex;
	if (mPdfPager != null) {
	    int current = mPdfPager.getCurrentItem();
	    if (current == pageIndex + 1 || current == pageIndex - 1) {
		moveTo(pageIndex, true);
	    } else if (current != pageIndex){
		mPdfPager.setCurrentItem(pageIndex, false);
	    }
	}
    }
    
    @Override
    public void onManualPageChanged(int page) {
	// A manual page change moves the pager with its default animation and keeps the static index
	// in step.
	super.onManualPageChanged(page);
	AppConfig.currentPageIndex = page; 
	if (mPdfPager != null) {
	    mPdfPager.setCurrentItem(page);
	}
    }
    
    @Override
    public void onPdfChanged(SockReplaceTeachResponse.ReplaceTeachBean teachBean) {
	super.onPdfChanged(teachBean);
	// When the change is accepted, the detail's pdfUrl follows mDownUrl. In portrait the new file
	// is checked and loaded at once; in full screen, loading waits for handleLoadingPdf on resume.
	// The bottom bar hides until the download finishes.
	boolean isPdfChange = handleChangePdf(teachBean.pdfBean);
	if (isPdfChange) {
	    if (mOpenClassDetailBean!=null) {
		mOpenClassDetailBean.pdfUrl = mDownUrl;
	    }
	    if(!mIsEnterLand){
		if(!TextUtils.isEmpty(mDownUrl))
		    checkIfPdfExist(mDownUrl, mProgressBar);
	    }
	    if (!isDownloadFinish) {
		showBottomControlButtons(false);
	    }
	}
    }

    
    @Override
    public void onMicQueueNotify(int num) {
	super.onMicQueueNotify(num);
	OpenClassState.micQueueNum = num;
    }
    
    @Override
    public void onForceLeave(String reason) {
        // Local resources are released first, then the base class handles the leave.
        PdfUtils.closePdf(OpenClassActivity.this);
        releaseAll();
        super.onForceLeave(reason);
    }
    
    @Override
    protected void showStuVoiceAnim(ImageView iv) {
    }
    
    @Override
    protected void stopStuVoiceAnim(ImageView iv) {
    }
    
    @Override
    public void onMeSpeak(int talking) {
	super.onMeSpeak(talking);
	LogUtil.log("onMeSpeak:" + mState);
	// Any speaking event while the mic is not in state 2 closes it.
	if(mState != 2){
	    closeMic();
	}
    }
    
    @Override
    protected void handleEnterBlitz() {
        // Entering the blitz path drops the remote video view.
        super.handleEnterBlitz();
        releaseYyVideoView();
    }

    @Override
    protected void handleEnterYY() {
        // The YY path binds the remote view when video is allowed, and registers video in any
        // case.
        super.handleEnterYY();
        if (isAllowShowVideo()) {
            setChannelVideoView(mCurrentMedia, mRemoteVideoView);
        }
        registerVideo(true);
    }

    /**
     * Inflates the video box once. Before any PDF is known it is placed using 1440x810, the same
     * 16:9 ratio as the initial PDF area. Each call shows the box and sets isVideoShowing.
     */
    private void initVideoView() {
	if (mLayoutVideoView == null) {
	    mVideoViewStub = (ViewStub) findViewById(R.id.yy_tea_video);
	    mLayoutVideoView = mVideoViewStub.inflate();
	    mTvTeaLoading = (TextView) mLayoutVideoView.findViewById(R.id.tv_loading);
	    mLayoutTeaVideo = (ViewGroup) mLayoutVideoView.findViewById(R.id.blitz_video_container);
	    mRemoteVideoView = (YCVideoView) mLayoutVideoView.findViewById(R.id.remote_view);
	    mRemoteVideoView.setScaleMode(YCConstant.ScaleMode.FillParent);

	    mIvCloseVideo = (ImageView) mLayoutVideoView.findViewById(R.id.video_close);
	    mIvCloseVideo.setOnClickListener(this);
	    int pdfWidth = mPdfPageWidth > 0 ? mPdfPageWidth : 1440;
	    int pdfHeight = mPdfPageHeight > 0 ? mPdfPageHeight : 810;

	    setVideoDefPosition(pdfWidth, pdfHeight);

	}
	isVideoShowing = true;
	mLayoutVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Places the video box under the PDF at PDF height + 50 dp + 3 dp, or 140 dp above the screen
     * bottom if the box would pass it. E.g. screen 1080x1920 at density 3, page 1440x810: 607 +
     * 420 = 1027 fits, so margin = 607 + 150 + 9 = 766.
     */
    private void setVideoDefPosition(int pdfWidth, int pdfHeight){
	if (mLayoutVideoView != null) {
	    int pdfUseHeight = (int) (pdfHeight * 1.0f / pdfWidth * MainApplication.screenWidth);
	    int anthorHeight = ChatUtils.dp2px(140f);
	    int bottom = pdfUseHeight + anthorHeight;
	    int topMargin = 0;
	    if (bottom > AppConfig.screenHeight) {
		topMargin = (int) (AppConfig.screenHeight) - anthorHeight;
	    } else {
		topMargin = pdfUseHeight + ChatUtils.dp2px(50f) + ChatUtils.dp2px(3f);
	    }
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
	    params.topMargin = topMargin;
	    mLayoutVideoView.setLayoutParams(params);
	}
    }
    
    @Override
    public void onChannelVideoStart(SurfaceView videoSurface) {
	// Does nothing while in full screen. Otherwise the new surface replaces any earlier one in the
	// container and is layered as a media overlay, then the remote view is released.
	if(!mIsEnterLand){
	    super.onChannelVideoStart(videoSurface);
	    if (videoSurface != null) {
		videoSurface.setVisibility(View.VISIBLE);
		if (mTeaVideoView != null){
		    mLayoutTeaVideo.removeView(mTeaVideoView);
		}
		mTeaVideoView = videoSurface;
		mTeaVideoView.setZOrderMediaOverlay(true);
		mLayoutTeaVideo.addView(videoSurface);

		releaseYyVideoView();
	    }
	}
    }

    @Override
    public void onChannelVideoStop(SurfaceView view) {
	// Does nothing while in full screen; otherwise it hides the stopped surface and removes the
	// current teacher surface.
	if(!mIsEnterLand){
	    super.onChannelVideoStop(view);
	    if (view != null) {
		view.setVisibility(View.GONE);
		if (mTeaVideoView != null) {
		    mLayoutTeaVideo.removeView(mTeaVideoView);
		}
	    }
	}
    }

    /**
     * Releases the remote view and nulls it, so later calls do nothing; the time taken is logged.
     */
    protected void releaseYyVideoView() {
        long begin = System.currentTimeMillis();
        if (mRemoteVideoView != null) {
            mRemoteVideoView.release();
            mRemoteVideoView = null;
        }
        LogUtil.log("releaseYyVideoView", "yyrelease时长=" +(System.currentTimeMillis() - begin));
    }
    
    @Override
    public void onAudioLinked(boolean audioExist) {
	super.onAudioLinked(audioExist);
	// When audio is present and video is allowed, video is registered and marked as showing.
	if (audioExist) {
	    if (isAllowShowVideo()) {
		registerVideo(true);
		isVideoShowing = true;
	    }
	}
    }
    
    @Override
    public void onVideoLinked(boolean isVideoExist) {
	super.onVideoLinked(isVideoExist);
	mIsVideoLinked = isVideoExist;
    }
    
    @Override
    public void onEnterSessionResult(boolean success, int retry) {
	super.onEnterSessionResult(success, retry);
	// Every result, success or not, marks the link as up, and a saved showing state reopens the
	// video.
	mIsVideoLinked = true;
	if (isVideoShowing && isAllowShowVideo()) {
	    handleOpenVideo(true);
	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results go to the share manager; all others go to the base class.
        if(ChatUtils.isShareRequest(requestCode, resultCode)) {
            ShareManager.handleActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * True when the teacher is absent and the end time (in seconds) passed less than a minute ago.
     * A class that ended 30 s ago gives 30000, inside [0, 60000).
     */
    private boolean shouldShowReservePop() {
	boolean b = false;
	if (mOpenClassDetailBean != null) {
	    long endTime = ChatUtils.parseLong(mOpenClassDetailBean.endTime, 0) * 1000L;
	    long now = System.currentTimeMillis();
	    long reduce = now - endTime; // 超过下课时间的时长
	    if (!mTeacherInClass && reduce >= 0 && reduce < (1*MINUTE)) { // 老师未在教室且下课不到一分钟
		b = true;
	    }
	}
	return b;
    }
    
    /**
     * Runs once per page. The delay is end - now - one minute, so a class ending in 10 minutes
     * waits 540000 ms. A negative delay (under a minute left, or already over) makes it due at
     * once. The runnable fetches with 1007 only if no class is stored.
     */
    private void timerGetReserveClass() {
        if (mOpenClassDetailBean != null && mReserveHandler==null) {
            long endTime = ChatUtils.parseLong(mOpenClassDetailBean.endTime, 0) * 1000L;
            long now = System.currentTimeMillis();
            long reduce = endTime - now - 1*MINUTE; // 下课前一分钟
            mReserveRun = new Runnable() {
                @Override
                public void run() {
                    if (mScheduleCourBean == null) {
                        getReserveClass(1007);
                    }
                }
            };
            mReserveHandler = new Handler();
            mReserveHandler.postDelayed(mReserveRun, reduce);
        }
    }

    /**
     * Fetches the reservable classes for this class and teacher in the background. A JSON failure
     * returns null, which both result branches skip.
     */
    private void getReserveClass(final int requestCode) {
        isHaveLoad = true;
        ReserveListTask task = new ReserveListTask(this, this, requestCode, null) {

            @Override
            protected Object loadInBackground(String... args) {
                OpenClassListBean bean = null;
                try {
                    bean = CommunityApi.getOpenClassList(OpenClassActivity.this.getApplicationContext(),
                        AppConfig.userId,
                        mOpenClassDetailBean == null ? mClassId : mOpenClassDetailBean.id,
                        mOpenClassDetailBean == null ? "" : mOpenClassDetailBean.teaId, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return bean;
            }
        };
        task.execute(new String[0]);
    }
    
    /**
     * Free or zero-charge classes cancel directly (1004). Others ask to confirm when
     * isOneHourBefore holds, and otherwise only show a toast.
     */
    private void doUnReserve(OpenClassDetailBean bean) {
	com.umeng.analytics.MobclickAgent.onEvent(OpenClassActivity.this, "disappointmentInclass", "教室内取消预约");
	String isMoney = bean.isMoney;
	// 免费、零元课程直接取消,其他课程开课前1小时以外才能取消
	boolean over = ChatUtils.isOneHourBefore(bean.startTime);
	if (TextUtils.equals(isMoney, "1")
		|| OpenClassDetailBean.checkIfZeroCharge(bean)) {
	    RunningAppointListFragment.runFollowCheck(bean.id, this,
		    this, 1004);
	} else {
	    if (over) {
		showCancleDialogBuilder(bean);
	    } else {
		ToastUtil.showToast(getApplicationContext(), "课程开始前1小时无法取消");
	    }
	}
    }

    /**
     * Lets the description tab refresh its buy state from the current detail. Called after each
     * reserve or cancel result and on resume.
     */
    private void checkRecFragmentBottom() {
        if (mVpFragments!=null && mVpFragments.size()>0) {
            Fragment fragment = mVpFragments.get(0);
            if (fragment instanceof OpenClassDescFragment) {
                ((OpenClassDescFragment)fragment).updateBuyState(mOpenClassDetailBean);
            }
        }
    }

    /**
     * Inflates the after-class pop once. The texts come from mScheduleCourBean and the time range
     * from the passed bean. The current price falls back to the original when empty, and the
     * picture to a built-in drawable when the teacher has none. joinClasstest sets visibility.
     */
    private void initReserveViewAfterClass(boolean joinClasstest, ScheduleCourListBean.ScheduleCourBean bean) {
	if (bean != null) {
	    if (mViewReserve == null) {
		mViewReserve = mViewStubReserve.inflate();
	    }
            mViewReserve.setOnClickListener(this);
            Button btnReserve = (Button)mViewReserve.findViewById(R.id.btn_reserve);
            ImageView ivCancle = (ImageView)mViewReserve.findViewById(R.id.iv_cancle);
            ImageView ivCourse = (ImageView) mViewReserve.findViewById(R.id.iv_course);
            TextView tvContent = (TextView) mViewReserve.findViewById(R.id.tv_content);
            TextView tvTitle = (TextView) mViewReserve.findViewById(R.id.tv_title);
            TextView tvRange = (TextView) mViewReserve.findViewById(R.id.tv_course_range);
            TextView originPrice = (TextView) mViewReserve.findViewById(R.id.originPrice);
            TextView nowPrice = (TextView) mViewReserve.findViewById(R.id.nowPrice);

            RelativeLayout layout = (RelativeLayout)mViewReserve.findViewById(R.id.rl_content);
            layout.setOnClickListener(this);
	    if (bean!=null && bean instanceof OpenClassBean) {
                OpenClassBean openClassBean = (OpenClassBean) mScheduleCourBean;
                btnReserve.setText("一键预约");

                tvTitle.setText(openClassBean.teaName +"老师的下次公开课可以预约了");
                tvContent.setText(openClassBean.title);
                tvRange.setText(TimeDisplayUtil.formatTimeRange(((OpenClassBean) bean).time, ((OpenClassBean)bean).end_time));
                if (TextUtils.isEmpty(openClassBean.now_price)) {
                    nowPrice.setText(openClassBean.origin_price);
                } else {
                    nowPrice.setText(openClassBean.now_price);
                }
                tvRange.setCompoundDrawablePadding(ChatUtils.dp2px(5f));
                String url = TextUtils.isEmpty(openClassBean.teaPic)? "drawable://2130838420" : openClassBean.teaPic;
                ImageLoader.getInstance().displayImage(url, ivCourse, DisplayOptions.getOptions(this));
	    }
            ivCancle.setOnClickListener(this);
            btnReserve.setOnClickListener(this);
            if (joinClasstest) {
                mViewReserve.setVisibility(View.VISIBLE);
            } else {
                mViewReserve.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Inside the pop window: with no class stored and nothing fetched yet, it fetches with 1006,
     * whose result shows the pop. Otherwise it shows what is stored. A null stored class leaves
     * the pop unchanged.
     */
    private void showReserveViewAfterClass() {
	if (shouldShowReservePop()) { // 下课后一分钟内
	    if (mScheduleCourBean == null && !isHaveLoad) {
		getReserveClass(1006);
	    }else {
		initReserveViewAfterClass(true, mScheduleCourBean);
	    }
	}
    }

    /**
     * Raises the video box when the keyboard opens. The target margin is PDF height minus 140 dp,
     * or 0 if the PDF is shorter: 607 - 420 = 187. A current margin of 766 is saved and replaced
     * by 187; a box already higher stays put.
     */
    @Override
    public void onSoftKeyboardOpened(int arg0) {
	if (mLayoutVideoView != null && isAllowShowVideo()) {
	    int pdfUseHeight = (int) (mPdfPageHeight * 1.0f / mPdfPageWidth * MainApplication.screenWidth);
	    int topMargin = 0;
	    if (pdfUseHeight > ChatUtils.dp2px(140f)) {
		topMargin = pdfUseHeight - ChatUtils.dp2px(140f);
	    }
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
	    if (params.topMargin > topMargin) {
		mIsVideoAutoZoomed = true;
		videoTop = params.topMargin;
		params.topMargin = topMargin;
		mLayoutVideoView.setLayoutParams(params);
	    }
	}
    }

    /**
     * Restores the saved margin only if the open handler moved it, and clears that state either
     * way.
     */
    @Override
    public void onSoftKeyboardClosed() {
	if (mLayoutVideoView != null && isAllowShowVideo()) {
	    if (mIsVideoAutoZoomed && videoTop > 0) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutVideoView.getLayoutParams();
		params.topMargin = videoTop;
		mLayoutVideoView.setLayoutParams(params);
	    }
	    mIsVideoAutoZoomed = false;
	    videoTop = 0;
	}
    }
}
