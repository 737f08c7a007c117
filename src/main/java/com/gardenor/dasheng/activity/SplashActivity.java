/*
 * Launch screen that obtains storage and phone-state permission, then sets up the device id, event
 * collection, push and screen metrics, and decides where to go next. Control runs through
 * initSplashData. A push payload in the notiInfo extra leads to processPush, either at once or
 * after an ad. A plain launch loads config and then either shows an ad or schedules message 1003
 * for goToGuide. A WeakHandler delivers the delayed messages 1001 (ad countdown tick) and 1003 to
 * handleMsg, while clicks and a PushJumpEvent cancel them or navigate. mSavedPushInfo, mInfo and
 * mTime are shared by the ad display, the countdown and the click handlers.
 */
package com.gardenor.dasheng.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.gardenor.afast.systembar.SystemBarHelper;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.afast.utils.StringUtil;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.dailyTask.user_guide.GuideActivity;
import com.gardenor.dasheng.activity.splashads.SplashAdCache;
import com.gardenor.dasheng.community.PostDetailActivity;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.core.push.GetuiPushService;
import com.gardenor.dasheng.core.push.PushIntentService;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.WeakHandler;
import com.gardenor.dasheng.view.floatpopview.FloatLogger;
import com.gardenor.userevent.DataCollect;
import com.gardenor.userevent.EventHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 欢迎页面
 */
