/*
 * Main tabbed screen. It holds four tab fragments in a fixed array and switches between them with
 * switchTab, which adds, shows and hides fragments and stores the selected index in
 * MainApplication. onCreate opens the per-user message store, registers social, logout and
 * download listeners, syncs the push client id and configures the downloader; onDestroy
 * unregisters those listeners. A launch or new intent that carries a "notiInfo" extra is parsed
 * and routed by push type to a tab, a detail screen or both. A "whichFrag" extra is applied on
 * each resume. The back key leads to an exit dialog, and forceQuitApp saves state and kills the
 * process.
 */
package com.gardenor.dasheng.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.afast.log.Logger;
import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.achievement.AchievementManager;
import com.gardenor.dasheng.activity.account.FeedBackActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.SmallClasCourseManager;
import com.gardenor.dasheng.activity.course.SpecialClassCourManagerActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.TestCourseReportActivity;
import com.gardenor.dasheng.activity.course.evaluate.LessonRemarkActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.dao.UserCacheDao;
import com.gardenor.dasheng.dao.UserDao;
import com.gardenor.dasheng.bean.AdExtendBean;
import com.gardenor.dasheng.bean.NotiBean;
import com.gardenor.dasheng.bean.NotiCourseInfo;
import com.gardenor.dasheng.bean.NotiTeaGradeInfo;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.bean.schedule.teacher.GiftMsgAutoDownloadInfo;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.community.school.NewSchoolFragment;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.ActivityManager;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.database.MessageStore;
import com.gardenor.dasheng.dialog.CustomDialog;
import com.gardenor.dasheng.dialog.Effectstype;
import com.gardenor.dasheng.fragment.TabAccountFragment;
import com.gardenor.dasheng.fragment.TabBespokeNewFragment;
import com.gardenor.dasheng.fragment.TabCourseNewFragment;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.purchase.PurchaseDetailActivity;
import com.gardenor.dasheng.social.AnnounceDetailActivity;
import com.gardenor.dasheng.social.Data.AnnounceBean;
import com.gardenor.dasheng.social.SocialHelper;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.social.SocialManager2;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.UiUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.view.TabbarViewNew;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;
import com.gardenor.downloader.DownloadManagerImpl;
import com.gardenor.downloader.DownloadOptions;
import com.gardenor.downloader.real.db.TaskInfo;
import com.gardenor.downloader.real.DownloadManager;
import com.gardenor.kid.bean.GiftDetailResp;
import com.gardenor.kid.giftbag.GiftBagDetailActivity;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.HuiTaiLogCollect;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.vendor.core.util.text.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 首页
 */
public class HomeActivity extends AbsBaseActivity implements SocialManager2.LogoutListener, TabbarViewNew.TabChangeListener {

    private static final String TAG = "HomeActivity";

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null before creation and
     * after destruction; DoWithNoti also builds some intents from it.
     */
    private static HomeActivity mContext = null;

    private CustomDialog mDialogBuilder;

    private TabbarViewNew mTabBarView;

    /**
     * Latest intent, from onCreate or onNewIntent; byIntentSwitchTab reads its "whichFrag" extra
     * on every resume and writes 100 back once it has been used.
     */
    private Intent mIntent; // 别推出来的intent

    /**
     * Value of "whichFrag"; 100 means no tab was requested.
     */
    private int mIndex; // tabbar下标

    /**
     * When non-empty, this text becomes the message of the tip dialog shown from onCreate.
     */
    private String mRegisterFrom; // 记录多说从哪里跳到的这里

    private final boolean isFistOpen = true;

    /**
     * Inflated lazily from mLayoutViewStubGuide the first time showTabCourseGuide runs, and reused
     * after that.
     */
    private View mLayoutViewGuide;// 首次登陆 提示布局

    private ViewStub mLayoutViewStubGuide;

    private CustomDialog mTipDialogBuilder;// 温馨提示

    private Button mBtnKnow;

    /**
     * Array order is the tab index used everywhere: 0 is the course tab, 1 bespoke, 2 school, 3
     * account. checkShowAchieve reads slot 0, onActivityResult forwards to slot 1, and switchTab
     * picks the status bar mode by index 0.
     */
    private final Fragment[] mFragments = new Fragment[]{
            new TabCourseNewFragment(),
            new TabBespokeNewFragment(),
            new NewSchoolFragment(),
            new TabAccountFragment()};

