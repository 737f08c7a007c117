/*
 * Application class that runs the app's startup and holds shared app state. onCreate first checks
 * that it runs in the package's main process, and only there fills AppState from the APK and saved
 * preferences, sets up logging, analytics, crash reporting and skins, then logs the saved user in
 * to the signalling client. That client's events go through mClientListener to the registered
 * ISdkListener call screens, and an incoming call opens the ringing screen. Log files are uploaded
 * through MyUploadTask, which deletes each file once it is sent and reports the upload. Three
 * typed listener sets are filled and fired through an int type code.
 */
package com.gardenor.dasheng.core.app;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meituan.android.walle.WalleChannelReader;
import com.gardenor.ac.classroom.launch.ReportRunnable;
import com.gardenor.afast.application.AfastApplication;
import com.gardenor.afast.log.Logger;
import com.gardenor.dasheng.callback.AppointSuccessListener;
import com.gardenor.dasheng.callback.ChangeMaterialListener;
import com.gardenor.dasheng.callback.MemoryConditionListener;
import com.gardenor.dasheng.config.ApiConstants;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.core.ActivityManager;
import com.gardenor.dasheng.social.Data.UploadTask;
import com.gardenor.dasheng.social.Data.UploadTask.UploadCallback;
import com.gardenor.dasheng.social.SocialManager;
import com.gardenor.dasheng.task.ApkDownloader;
import com.gardenor.dasheng.task.AppInfoTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.WeakSet;
import com.gardenor.log.LogSessionWriter;
import com.gardenor.userevent.DataCollect;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.bean.g;
import com.gardenor.ac.IncomingCallActivity;
import com.yy.sdk.IClientListener;
import com.yy.sdk.YYMobileClient;
import com.yy.sdk.YYMobileSDK;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import skin.support.SkinCompatManager;

@SuppressLint("NewApi")
public class MainApplication extends AfastApplication {

    //初始化activity管理栈
    private ActivityManager mActivityManager = null;
    /**
     * Set only in onCreate's main-process branch, so inst() and getInstance() return null before
     * that and in any other process of the app.
     */
    private static MainApplication mApplication;
    /**
     * Raw display size in pixels as read in onCreate, unlike AppState's copy, which initAppInfo
     * swaps so the width is the shorter side.
     */
    public static int screenWidth;
    public static int screenHeight;
    String logPath = null;
    File logFile = null;
    private static final String TAG = MainApplication.class.getSimpleName();
    /**
     * Build.VERSION.SDK_INT, stored in onCreate.
     */
    public static int apiLeval;
    private int currentIndex = 0;
    public static final int app = 1;
    /** The call in progress of the other-version call screens, null when there is none. */
    public Call mCurrentCall;
    /** The signalling client (com.yy.sdk) of the call screens; initSDK logs the user in. */
    public YYMobileClient mMobileSdk;
    /** The call screen shows its call figures. */
    public static boolean sDebug;
    /** Set when a call ends: the next call's chat starts empty. */
    private boolean mNewCall = true;
    /**
     * A CopyOnWriteArrayList, so a screen can add or remove itself from inside a callback without
     * breaking the dispatch loops in mClientListener.
     */
    private final List<ISdkListener> mSdkListeners = new CopyOnWriteArrayList<ISdkListener>();

    /** A call screen's share of the signalling client's events. */
    public interface ISdkListener {
        void onSdkStarted();

        void onSdkFail(YYMobileSDK.ClientError error);

        void onSdkReconnecting();

        void onSdkTransmitMessageRes(int seq, YYMobileSDK.TrasmitMessageRes res);

        void onSdkRecvTransmitMessage(String userId, String message);

        void onCreateGroupResult(Group group, boolean isRequest);

        void onFetchAllGroupInfoRes(List rooms, boolean isRequest);
    }

    /**
     * Created on first addListener for type 0, 1 or 2. Until then notifyListeners and
     * removeListener do nothing for that type.
     */
    private WeakSet<AppointSuccessListener> mAppointListeners;
    private WeakSet<ChangeMaterialListener> mMaterialListeners;
    private WeakSet<MemoryConditionListener> mMemoryConditionListeners;