public class SplashActivity extends AbsBaseActivity implements
        WeakHandler.MessageListener {

    private static final String TAG = "SplashActivity";
    private final Context mContext = this;
    private SharedPreferences mPreferences;
    /**
     * Stays true unless initAllData reads a stored false, and only the plain-launch path calls
     * initAllData.
     */
    private boolean mFirstUse = true;
    private SharedPreferences mSpScreen;

    private TextView mSkip;
    private ImageView mImg;
    private Handler mHanlder;
    /**
     * Seconds left in the ad countdown: starting at 3, the skip label shows 3, 2, 1, and the jump
     * happens on the third tick, about three seconds after showAds.
     */
    private int mTime = 3;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to this activity's own
     * permission request.
     */
    private static final int REQUEST_CODE = 10022;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mSkip = (TextView) findViewById(R.id.skip);
        mImg = (ImageView) findViewById(R.id.img);

        // Both views route to onClick, which tells them apart by view id.
        mImg.setOnClickListener(this);
        mSkip.setOnClickListener(this);

        // 检查是否具有读取SD卡和读取手机状态的权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        boolean readSD = PermissionChecker.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED;
        boolean readPhoneState = PermissionChecker.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED;
        // Setup starts at once only when both are granted; otherwise it waits for
        // onRequestPermissionsResult.
        if (readSD && readPhoneState) {
            initSplashData();
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An interrupted request delivers empty arrays, so the length check sends it to the
            // dialog; the order of grantResults follows the permissions array built in onCreate.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initSplashData();
            } else {
                // The user either quits through finish or continues into the same setup without
                // the permissions.
                DensityUtil.showPermissionDialog(this, "我们无法获取必须的权限，可能导致应用的有些功能无法使用", new DensityUtil.DialogListener() {
                    @Override
                    public void onExit() {
                        finish();
                    }

                    @Override
                    public void onContinue() {
                        initSplashData();
                    }
                });
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 初始化所有数据
     */
    private void initSplashData() {
        AppState.deviceId = EventHelper.getDeviceId();
        LevelLogger.debug("DEVICE_ID", "DEVICE_ID :" + AppState.deviceId);
        DataCollect.init(this);
        DataCollect.onAppEvent(this, "CK_Start_APP");

        PushManager.getInstance().initialize(MainApplication.inst(), GetuiPushService.class);
        PushManager.getInstance().registerPushIntentService(MainApplication.inst(), PushIntentService.class);

        // 初始化分辨率
        DensityUtil.initScreenSize(getApplicationContext());
        String notiInfo = getIntent().getStringExtra("notiInfo");// 接收广告位的推送过来的信息
        LevelLogger.info(TAG, "在Splash接收到的notiInfo" + notiInfo);

        // 加载广告，判断是否需要展示
        final SplashAdCache.SplashAd info = SplashAdCache.loadAdConfig(AppState.userId, this);

        // Created before any branch so that showAds and the 1003 delay both find a handler;
        // messages come back through handleMsg.
        mHanlder = new WeakHandler(this);
        // With a push payload, ImageLoader setup and initAllData are skipped. Without an ad the
        // push is forwarded immediately; with one it is held in mSavedPushInfo until the countdown
        // ends or the user skips.
        if (!StringUtil.isEmpty(notiInfo)) {
            if (info == null) {
                processPush(notiInfo);
            } else {
                mSavedPushInfo = notiInfo;
                showAds(info);
            }
        } else {
            // Empty on a plain launch, so leaving through an ad (skip, countdown end or
            // PushJumpEvent) calls processPush with an empty payload and reaches HomeActivity or
            // LoginActivity, not the guide.
            mSavedPushInfo = "";

            /* 加载应用配置 */
            mPreferences = getSharedPreferences("Config", 0);

            initImageLoaderConfig();// 初始化ImageLoader
            initAllData();

            // 如果有广告，显示广告，没广告跳转到下一页面
            if (info != null) {
                showAds(info);
            } else {
                // With no ad, message 1003 sends the user through goToGuide after a one-second
                // pause.
                mHanlder.sendEmptyMessageDelayed(1003, 1000);
            }
        }
    }

    private void initAllData() {
        // Defaults to true when the key is absent, as on a first install or after the Config prefs
        // are cleared.
        mFirstUse = mPreferences.getBoolean("isFristUse250", true);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // rect.top is the top of the visible frame below the status bar. With screenHeight 1920 and
        // rect.top 72, heightBelowStatusBar is 1848 and the stored statusBar value is 72.
        AppState.heightBelowStatusBar = AppState.screenHeight - rect.top;
        // Width, height and the status bar offset are persisted in the screen prefs; this runs
        // after DensityUtil.initScreenSize has been called in initSplashData.
        mSpScreen = getSharedPreferences("screen", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSpScreen.edit();
        editor.putFloat("width", AppState.screenWidth);
        editor.putFloat("height", AppState.screenHeight);
        editor.putFloat("statusBar", rect.top);
        editor.commit();
        // The flag is cleared in prefs straight away, but mFirstUse keeps true for this run, so
        // goToGuide still treats the launch as first use.
        if (mFirstUse) {
            SharedPreferences.Editor editor4 = mPreferences.edit();
            editor4.putBoolean("isFristUse250", false);
            editor4.commit();
        }

        // Only in debuggable builds are the saved debug class id and the floating-log switch
        // restored from the debugOpenClass prefs.
        if (DeviceInfo2.isDebuggable(this)) {
            // 读取保存的自定义调试课程信息
            /* 从sp里读课程id */
            ConfigDebugActivity.DebugConfig.openClassId = SharedPreferenceUtil.getStringValueFromSP(
                    "debugOpenClass", "debugOpenClassId");
            ConfigDebugActivity.DebugConfig.logFloatOpen = SharedPreferenceUtil.getBooleanValueFromSP(
                    "debugOpenClass", "isLogFloatOpen");
            FloatLogger.getInstance().setEnabled(ConfigDebugActivity.DebugConfig.logFloatOpen);
        }
    }


    /**
     * Set only by showAds, which is also the only place the image is made visible; onClick reads
     * its link and title when the image is tapped.
     */
    private SplashAdCache.SplashAd mInfo;

    /**
     * 加载开机广告
     */
    private void showAds(SplashAdCache.SplashAd info) {
        mImg.setVisibility(View.VISIBLE);
        mSkip.setVisibility(View.VISIBLE);
        mImg.setImageBitmap(info.bitmap);
        // The label starts from mTime, and each 1001 message handled in handleMsg counts it down
        // once per second.
        mSkip.setText("跳过 " + mTime);
        this.mInfo = info;
        mHanlder.sendEmptyMessageDelayed(1001, 1000);

        // From API 19 the skip button is pushed down by the status bar height so it is not covered
        // by the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            /* 适配沉浸式状态栏 */
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSkip.getLayoutParams();
            layoutParams.topMargin += SystemBarHelper.getStatusBarHeight(this);
            mSkip.requestLayout();

        }
    }


    /**
     * Push payload to forward once the ad is done; it is empty on a plain launch.
     */
    private String mSavedPushInfo;

    private void processPush(String notiInfo) {
        Intent it;
        // isLoggedIn true goes to HomeActivity, otherwise LoginActivity. Either way notiInfo is
        // forwarded and the splash finishes.
        if (AppState.isLoggedIn) {
            it = new Intent(this, HomeActivity.class);
            LevelLogger.info("SplashActivity", "跳转至HomeActivity5555");
        } else {
            it = new Intent(this, LoginActivity.class);
        }

        it.putExtra("notiInfo", notiInfo);
        startActivity(it);
        finish();
    }

    /**
     * handler接收消息
     */
    @Override
    public void handleMsg(Message msg) {

        // Delayed messages can still arrive after a navigation has called finish, and this guard
        // stops a second startActivity.
        if (isFinishing())
            return;

        if (msg.what == 1001) {
            mTime--;
            // Tick example: the first two ticks take mTime from 3 to 2 and then to 1, update the
            // label and re-post 1001; the third reaches 0 and forwards the saved payload, logged
            // as an ad shown without interaction.
            if (mTime <= 0) {
                MobclickAgent.onEvent(getApplicationContext(), "Loadad", "展示未操作");
                processPush(mSavedPushInfo);
            } else {
                mSkip.setText("跳过 " + mTime);
                mHanlder.sendEmptyMessageDelayed(1001, 1000);
            }
        } else if (msg.what == 1003) {
            goToGuide();
        }
    }

    /**
     * 跳转到引导页
     */
    private void goToGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        // Three outcomes: first use opens GuideActivity with no extra; a later run with userSource
        // "y" goes straight to HomeActivity; any other later run opens GuideActivity with
        // splashtogide set.
        if (!mFirstUse) {
            if ("y".equals(AppState.userSource)) {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                finish();
                return;
            } else {
                intent.putExtra("splashtogide", true);
            }
        }
        startActivity(intent);
        finish();
    }


    /**
     * 界面点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip) {
            // Both pending messages are removed so the countdown or the guide jump cannot navigate
            // a second time after a skip.
            mHanlder.removeMessages(1001);
            mHanlder.removeMessages(1003);
            MobclickAgent.onEvent(getApplicationContext(), "Loadad", "点击跳过");

            processPush(mSavedPushInfo);
        } else if (v.getId() == R.id.img) {
            MobclickAgent.onEvent(getApplicationContext(), "Loadad", "点击进入详情");
            mHanlder.removeMessages(1001);
            mHanlder.removeMessages(1003);

            // Valid here because the image only becomes visible in showAds, which also sets mInfo.
            String link = mInfo.link;
            if (link.startsWith("51talk://")) { // 跳转原生界面
                Intent it = new Intent(this, PostDetailActivity.class);
                String post_id = DensityUtil.getPostId(link);
                it.putExtra("enterHomeOnExit", true);
                it.putExtra("post_id", post_id);
                startActivity(it);
            } else { // 跳转网页
                GuideACACtivity.Params params = new GuideACACtivity.Params();
                params.url = mInfo.link;
                params.title = mInfo.title;
                params.pushInfo = mSavedPushInfo;
                params.enterHomeOnExit = true;
                params.addShareParamOnEntry = true;

                DensityUtil.startWebActivity(this, params);
            }
            DataCollect.onPvEvent(this, "PG_APP_start_AD");
        }
    }

    /* 屏蔽返回键 */
    @Override
    public void onBackPressed() {
    }

    /**
     * 初始化ImageLoader
     */
    private void initImageLoaderConfig() {
        // Thread priority NORM_PRIORITY - 2 is 3. LIFO loads the most recently requested images
        // first, disc cache files are named by an MD5 of the URI, and only one decoded size per
        // image is kept in memory. Only the plain-launch path runs this setup.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking are opened here and closed in onPause, so the two must
        // stay paired.
        MobclickAgent.onPageStart(SplashActivity.class.getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SplashActivity.class.getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Subscribe
    public void onEventMainThread(PushJumpEvent event) {
        // An event with proceed false is ignored; with true, the splash is left through
        // processPush with the saved payload.
        if (event.proceed) {
            processPush(mSavedPushInfo);
        }
    }

    /**
     * Event carrying the go-on flag that onEventMainThread checks.
     */
    public static class PushJumpEvent {
        public boolean proceed;

        public PushJumpEvent(boolean proceed) {
            this.proceed = proceed;
        }
    }

    @Override
    protected boolean needEventBus() {
        // Returning true opts this activity in to EventBus, which onEventMainThread needs in order
        // to receive PushJumpEvent.
        return true;
    }
}