    /**
     * 全局下载监听
     */
    private final TaskInfo.DownloadListener mGlobalDownloadListener = new TaskInfo.DownloadListener() {
        @Override
        public void onStart(TaskInfo task) {

        }

        // Called when a download completes. task.extra must parse as a gift detail; if it does
        // not, nothing is reported. Otherwise a signed report is posted with "from" set to 2 for
        // downloads started from a message and 1 for the rest.
        @Override
        public void onFinish(TaskInfo task, File file) {
            GiftDetailResp.GiftDetailBean giftDetBean = GiftDetailResp.GiftDetailBean.fromJson(task.extra);
            if (giftDetBean == null) {
                return;
            }

            // A TreeMap keeps its keys in sorted order, so the map given to signParams iterates
            // the same way whatever order the puts happen in.
            SortedMap<String, String> maps = new TreeMap<String, String>();
            maps.put("userId", AppState.userId);
            maps.put("timestamp", System.currentTimeMillis() + "");
            maps.put("appkey", "Android");
            maps.put("resource_id", giftDetBean.id);
            maps.put("from", giftDetBean.downloadFromMessage ? "2" : "1");
            maps.put("talk_token", TokenStore.getToken(getContext()));
            // Runs after every field has been put, so signing sees the full parameter set.
            ApiHttpClient.signParams(maps);

            String postUrl = ApiHttpClient.buildUrl(ServerConfig.serverUrl + "/resources/Api/Gift_Resource/downReport");
            PostRequest postRequest = OkGo.post(postUrl);
            postRequest.params(maps);
            // No callback is passed, so the response is not examined.
            postRequest.execute(null);
        }
    };

    /**
     * 社交消息监听
     */
    private final SocialManager.SocialListener mSocialCallback = new SocialManager.SocialListener() {
        // Logs the user out, then starts HomeActivity again with "tip_value" and
        // "key_force_offline" = 1; onNewIntent reads those extras to show the tip and go to the
        // guide screen. The isFinishing check keeps this from running twice when the activity is
        // already closing.
        @Override
        public void onError(String errorMsg) {
            // 如果外界已经finish()了，这里就不要再重复了
            if (isFinishing()) {
                return;
            }
            DensityUtil.logout(HomeActivity.this);
            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
            intent.putExtra("tip_value", errorMsg);
            intent.putExtra("key_force_offline", 1);
            startActivity(intent);
        }
    };

    /**
     * Social service created in the constructor; onActivityResult asks it for an SSO handler for
     * each request code.
     */
    final UMSocialService mController;

    /**
     * -1 means no pending id. A classAtMsg push stores the id here, and getAtPushPendingId hands
     * it out once.
     */
    private long mAtPushPendingId = -1;
    /**
     * True only while onNewIntent routes its notification, so a classAtMsg push that arrives that
     * way is ignored.
     */
    private boolean mFromNewIntent = false;
    private String mSavedUserId = "";

    public HomeActivity() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public static HomeActivity getInstance() {
        return mContext;
    }

    /**
     * SpeechRecorder is started here and stopped in onDestroy. getNotiMethod may call switchTab,
     * which dereferences mTabBarView, so init() must already have assigned the tab bar by that
     * point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SpeechRecorder.getInstance().start();
        super.onCreate(savedInstanceState);
        mContext = this;
        getNotiMethod();
        mIntent = getIntent();
        mRegisterFrom = mIntent.getStringExtra("registerFrom");
        if (!TextUtils.isEmpty(mRegisterFrom)) {
            showDialog();
        }

        // Refreshes the latest achievement data; checkShowAchieve later decides whether to show
        // the dialog.
        AchievementManager manager = AchievementManager.getInstance(this);
        manager.refreshLatest(this);

        // Assigned before getInstance() and open(), so those calls see the current user id as
        // dbName.
        MessageStore.dbName = AppState.userId;
        // Keep the user id from creation time. onDestroy saves lastAtInfo under this id even if
        // AppState.userId has changed or been cleared by then.
        mSavedUserId = AppState.userId;
        MessageStore dbHelper = MessageStore.getInstance();
        dbHelper.open();

        // The social manager gets the opened store, clears its data asynchronously and starts
        // delivering errors to mSocialCallback. onDestroy removes that listener and the logout
        // listener.
        SocialManager socialManager = SocialManager.getInstance();
        socialManager.setDbHelper(dbHelper);
        socialManager.clearAllAsync();
        socialManager.addListener(mSocialCallback);
        SocialManager2.getInstance().addLogoutListener(this);

        AppState.cachedAvatarUrl = UserCacheDao.getUserAvatar(this, AppState.userId);
        HuiTaiLogCollect.initInfo();

        if (ConfigDebugActivity.DebugConfig.debugEnabled) {
            FloatLogger.getInstance().show();
        }

        syncPushToken();

        initDownloader();
    }

    /**
     * Download files go under the app files directory in a folder named by user id; for example,
     * user id "42" gives <filesDir>/42. The downloader uses 5 threads, and its task database is
     * opened per user. The global listener added here is removed in onDestroy.
     */
    private void initDownloader() {
        String globalDllDir = getFilesDir().getAbsolutePath() + File.separator + AppState.userId;
        DownloadOptions option = new DownloadOptions.DownloadOptionsBuilder()
                .setThreadCount(5)
                .setFolder(globalDllDir)
                .setUser(AppState.userId)
                .build();
        DownloadManagerImpl.getInstance().setConfig(option);
        DownloadManager.getInstance().openDb(getContext(), AppState.userId);

        DownloadManagerImpl.getInstance().addListener(mGlobalDownloadListener);
    }