    public static MainApplication getInstance() {
        return inst();
    }

    /**
     * Type codes shared by addListener, removeListener and notifyListeners. Any other value is
     * ignored by all three.
     */
    public static final int CALLBACK_TYPE_APPOINT_FINISH = 0;
    public static final int CALLBACK_TYPE_CHANGE_MATERIAL = 1;
    public static final int CALLBACK_TYPE_MEMORY_CONDITION = 2;

    /**
     * Fires one callback per listener in the set that matches type. The memory-condition listeners
     * always receive 0 as their argument.
     */
    public void notifyListeners(int type) {
        if (type == CALLBACK_TYPE_APPOINT_FINISH && mAppointListeners != null) {

            // Null entries from the iterator are skipped rather than called.
            for (Iterator<AppointSuccessListener> listener = mAppointListeners.iterator(); listener.hasNext(); ) {
                AppointSuccessListener l = listener.next();
                if (l != null)
                    l.onAppointSuccess();
            }
        }

        if (type == CALLBACK_TYPE_CHANGE_MATERIAL && mMaterialListeners != null) {

            for (Iterator<ChangeMaterialListener> listener = mMaterialListeners.iterator(); listener.hasNext(); ) {
                ChangeMaterialListener l = listener.next();
                if (l != null)
                    l.onChangeMaterial();
            }
        }

        if (type == CALLBACK_TYPE_MEMORY_CONDITION && mMemoryConditionListeners != null) {

            for (Iterator<MemoryConditionListener> listener = mMemoryConditionListeners.iterator(); listener.hasNext(); ) {
                MemoryConditionListener l = listener.next();
                if (l != null)
                    l.onMemoryCondition(0);
            }
        }
    }


    /**
     * 添加回调函数
     */
    public void addListener(Object object, int type) {

        // The set for the type is created even when object does not implement the matching
        // interface. Such an object is then left out with no error.
        if (type == CALLBACK_TYPE_APPOINT_FINISH) {
            if (mAppointListeners == null) {
                mAppointListeners = new WeakSet<AppointSuccessListener>();
            }
            if (object instanceof AppointSuccessListener) {
                mAppointListeners.add((AppointSuccessListener) object);
            }
        } else if (type == CALLBACK_TYPE_CHANGE_MATERIAL) {
            if (mMaterialListeners == null) {
                mMaterialListeners = new WeakSet<ChangeMaterialListener>();
            }
            if (object instanceof ChangeMaterialListener) {
                mMaterialListeners.add((ChangeMaterialListener) object);
            }
        } else if (type == CALLBACK_TYPE_MEMORY_CONDITION) {
            if (mMemoryConditionListeners == null) {
                mMemoryConditionListeners = new WeakSet<MemoryConditionListener>();
            }
            if (object instanceof MemoryConditionListener) {
                mMemoryConditionListeners.add((MemoryConditionListener) object);
            }
        }
    }

    /**
     * 删除监听
     */
    public void removeListener(Object object, int type) {

        // Also a no-op when no listener of that type was ever added, since the set is still null.
        if (type == CALLBACK_TYPE_APPOINT_FINISH && mAppointListeners != null) {
            if (object instanceof AppointSuccessListener) {
                mAppointListeners.remove((AppointSuccessListener) object);
            }
        } else if (type == CALLBACK_TYPE_CHANGE_MATERIAL && mMaterialListeners != null) {
            if (object instanceof ChangeMaterialListener) {
                mMaterialListeners.remove((ChangeMaterialListener) object);
            }
        } else if (type == CALLBACK_TYPE_MEMORY_CONDITION && mMemoryConditionListeners != null) {
            if (object instanceof MemoryConditionListener) {
                mMemoryConditionListeners.remove((MemoryConditionListener) object);
            }
        }
    }