    /**
     * Reads the push client id saved to a file. When the file is missing or empty it returns
     * without any request. Otherwise it posts the id with the app version, platform "andr" and
     * user id. The outcome is only logged.
     */
    private void syncPushToken() {
        String clientId;
        clientId = FileUtil.readFile(MainApplication.inst(), "GeTuiCliendId.txt");
        if (TextUtils.isEmpty(clientId)) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("device_token", clientId);
        params.put("version", AppState.appVersion);
        params.put("from", "andr");
        params.put("userId", AppState.userId);
        String url = ServerConfig.serverUrl + "/User/updateUserIosByToken";
        postRequest(url, params, new StringBizCallback() {
            @Override
            public void onSuccessBiz(String response) {
                logSuccess(response);
            }

            @Override
            public void onErrorBiz(int code, String errMsg) {
                LevelLogger.error(TAG, "syncPushToken failed : " + errMsg);
            }
        });
    }

    private void logSuccess(String response) {
        LevelLogger.error(TAG, "syncPushToken success : " + response);
    }


    /**
     * 检查显示成就弹窗
     */
    public void checkShowAchieve() {
        // Acts only when the course fragment is resumed and the stored index is 0, so the dialog
        // never appears over another tab.
        final Fragment currentFrag = mFragments[0];
        if (!currentFrag.isResumed() || MainApplication.getInstance().getCurrentIndex() != 0) {
            return;
        }
        if (currentFrag instanceof TabCourseNewFragment) {
            ((TabCourseNewFragment) currentFrag).showAchievementDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A handler exists only for request codes the social service registered; other codes skip
        // the SSO callback and fall through to the tab check below.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        LevelLogger.info(TAG, "在HomeActivity接收到的onActivityResult" + resultCode + "requestCode>>>>" + requestCode);
        // Only the book tabs' filter request codes are forwarded, and only to the bespoke tab at index 1.
        if (requestCode == AppState.requestCodeFirst || requestCode == AppState.requestCodeSecond
                || requestCode == AppState.requestCodeFourth) {
            mFragments[1].onActivityResult(requestCode, resultCode, data);

        }
    }

    /**
     * 获取通知内容
     */
    private void getNotiMethod() {
        // With a non-empty "notiInfo" extra the push is routed. Otherwise the tab stored in
        // MainApplication is selected again without forcing, which does nothing if that fragment
        // is already added.
        String fromNoti = getIntent().getStringExtra("notiInfo");
        LevelLogger.info(TAG, "在HomeActivity接收到的notiInfo" + fromNoti);

        if (!StringUtil.isEmpty(fromNoti)) {
            DoWithNoti(fromNoti);
        } else {
            switchTab(MainApplication.getInstance().getCurrentIndex());
        }
    }

    /**
     * 根据收到返回值。进行相应的操作
     */
    private void DoWithNoti(String notiInfo) {
        // A JSONException leaves notiBean null, and the method returns without switching tabs.
        NotiBean notiBean = null;
        try {
            notiBean = UserDao.parseNotification(notiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (notiBean == null) {
            return;
        }

        DataCollect.onClickEvent(this, "CK_push_" + notiBean.title);
        String type = notiBean.getType();
        // 学习效果提醒
        if ("LearnResultRemind".equals(type)) {
            MobclickAgent.onEvent(getApplicationContext(), "Learnresult", "push打开");

            // arg1 is expected to contain "%3F". The text before it is URL-decoded as UTF-8, and
            // everything from 10 characters past the match's start is appended after "?link=". For
            // "P%3F0123456XYZ", decodeStr is P and the link value is XYZ; the marker and the 7
            // characters after it are dropped.
            String url = notiBean.arg1;
            int interrInt = url.indexOf("%3F");
            String decodeStr = "";
            try {
                decodeStr = URLDecoder.decode(url.substring(0, interrInt), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            GuideACACtivity.Params params = new GuideACACtivity.Params();
            params.url = decodeStr + "?link=" + url.substring(interrInt + 10);
            params.title = "我的学习效果";
            params.addShareParamOnEntry = true;
            DensityUtil.openH5(this, params);
        } else if ("webView".equals(type)) {
            // The forced switch re-runs show and resume on tab 0 even when it is already selected,
            // then the ad page opens on top.
            switchTab(0, 0, true);

            AdExtendBean adExtendBean = notiBean.noticeAdBean;
            Intent intent = new Intent(mContext, PurchaseDetailActivity.class);
            intent.putExtra("key_content_url", adExtendBean.link);
            intent.putExtra("key_title", adExtendBean.title);
            intent.putExtra("key_can_share", false);
            mContext.startActivity(intent);

        } else if (TextUtils.equals(type, "classStartRemind")) {
            switchTab(0, 0, true);
            Intent intent = new Intent(mContext, SpecialClassCourManagerActivity.class);

            intent.putExtra("key_appoint_id", notiBean.appointId);
            intent.putExtra("roomId", notiBean.roomId);
            startActivity(intent);
        } else if (TextUtils.equals("classAtMsg", type)) {
            // Only a launch push stores the id and forces tab 0; the same push arriving through
            // onNewIntent is dropped.
            if (!mFromNewIntent) {
                mAtPushPendingId = notiBean.atEventClassId;
                switchTab(0, 0, true);
            }
        }
        // 次卡到期
        else if ("cardExpired".equals(type)) {
            LevelLogger.error(TAG, "次卡到期提醒,进入约课界面");
            // Non-forced switch, so nothing happens if the bespoke tab is already current.
            switchTab(1);
        }
        // 大圣社区推送配置帖子
        else if (TextUtils.equals("bbsPosts", type)) {
            LevelLogger.info(TAG, "推送配置帖子");
            gotoPushDetail(notiBean.postId);
        } else if ("classChatNotic".equals(type)) {
            LevelLogger.info(TAG, "班级公告推送，打开课程管理页面并打开公告详情");
            switchTab(0, 0, true);
            AnnounceBean bean = notiBean.announceBean;
            Intent intent = new Intent(mContext, AnnounceDetailActivity.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
        // 约课提醒
        else if ("appointRemind".equals(type) || "remindClassProcess".equals(type) || "remindLastMonth".equals(type)) {
            LevelLogger.error(TAG, type + ",进入约课界面");
            switchTab(1);
        } else if ("freeReport".equals(type)) {
            LevelLogger.error(TAG, "appointRemind,产看体验报告");
            switchTab(0, 0, true);
            startActivity(new Intent(this, TestCourseReportActivity.class));
        } else if ("FreeAppoint".equals(type)) {
            LevelLogger.error(TAG, "FreeAppoint, 体验课预习界面..");
            switchTab(0, 0, true);
        } else if ("getFreeAppoint".equals(type)) {
            LevelLogger.error(TAG, "getFreeAppoint,领取体验课");
            switchTab(0, 0, true);
        } else if ("teaGrading".equals(type)) {
            LevelLogger.error(TAG, "teaGrading,评价外教");
            switchTab(0, 0, true);
        } else if ("openClass".equals(type)) {
            LevelLogger.error(TAG, "openClass,收藏外教是否开课");
            switchTab(0, 0, true);
            NotiCourseInfo courInfo = notiBean.getNotiCourseInfo();
            Intent intent = new Intent(HomeActivity.this, TeacherDetailActivity.class);
            intent.putExtra("coll_tea_id", courInfo.getTeaID());
            startActivity(intent);
        } else if ("goBanner".equals(type)) {
            LevelLogger.error(TAG, "推送banner链接");
        } else if ("teaGrade".equals(type)) {// 预约老师evaluate/LessonRemarkActivity

            LevelLogger.error(TAG, "teaGrade,进入约课界面");
            switchTab(0, 0, true);
            // 预约老师评价
            NotiTeaGradeInfo notiTeaGradeInfo = notiBean.getNotiTeaGradeInfo();
            Intent mIntent = new Intent(HomeActivity.this, LessonRemarkActivity.class);
            mIntent.putExtra("appointID", notiTeaGradeInfo.getAppointID());
            mIntent.putExtra("type", "buy");
            mIntent.putExtra("teaID", notiTeaGradeInfo.getTeaID());
            mIntent.putExtra("courseID", notiTeaGradeInfo.getCourseID());
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
        } else if ("appointTip30".equals(type)) {
            switchTab(0, 0, true);
            // 上课提醒
            NotiCourseInfo notiCourseInfo = notiBean.getNotiCourseInfo();
            gotoYuXi(notiCourseInfo);
        } else if ("openClassStart".equals(type)) {
            // Tab 2 is selected before the classId check, so an empty classId still leaves the
            // school tab showing. The class id is used as both classId and appointId, with
            // classTypeId 1.
            switchTab(2, 0, true);
            String classId = notiBean.classId;
            if (TextUtils.isEmpty(classId)) {
                return;
            }
            SocialManager2.getInstance().notifyPushEnterOpenClass(0);
            ClassroomParams classParams = new ClassroomParams();
            classParams.classTypeId = 1;
            classParams.classId = classId;
            classParams.appointId = classId;
            ClassLauncher.launch(classParams, this);
        } else if ("appointManage".equalsIgnoreCase(type)) {
            switchTab(0, 0, true);
            if (notiBean.lessonType < 0) return;
            if (TextUtils.isEmpty(notiBean.appointId)) return;

            switch (notiBean.lessonType) {
                case 1:// 1v1课程
                    Intent intent;
                    // Long.MAX_VALUE is kept when endTime fails to parse, so an unparsable time
                    // counts as not finished and opens TestCourseManager.
                    long endTime = Long.MAX_VALUE;
                    try {
                        endTime = DateUtil.parseToMillis(notiBean.endTime, "yyyy-MM-dd HH:mm:ss");
                    } catch (Exception e) {
                    }

                    ScheduleCourBean bean = new ScheduleCourBean();
                    // 当前时间大于结束时间，已经完成
                    if (endTime < System.currentTimeMillis()) {
                        intent = new Intent(this, CourManaYsActivity.class);
                    } else {
                        intent = new Intent(this, TestCourseManager.class);

                        // 如果为试听课，填充参数
                        bean.isPreview = notiBean.isPreview;
                        bean.lessonType = 1;
                        bean.makeClassTypeId();

                        // 如果为vip课，填充参数
                        bean.usePoint = notiBean.usePoint;
                    }

                    // These fields are set for both targets; lessonType is overwritten with the
                    // push value after makeClassTypeId has run with 1.
                    bean.isSale = notiBean.isSale;
                    bean.appointId = notiBean.appointId;
                    bean.lessonType = notiBean.lessonType;
                    intent.putExtra("course_pdf_url", bean);
                    startActivity(intent);
                    break;
                // Any lessonType other than 1 or 2 opens nothing.
                case 2:// 小班课
                    intent = new Intent(this, SmallClasCourseManager.class);
                    intent.putExtra("key_appoint_id", notiBean.appointId);
                    intent.putExtra("key_lesson_type", notiBean.lessonType);
                    startActivity(intent);
                    break;
            }
        } else if (TextUtils.equals(type, "lessonRemind") || TextUtils.equals(type, "serviceMsg")) {
            dealWithPlatformPushMsg(notiBean);
        } else if (TextUtils.equals(type, "mobileNPS")) {
            Intent intent = new Intent(this, FeedBackActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals("gift_bag_download", type)) {
            // A null info returns before the tab switch. Otherwise the dialog is shown first and
            // tab 0 is selected behind it. The dialog's confirm button opens the gift detail and
            // clears mDialogBuilder.
            final GiftMsgAutoDownloadInfo info = (GiftMsgAutoDownloadInfo) notiBean.getInfo();
            if (info == null) {
                return;
            }
            DataCollect.onClickEvent(getContext(), "Pushpicturebookck");
            mDialogBuilder = new CustomDialog(getContext(), R.style.dialog_untran);
            mDialogBuilder
                    .setTitleText(info.getTitle())
                    .setTitleColor("#020202")
                    .setMessage(info.getMessage())
                    .setMessageColor("#000000")
                    .setEffectType(Effectstype.FadeIn)
                    .setTouchOutsideCancelable(false)
                    .setPositiveButton("好的")
                    .setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataCollect.onClickEvent(getContext(), "Pushpicturebookpopck");
                            Intent intent = new Intent(getContext(), GiftBagDetailActivity.class);
                            intent.putExtra("title", info.getGiftPackageTitle());
                            intent.putExtra("giftId", info.getGiftId());
                            intent.putExtra("resourceId", info.getResourceId());
                            startActivity(intent);
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                    });
            mDialogBuilder.show();
            DataCollect.onClickEvent(getContext(), "Pushpicturebookpop");

            // 进课程列表
            switchTab(0, 0, true);

        } else {
            // Unknown types fall back to a forced tab 0. goBanner and mobileNPS do not reach this
            // branch and leave the tab as it is.
            switchTab(0, 0, true);
        }

    }

    /**
     * Routes by landPage: "H5" opens a web page, "bbs" a post, "open_class" a class, and
     * "app_index" or "app_appoint" select tab 0 or 1. Any other landPage, or a missing one, does
     * nothing.
     */
    private void dealWithPlatformPushMsg(NotiBean notiBean) {
        if (notiBean == null || notiBean.notifyInfoItem == null || TextUtils.isEmpty(notiBean.notifyInfoItem.landPage)) {
            return;
        }

        if (TextUtils.equals(notiBean.notifyInfoItem.landPage, "H5")) {
            if (notiBean.notifyInfoItem == null) {
                return;
            }

            GuideACACtivity.Params params = new GuideACACtivity.Params();
            params.title = notiBean.title;
            params.url = notiBean.notifyInfoItem.value;

            // autoLogin == 1 opens through openH5 with share parameters added on entry; any other
            // value opens the plain URL.
            if (notiBean.notifyInfoItem.autoLogin == 1) {
                params.addShareParamOnEntry = true;
                DensityUtil.openH5(this, params);
            } else {
                DensityUtil.openUrl(this, notiBean.notifyInfoItem.value, notiBean.title, null);
            }
        } else if (TextUtils.equals(notiBean.notifyInfoItem.landPage, "bbs")) {
            if (notiBean.notifyInfoItem == null) {
                return;
            }

            gotoPushDetail(notiBean.notifyInfoItem.value);
        } else if (TextUtils.equals(notiBean.notifyInfoItem.landPage, "open_class")) {
            if (notiBean.notifyInfoItem == null) {
                return;
            }

            ClassLauncher.startOpenClass(this, notiBean.notifyInfoItem.value);
        } else if (TextUtils.equals(notiBean.notifyInfoItem.landPage, "app_index")) {
            AppState.selectedTab = 0;
            switchTab(AppState.selectedTab, 0, true);
        } else if (TextUtils.equals(notiBean.notifyInfoItem.landPage, "app_appoint")) {
            AppState.selectedTab = 1;
            switchTab(AppState.selectedTab, 0, true);
        }
    }

    /**
     * Read-and-reset: if a push stored 77, the first call returns 77 and every later call returns
     * -1 until another classAtMsg push arrives.
     */
    public long getAtPushPendingId() {
        long value = mAtPushPendingId;
        mAtPushPendingId = -1;
        return value;
    }

    /**
     * 课前预习
     */
    private void gotoYuXi(NotiCourseInfo courInfo) {
        YuXiActivity.startActivity(this, courInfo.getCourseID(), courInfo.getAppointId());
    }

    /**
     * Forces tab 0 before opening the post so the course tab is underneath; it is used both by
     * "bbsPosts" pushes and by the "bbs" landPage.
     */
    private void gotoPushDetail(String postId) {
        switchTab(0, 0, true);

        Intent intent = new Intent(this, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        startActivity(intent);
    }

    /**
     * 由推送导致的进入课程
     */
    private void NotiStartActvity(Class cls, NotiCourseInfo notiCourseInfo) {
        // Builds a bean with the course and appointment ids and isPreview "2", then opens the
        // course detail.
        ScheduleCourBean courBean = new ScheduleCourBean();
        courBean.courseID = notiCourseInfo.getCourseID();
        courBean.appointId = notiCourseInfo.getAppointId();
        courBean.isPreview = "2";
        DensityUtil.openCourseDetail(this, courBean);
    }

    /**
     * mIntent is replaced so the next onResume reads the new "whichFrag". A force-offline intent
     * clears the session, shows the tip, opens the guide, finishes and returns before any
     * notification routing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFromNewIntent = true;
        mIntent = intent;

        int forceOffLine = intent.getIntExtra("key_force_offline", 0);
        if (forceOffLine != 0) {
            String tipValue = intent.getStringExtra("tip_value");
            DensityUtil.clearSession(this);
            UiUtil.showToast2(getApplicationContext(), tipValue);

            Intent guideIntent = new Intent(this, GuideActivity.class);
            startActivity(guideIntent);

            finish();
            return;
        }

        // getNotiMethod reads getIntent(), so the intent must be replaced first; otherwise the
        // launch intent's "notiInfo" would be routed again.
        setIntent(intent);
        LevelLogger.info(TAG, "onNewIntent-->");
        getNotiMethod();
        mFromNewIntent = false;

        // 带有 kill_proc 标记时强制退出应用
        if (TextUtils.equals("kill_proc", intent.getStringExtra("flag"))) {
            forceQuitApp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(HomeActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
        // Runs on every resume, which lets a "whichFrag" extra from onCreate or onNewIntent take
        // effect once the activity is visible.
        byIntentSwitchTab();
    }

    /**
     * AppState.selectedTab is assigned even when the extra is 100. Values below 100 are used as
     * tab indices, and 100 is written back so later resumes do not switch again; for example,
     * whichFrag 3 selects the account tab once.
     */
    public void byIntentSwitchTab() {
        if (mIntent == null) {
            return;
        }
        mIndex = mIntent.getIntExtra("whichFrag", 100);
        AppState.selectedTab = mIndex;
        Logger.i("dg", "mIndex >>> " + mIndex);
        if (mIndex < 100) {
            switchTab(mIndex);
            mIntent.putExtra("whichFrag", 100);
        }
    }


    /**
     * 显示注册来源提示
     */
    private void showDialog() {
        // Dismisses an earlier tip dialog so that only one is on screen. The "知道了" button
        // dismisses but keeps the field, and the next call replaces it.
        if (mTipDialogBuilder != null) {
            mTipDialogBuilder.dismiss();
            mTipDialogBuilder = null;
        }

        MobclickAgent.onEvent(this, "Duoshuoaccount", mRegisterFrom);
        mTipDialogBuilder = new CustomDialog(this, R.style.dialog_untran);
        mTipDialogBuilder
                .setTitleText("温馨提示")
                .setTitleColor("#020202")
                .setMessage(mRegisterFrom)
                .setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn)
                .setTouchOutsideCancelable(false)
                .setPositiveButton("知道了")
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mTipDialogBuilder != null && mTipDialogBuilder.isShowing()) {
                            mTipDialogBuilder.dismiss();
                        }
                    }
                }).show();

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_main);
    }


    @Override
    public void init() {
        super.init();

        mTabBarView = (TabbarViewNew) findViewById(R.id.tab_bar_view);
        mTabBarView.setOnCheckedChangeListener(this);
    }

    /**
     * Taps force the switch, so tapping the current tab still re-runs pause, resume and show.
     */
    @Override
    public void onCheckedChanged(int idx) {
        switchTab(idx, -1, true);
    }

    /**
     * Non-forced: it returns early when the target is the stored index and that fragment is
     * already added.
     */
    public void switchTab(int idx) {
        switchTab(idx, -1, false);
    }

    /**
     * Fragment hide and show do not change lifecycle state, so the old fragment's onPause and an
     * already-added target's onResume are called directly. A target that is not yet added is added
     * to fl_content instead. showTab commits its own hide and show transaction before this one is
     * committed. commitAllowingStateLoss lets pushes and new intents switch tabs after state has
     * been saved without throwing. school_tab_index is not read here.
     */
    private void switchTab(int idx, int school_tab_index, boolean isForce) {
        LevelLogger.error(TAG, "idx 进入其他页面" + idx);
        mTabBarView.setCheckedItem(idx);
        MainApplication application = MainApplication.getInstance();
        Fragment currentFrag = getCurrentFragment();
        final boolean isAdded = currentFrag.isAdded();
        int currentIndex = application.getCurrentIndex();
        if (isAdded && idx == currentIndex && !isForce) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = mFragments[idx];

        if (isAdded) {
            currentFrag.onPause();
        }
        application.setCurrentIndex(idx);

        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            transaction.add(R.id.fl_content, fragment);
        }

        showTab(idx);
        transaction.commitAllowingStateLoss();

        // On devices that report dark status bar support, tab 0 uses the light mode and every
        // other tab uses dark mode.
        if (DensityUtil.supportsDarkStatusBar()) {
            if (idx == 0) {
                SystemBarHelper.setStatusBarDarkMode(this, false);
            } else {
                SystemBarHelper.setStatusBarDarkMode(this, true);
            }
        }
    }