    // 判断是否是主进程
    private boolean isPkgMainProc() {
        // Finds this process's entry by pid and compares its process name to the package name. It
        // returns false when no entry with our pid is found.
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> allProcInfos = am.getRunningAppProcesses();
        String pkgName = getPackageName();
        int mpid = android.os.Process.myPid();
        for (android.app.ActivityManager.RunningAppProcessInfo procInfo : allProcInfos) {
            // find the same process id and check whether its process name equals the package name
            if (procInfo.pid == mpid) {
                if (pkgName.equals(procInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before onCreate runs, so classes outside the primary dex
        // can be loaded during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Work for the main process is split around super.onCreate. AppState, logging flags and
        // analytics settings are ready before the base class starts, and the rest runs after it.
        // Other processes only reach the final analytics call.
        boolean isMainProcess = isPkgMainProc();
        if (isMainProcess) {
            AppState.application = this;
            initAppInfo();
            getCacheUserInfo();
            mApplication = this;
            ServerConfig.initServerUrl(this);
            LogUtil.init(this, new LogSessionWriter());
            // The debug flag follows whether the installed build is debuggable. It also drives
            // LevelLogger, analytics mode, event collection and whether initBugly runs.
            ConfigDebugActivity.DebugConfig.debugEnabled = LogUtil.debugEnabled = DeviceInfo2.isDebuggable(this);
            DensityUtil.init();
            LevelLogger.setEnabled(LogUtil.debugEnabled);
            com.umeng.analytics.AnalyticsConfig.setAppkey("");
            com.umeng.analytics.AnalyticsConfig.setChannel(AppState.channel);
            com.umeng.analytics.MobclickAgent.b(!LogUtil.debugEnabled);
            DataCollect.setDebugMode(LogUtil.debugEnabled);
            g.b().b("");
            SkinCompatManager.init(this).addInflater(new skin.support.widget.flycotablayout.SkinFlycoTabLayoutInflater());

        }
        // Runs in every process, including those that skip both initialization blocks.
        super.onCreate();
        if (isMainProcess) {
            mActivityManager = ActivityManager.getScreenManager();
            DensityUtil.initContext(getApplicationContext());
            Logger.setDeBug(true);
            initBugly();
            mApplication = this;
            apiLeval = Build.VERSION.SDK_INT;
            screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            screenHeight = this.getResources().getDisplayMetrics().heightPixels;
            SocialManager.getInstance();// 初始化分享管理
            mMobileSdk = YYMobileSDK.getSDKClient(this);
            // The client is created in every main-process start, but login happens only for a
            // saved logged-in user. Otherwise initSDK must be called later, after login.
            if (AppState.isLogin()) {
                initSDK();
            }
        }
        // Runs whatever the process, after both main-process blocks.
        com.umeng.analytics.MobclickAgent.d(this);
    }

    //bugly主动上报
    private static void initBugly() {
        // Depends on onCreate having set LogUtil.debugEnabled and, through initAppInfo,
        // AppState.channel first. Debuggable builds skip crash reporting entirely.
        if (LogUtil.debugEnabled)
            return;
        CrashReport.setIsDevelopmentDevice(getApplication(), false);
        CrashReport.setAppChannel(getApplication(), AppState.channel);
        CrashReport.initCrashReport(getApplication(), "", false);
    }

    /**
     * Returns the instance stored by onCreate, or null before that and outside the main process.
     */
    public static MainApplication inst() {
        return mApplication;
    }

    /** Logs the saved user in to the signalling servers; its events reach the call screens. */
    public void initSDK() {
        // Needs mMobileSdk, which onCreate sets only in the main process. The listener is added
        // before login, so the client's start or failure callbacks reach the call screens. The
        // user id is used both as login name and as the last argument.
        mMobileSdk.addClientListener(mClientListener);
        mMobileSdk.login(getPackageName(), "", YYMobileSDK.AuthType.TYPE_USERNAME, loadLoginedName(),
                AppState.userId);
    }

    /** The logged-in user's id. */
    public String loadLoginedName() {
        return AppState.userId;
    }

    /** The user at the other end of the call, empty when there is no call. */
    public static String getOtherName() {
        // Reads mCurrentCall, which onIncomingCall sets. The call stays in place until other code
        // clears the field.
        Call call = inst().mCurrentCall;
        return call == null ? "" : call.getRemoteUserId();
    }

    public boolean isNewCall() {
        return mNewCall;
    }

    public void setNewCall(boolean newCall) {
        mNewCall = newCall;
    }

    /**
     * A listener receives every event forwarded by mClientListener until it is removed, so a
     * screen should remove itself when it closes.
     */
    public void addSdkListener(ISdkListener listener) {
        mSdkListeners.add(listener);
    }

    public void removeSdkListener(ISdkListener listener) {
        mSdkListeners.remove(listener);
    }

    /** Removes the notice of the given id. */
    public void clearNotify(int id) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** Hands the client's events on to the call screens; an incoming call opens the ringing screen. */
    private final IClientListener mClientListener = new IClientListener() {
        // Each forwarding callback loops over the current snapshot of mSdkListeners and passes its
        // arguments on unchanged.
        public void onClientStarted() {
            for (ISdkListener l : mSdkListeners) {
                l.onSdkStarted();
            }
        }

        // Kicked, one-to-one message, user-query, group-call and missed-call events are not passed
        // on to the call screens.
        public void onClientKicked() {
        }

        public void onClientFailed(YYMobileSDK.ClientError error) {
            for (ISdkListener l : mSdkListeners) {
                l.onSdkFail(error);
            }
        }

        public void onClientRecvTransmitMessage(String peerUserName, String message) {
            for (ISdkListener l : mSdkListeners) {
                l.onSdkRecvTransmitMessage(peerUserName, message);
            }
        }

        public void onClientTransmitMessageRes(int requestID, YYMobileSDK.TrasmitMessageRes result) {
            for (ISdkListener l : mSdkListeners) {
                l.onSdkTransmitMessageRes(requestID, result);
            }
        }

        public void onClientReconnecting() {
            for (ISdkListener l : mSdkListeners) {
                l.onSdkReconnecting();
            }
        }

        public void on1v1MessageRes(long callId, String toUserName, byte[] message, long messageId,
                YYMobileSDK.MSG_DIRECTION direction, YYMobileSDK.MSG_FAILED_REASON reason) {
        }

        public void onUserQueryResult(String userId, YYMobileSDK.UserState stateInfo) {
        }

        public void onIncomingCall(Call call) {
            // The call is stored before the screen starts, so the ringing screen can read it
            // through mCurrentCall or getOtherName. The new-task flag is needed because the
            // activity is started from the application context, not from an activity.
            mCurrentCall = call;
            startActivity(new Intent(MainApplication.this, IncomingCallActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        public void onIncomingGroupCall(GroupCall call) {
        }

        public void onMissIncomingCall(String sessionId) {
        }

        public void onCreateGroupResult(Group group, boolean isSuc) {
            for (ISdkListener l : mSdkListeners) {
                l.onCreateGroupResult(group, isSuc);
            }
        }

        public void onFetchAllGroupInfoRes(List listGroup, boolean isSuc) {
            for (ISdkListener l : mSdkListeners) {
                l.onFetchAllGroupInfoRes(listGroup, isSuc);
            }
        }
    };

    /**
     * 程序版本信息初始化
     */
    private void initAppInfo() {
        //设备维度信息初始化
        DisplayMetrics phone = getResources().getDisplayMetrics();
        // Orders the size so the width is always the shorter side whatever the start-up
        // orientation. For example, 1920 by 1080 becomes width 1080 and height 1920.
        AppState.screenWidth = phone.widthPixels;
        AppState.screenHeight = phone.heightPixels;
        if (AppState.screenWidth > AppState.screenHeight) {
            float t = AppState.screenWidth;
            AppState.screenWidth = AppState.screenHeight;
            AppState.screenHeight = t;
        }
        String appversion = DeviceInfo2.getVersionName(this);
        String channel = getApplicationChannel();
        AppState.versionName = appversion;
        AppState.appVersion = appversion;
        AppState.channel = channel;
        // A null device id is replaced by a fixed default, so later readers of AppState.deviceId
        // never get null.
        if (AppState.deviceId == null) {
            AppState.deviceId = "";
        }
        AppState.deviceModel = Build.MODEL;
        // Saves version and channel with commit, which writes to disk before returning, rather
        // than with apply.
        SharedPreferences sharedPreferences = getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("version", appversion);
        editor.putString("channel", channel);
        editor.commit();
    }

    /**
     * 获取登陆信息及用户阶段、用户来源
     */
    private void getCacheUserInfo() {
        // 初始化缓存信息
        SharedPreferences sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences("userstage", MODE_PRIVATE);
        // With nothing saved, the user counts as logged out and the id, purchase state and source
        // are empty strings. onCreate reads isLogin from here before it decides whether to run
        // initSDK.
        boolean isLogin = sharedPreferences.getBoolean("isLogin", false);
        String userid = sharedPreferences.getString("user_id", "");
        String userIsBuy = sp.getString("userIsBuy", "");
        String userIsCheck = sp.getString("userIsCheck", "");
        AppState.userId = userid;
        AppState.userBuyState = userIsBuy;
        AppState.userSource = userIsCheck;
        AppState.isLoggedIn = isLogin;
    }

    /**
     * 读取Apk渠道号
     */
    private String getApplicationChannel() {
        // Any exception from the channel reader is printed and leaves the default value, so
        // startup goes on without a channel.
        String appchannel = "";
        try {
            appchannel = WalleChannelReader.getChannel(this, "");
            Log.i(TAG, "获取到的渠道号:" + appchannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appchannel;
    }

    /**
     * 初始化下载资源目录
     */
    private void initDownManager() {
        //pdf文件保存路径
        String pdfDir;
        // Uses external storage when it is mounted, and otherwise a folder under the app's
        // internal data directory. The PDF and log folders always sit side by side under the same
        // parent.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pdfDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "" + File.separator + "PDF";
            //log目录
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "" + File.separator + "LOG";
        } else {
            pdfDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + getPackageName()
                    + File.separator + "" + File.separator + "PDF";
            logPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + getPackageName()
                    + File.separator + "" + File.separator + "LOG";
        }
        LevelLogger.info("", ">>>>>" + pdfDir);
        File file = new File(pdfDir);
        // A plain file at the PDF path would stop mkdirs from making the directory, so it is
        // removed first.
        if (file.isFile()) {
            file.delete();
        }
        // mkdirs returns false also when the directory already exists, hence the isDirectory
        // check. Only when the directory can neither be made nor found does the process exit.
        if (!file.mkdirs() && !file.isDirectory()) {
            System.exit(0);
            return;
        }
        File logfile = new File(logPath);
        if (!logfile.exists()) {
            logfile.mkdirs();
        }
        // log文件
        String fileName = "";
        // If formatting throws, the name stays at its starting value and the log file is named
        // only by its suffix.
        try {
            fileName = DateUtil.format(System.currentTimeMillis(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        logFile = new File(logfile, fileName + ".txt");
    }

    /**
     * Activity管理类
     */
    public ActivityManager getActivityManager() {
        return mActivityManager;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    private HashMap<String, String> mTimeID;

    /**
     * 构建时间字符串到操作上课时间的id的映射
     */
    private void createTimeToIdMapping() {
        // Maps each half-hour "HH:mm" slot of the day to an id from 1 to 48. The id is hours times
        // 2, plus 1 for ":30", plus 1. For example "13:30" gives 13×2+1+1 = 28.
        mTimeID = new HashMap<String, String>(48);
        mTimeID.put("00:00", "1");
        mTimeID.put("00:30", "2");
        mTimeID.put("01:00", "3");
        mTimeID.put("01:30", "4");
        mTimeID.put("02:00", "5");
        mTimeID.put("02:30", "6");
        mTimeID.put("03:00", "7");
        mTimeID.put("03:30", "8");
        mTimeID.put("04:00", "9");
        mTimeID.put("04:30", "10");
        mTimeID.put("05:00", "11");
        mTimeID.put("05:30", "12");
        mTimeID.put("06:00", "13");
        mTimeID.put("06:30", "14");
        mTimeID.put("07:00", "15");
        mTimeID.put("07:30", "16");
        mTimeID.put("08:00", "17");
        mTimeID.put("08:30", "18");
        mTimeID.put("09:00", "19");
        mTimeID.put("09:30", "20");
        mTimeID.put("10:00", "21");
        mTimeID.put("10:30", "22");
        mTimeID.put("11:00", "23");
        mTimeID.put("11:30", "24");
        mTimeID.put("12:00", "25");
        mTimeID.put("12:30", "26");
        mTimeID.put("13:00", "27");
        mTimeID.put("13:30", "28");
        mTimeID.put("14:00", "29");
        mTimeID.put("14:30", "30");
        mTimeID.put("15:00", "31");
        mTimeID.put("15:30", "32");
        mTimeID.put("16:00", "33");
        mTimeID.put("16:30", "34");
        mTimeID.put("17:00", "35");
        mTimeID.put("17:30", "36");
        mTimeID.put("18:00", "37");
        mTimeID.put("18:30", "38");
        mTimeID.put("19:00", "39");
        mTimeID.put("19:30", "40");
        mTimeID.put("20:00", "41");
        mTimeID.put("20:30", "42");
        mTimeID.put("21:00", "43");
        mTimeID.put("21:30", "44");
        mTimeID.put("22:00", "45");
        mTimeID.put("22:30", "46");
        mTimeID.put("23:00", "47");
        mTimeID.put("23:30", "48");
    }

    /**
     * Static, so the value is shared by all callers and lasts only as long as the process.
     */
    private static String freeCourID = "";

    public static String getFreeCourID() {
        return freeCourID;
    }

    public static void setFreeCourID(String freeCourID) {
        MainApplication.freeCourID = freeCourID;
    }

    public HashMap<String, String> getmTimeID() {
        // Builds the map on first use. Callers get the same mutable map each time afterwards.
        if (null == mTimeID) {
            createTimeToIdMapping();
        }
        return mTimeID;
    }

    public void uploadYYLogAsync() {
        // Defaults to uploading only the logs of the current session.
        uploadYYLogAsync(true);
    }

    /** Runs the uploads one after another, off the calling thread. */
    private final ExecutorService mLogUploader = Executors.newSingleThreadExecutor();

    public void uploadYYLogAsync(final boolean is) {
        // The single-thread executor runs upload batches one at a time in order, so two calls
        // never scan and upload the same directory at once.
        mLogUploader.execute(new Runnable() {
            @Override
            public void run() {
                File logDir = DeviceInfo2.getLogDir();
                upYYLog(logDir, is, null);
                uploadBlitzLog();
            }
        });
    }

    /**
     * 扫描log目录下的log并将之发送至云端 (耗时操作，请调用异步方法完成操作)
     */
    public void uploadLogs() {
        File logDir = DeviceInfo2.getLogDir();
        upYYLog(logDir, false, null);
        uploadBlitzLog();
    }

    /**
     * 手动调用一下，将blitz_ua中的log也上传上来
     */
    public void uploadBlitzLog() {
        // Two fixed log files are checked. Each one that exists is uploaded on the calling thread
        // with index 0 or 1 and a total of 2.
        File log = new File(ApiConstants.EXTERNAL_APP_DIR_PATH + "acme.log.blitz_ua.log");
        File log2 = new File(ApiConstants.EXTERNAL_APP_DIR_PATH + "acme.log.sdk8.log_0");
        File[] logs = new File[]{log, log2};
        int numFiles = logs.length;
        for (int i = 0; i < numFiles; i++) {
            File file = logs[i];
            if (file != null && file.exists()) {
                String lastModifyDate = "";
                try {
                    lastModifyDate = DateUtil.format(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
                } catch (Exception e) {
                }
                LevelLogger.debug("", file.getAbsolutePath() + "");
                // The flag carries user id, file time, kind "2", index and total. onUploadComplete
                // reads the first three.
                MyUploadTask task = new MyUploadTask(new String[]{AppState.userId, lastModifyDate, "2",
                        String.valueOf(i), String.valueOf(2)}, null, file.getAbsolutePath());
                task.savedFileName = file;
                task.run();
            }
        }
    }

    public void upYYLog(File logDir, boolean is, UploadCallback callback) {
        // Returns at once when the directory cannot be listed. Each file is uploaded on the
        // calling thread, one after another, through task.run().
        String[] logFile = logDir.list();
        if (logFile == null) {
            return;
        }
        int count = logFile.length;
        // With is true only names containing "--" plus the session key and ".txt" are uploaded.
        // With is false every non-empty file is taken.
        String key = is ? "--" + AppState.buildSessionKey() + ".txt" : "";
        // Counted with the same filters as the loop below, so the total sent with each task
        // matches the number of tasks created if the directory does not change meanwhile.
        int should = countShouldUploadLogs(logDir, is);
        for (int i = 0; i < count; i++) {
            if (logFile[i] == null)
                continue;
            if (is && !logFile[i].contains(key))
                continue;
            // The text before the first "--" is taken as a timestamp in seconds. A 13-digit
            // millisecond prefix is cut to its first 10 digits. A name without "--" gets the
            // current time in seconds.
            String[] nameParts = logFile[i].split("--");
            String date;
            if (nameParts.length < 2) {
                date = String.valueOf(System.currentTimeMillis() / 1000);
            }
            else {
                date = nameParts[0];
                if (date.length() > 10) {
                    date = date.substring(0, 10);
                }
            }

            // 日志时间取自文件名中的秒级时间戳
            File file = new File(logDir, logFile[i]);
            // Vanished, empty and directory entries are skipped, so they are never sent or
            // deleted.
            if (!file.exists() || file.length() <= 0L || file.isDirectory()) {
                continue;
            }
            String lastModifyDate = "";
            try {
                // Seconds are multiplied by 1000 for DateUtil. An exception leaves the date empty,
                // but the file is still uploaded.
                long time = DensityUtil.parseTime(date, 0L) * 1000L;
                lastModifyDate = DateUtil.format(time, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {

            }

            LevelLogger.debug("", file.getAbsolutePath() + "");
            MyUploadTask task;
            // The index is the position in the directory listing, so skipped names leave gaps and
            // indexes do not always run from 0 to should minus 1.
            task = new MyUploadTask(new String[]{AppState.userId, lastModifyDate, "2", String.valueOf(i),
                    String.valueOf(should)}, callback, file.getAbsolutePath());

            task.savedFileName = file;
            task.run();
        }
    }

    /**
     * 扫描log目录下的指定名字的log数量
     */
    public int countShouldUploadLogs(File logDir, boolean is) {
        // Repeats upYYLog's filters for the null listing, session key, and missing, empty or
        // directory entries, and counts what remains instead of uploading it.
        String[] logFile = logDir.list();
        if (logFile == null) {
            return 0;
        }
        int count = logFile.length;
        String key = is ? "--" + AppState.buildSessionKey() + ".txt" : "";
        int total = 0;
        for (int i = 0; i < count; i++) {
            if (logFile[i] == null)
                continue;
            if (is && !logFile[i].contains(key))
                continue;

            String[] nameParts = logFile[i].split("--");
            String date;
            if (nameParts.length < 2) {
                date = String.valueOf(System.currentTimeMillis() / 1000);
            }
            else {
                date = nameParts[0];
                if (date.length() > 10) {
                    date = date.substring(0, 10);
                }
            }

            File file = new File(logDir, logFile[i]);
            if (!file.exists() || file.length() <= 0L || file.isDirectory()) {
                continue;
            }
            String lastModifyDate = "";
            try {
                long time = DensityUtil.parseTime(date, 0L) * 1000L;
                lastModifyDate = DateUtil.format(time, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
            }

            ++total;
        }
        return total;
    }

    /**
     * Upload task used both for log files and for crash files. When no other callback is given it
     * handles its own result: it deletes the local file on success and reports the upload.
     */
    public static class MyUploadTask extends UploadTask implements UploadCallback {

        /** Makes the names of log files uploaded in the same millisecond differ. */
        private static final Random RANDOM = new Random();

        /**
         * The local file to delete after a successful upload. If it is left null, nothing is
         * deleted.
         */
        public File savedFileName;

        public MyUploadTask(Object flag, UploadCallback callback, String path) {
            super(flag, callback, path);
        }

        @Override
        public void onUploadComplete(boolean result, Object flag, String fullName) {
            // On failure nothing happens, so the file stays in place and is picked up again by the
            // next scan.
            if (result) {
                /** 上传成功*/
                Log.e("shangke", "send " + (savedFileName == null ? "" : savedFileName.getAbsolutePath()) + "" + fullName);
                if (savedFileName != null)
                    savedFileName.delete();
                // Assumes flag is a String array with at least three entries: user id, date and
                // kind ("1" for crash files, "2" for logs). The report is sent on its own thread
                // so the callback returns at once.
                String[] temp = (String[]) flag;
                //提交上传成功给服务器
                ReportRunnable report = new ReportRunnable();
                report.reportType = temp[0];
                report.context = MainApplication.inst();
                report.reportValue = fullName;
                report.reportRole = temp[1];
                report.reportAction = temp[2];
                new Thread(report).start();
            }
        }

        @Override
        protected UploadCallback getCallback() {
            // When mCbRef is null, the task acts as its own callback and onUploadComplete handles
            // the result.
            return mCbRef != null ? mCbRef.get() : this;
        }

        @Override
        protected String getSavePath() {
            // 文件名称
            Calendar date = Calendar.getInstance();
            // Day and month are zero-padded to two digits. Calendar.MONTH counts from 0, hence the
            // +1, so March 5 gives "03" and "05".
            int day = date.get(Calendar.DAY_OF_MONTH);
            String dayText = String.valueOf(day);
            if (day <= 9) {
                dayText = "0" + dayText;
            }
            int month = date.get(Calendar.MONTH) + 1;
            String monthText = String.valueOf(month);
            if (month <= 9) {
                monthText = "0" + monthText;
            }
            String path = "51talkAndroid/class_log/";
            String sysTime = String.valueOf(System.currentTimeMillis());
            // The remote name is the fixed folder, then year-month-day, then the current
            // milliseconds with a random non-negative int appended, and ".txt".
            String filename = path + date.get(Calendar.YEAR) + "-" + monthText + "-" + dayText + "/" + sysTime
                    + RANDOM.nextInt(Integer.MAX_VALUE) + ".txt";
            return filename;
        }
    }

    /**
     * True while a download is running. It is shared with ApkDownloader, and while it stays true
     * startUpdate starts nothing new.
     */
    private final AtomicBoolean mUpdateRunning = new AtomicBoolean(false);
    /**
     * Built on the first startUpdate only, so later calls reuse the first download URL and ignore
     * their own.
     */
    private Runnable mUpdateRunnable;

    public void startUpdate(String downloadUrl) {
        if (mUpdateRunnable == null) {
            mUpdateRunnable = new ApkDownloader(downloadUrl, AppInfoTask.createNotificationBuilder(this),
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), this, mUpdateRunning);
        }
        // 如果当前没有下载，开始下载
        if (mUpdateRunning.compareAndSet(false, true)) {
            // The flag is set before the thread starts, so two close calls cannot both start a
            // download.
            new Thread(mUpdateRunnable, "update-apk-thread").start();
        }
    }
}