    private Fragment getCurrentFragment() {
        // The stored index must lie between 0 and 3, or this lookup fails.
        return mFragments[MainApplication.getInstance().getCurrentIndex()];
    }

    /**
     * Exactly one fragment ends up shown; every other slot is hidden.
     */
    private void showTab(int idx) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0, len = mFragments.length; i < len; i++) {
            Fragment fragment = mFragments[i];
            if (idx == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * On the school tab its handleBackPressed gets the first chance, and the exit dialog appears
     * only if it declines; on any other tab back goes straight to the dialog. Returns false for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(TAG, "MainApplication.." + ActivityManager.mActivityStack.size() + "event.getRepeatCount()..."
                + event.getRepeatCount());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment currentFrag = getCurrentFragment();
            if (currentFrag instanceof NewSchoolFragment) {
                final boolean handledBackPressed = ((NewSchoolFragment) currentFrag).handleBackPressed();
                if (!handledBackPressed) {
                    showExitSystem();
                }
            } else {
                showExitSystem();
            }
        }
        return false;
    }

    private void showExitSystem() {
        // mDialogBuilder is shared with the gift push dialog, so opening the exit dialog dismisses
        // a gift dialog that is showing.
        if (mDialogBuilder != null) {
            mDialogBuilder.dismiss();
        }
        mDialogBuilder = new CustomDialog(this, R.style.dialog_untran);

        mDialogBuilder.setTitleText("温馨提示")
                .setTitleColor("#020202")
                .setMessage("确定退出应用吗?")
                .setMessageColor("#000000")
                .setEffectType(Effectstype.FadeIn)
                .setTouchOutsideCancelable(false)
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceQuitApp();
                    }
                })
                .setNegativeButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDialogBuilder != null) {
                            mDialogBuilder.dismiss();
                            mDialogBuilder = null;
                        }
                    }
                });
        mDialogBuilder.show();
    }

    /**
     * finish() only schedules destruction and the process is killed right after, so onDestroy's
     * own lastAtInfo save cannot be relied on here. This one uses the current AppState.userId.
     */
    public void forceQuitApp() {
        if (ConfigDebugActivity.DebugConfig.debugEnabled) {
            FloatLogger.getInstance().hide();
        }

        FileUtil.clearCache();
        SharedPreferenceUtil.setStringDataIntoSP("Config", "lastAtInfo" + AppState.userId,
                SocialHelper.buildSelectedClassIds());
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        MobclickAgent.onPageEnd(HomeActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);

    }

    @Override
    protected void onDestroy() {
        // The lastAtInfo key uses the id captured in onCreate; the listeners removed here match
        // those added in onCreate and initDownloader. Resetting the stored index to 0 makes the
        // next creation start on the first tab when no push is present.
        super.onDestroy();
        mContext = null;

        SharedPreferenceUtil.setStringDataIntoSP("Config", "lastAtInfo" + mSavedUserId,
                SocialHelper.buildSelectedClassIds());
        mSavedUserId = "";

        SpeechRecorder.getInstance().stopRecording();

        SocialManager2.getInstance().removeLogoutListener(this);
        SocialManager.getInstance().removeListener(mSocialCallback);
        MainApplication.getInstance().setCurrentIndex(0);
        DownloadManagerImpl.getInstance().removeListener(mGlobalDownloadListener);
    }


    /**
     * 登出原因为 0x1001 时关闭页面
     */
    @Override
    public void onLogout(int logoutReason) {
        if (logoutReason == 0x1001) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * 设置红点是否可见
     *
     * @param visibility View的visibility参数
     * @see android.view.View#INVISIBLE
     * @see android.view.View#VISIBLE
     * @see android.view.View#GONE
     */
    public void setRedPointVisibility(int visibility) {
        mTabBarView.setRedPointVisibility(visibility);
    }

    /**
     * 根据用户状态显示或隐藏约课按钮，status 为 0 时不处理，为 1 时隐藏
     */
    public void setNewClassUser(int status) {
        if (status == 0) {
            return;
        }
        if (mTabBarView != null && mTabBarView.bespokeTab != null) {
            mTabBarView.bespokeTab.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only calls super; there is no configuration-specific handling.
        super.onConfigurationChanged(newConfig);
    }

    public void showTabCourseGuide() {
        // The per-user preference flag limits the guide to one showing per user id, and only on
        // tab 0. A ViewStub can be inflated only once, so the inflated view is kept and reused.
        // The flag is written after the guide becomes visible.
        if (SharedPreferenceUtil.getIntValueFromSP("TabCourseListGuide", "GuideHasShow"
                + AppState.userId, 0) != 0) {
            return;
        }

        // 只有在第一个 首页有需要显示一次
        if (MainApplication.inst().getCurrentIndex() != 0) {
            return;
        }

        if (mLayoutViewGuide == null) {
            mLayoutViewStubGuide = (ViewStub) findViewById(R.id.tab_course_guide_viewstub);
            mLayoutViewGuide = mLayoutViewStubGuide.inflate();

            mLayoutViewGuide.setOnClickListener(this);
            mBtnKnow = (Button) mLayoutViewGuide.findViewById(R.id.btn_know);
            mBtnKnow.setOnClickListener(this);
        }
        mLayoutViewGuide.setVisibility(View.VISIBLE);

        SharedPreferenceUtil.setIntDataIntoSP("TabCourseListGuide", "GuideHasShow" + AppState.userId, 1);
    }

    @Override
    public void onClick(View v) {
        // "btn_know" hides the guide; a click on tab_course_guide_rl is consumed without action;
        // every other id goes to the base class.
        switch (v.getId()) {
            case R.id.btn_know:
                hideTabCourseGuide();
                break;
            case R.id.tab_course_guide_rl:
                break;
            default:
                super.onClick(v);
        }
    }

    private void hideTabCourseGuide() {
        // The shown flag was already stored, so hiding here does not bring the guide back on the
        // next call.
        if (mLayoutViewGuide != null) {
            mLayoutViewGuide.setVisibility(View.GONE);
        }
    }

}
