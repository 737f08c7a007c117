package com.gardenor.dasheng.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Global state as the other-version screens name it. It is AppState (whose fields it inherits under
 * the same names: appointId, appVersion, nickName, avatar, userAvatarUrl, classLevel, isRecording,
 * screenWidth, screenHeight, channel, deviceId, userId ...) plus the flags that only those screens
 * hand to each other. Members that AppState holds under another name are read there: currentUserId
 * is userId, deviceType is clientType, version is appVersion, headsetPlugged is isHeadsetPlugged,
 * isLoggedIn() is isLogin() (which reads isLoggedIn), userType is userBuyState, avatarUrl and
 * userAvatar are userAvatarUrl, userName is nickName, token (the user id that older requests send)
 * is userId, date and time (the day and time chosen on the older teacher page) are bookDateTime
 * (date:time code), which the booking reads.
 * The rest of the older layer that those screens name stands in the build under other names:
 * core.MainApplication is core.app.MainApplication, util.ActivityAsyncTask is util.BaseAsyncTask
 * (its Callback is TaskCallback), util.CommonUtil is util.UiUtil (showNoNetToast and getImageOptions
 * are ToastUtil's), util.Logger2 and util.LogUtil2 are com.lorlator.mobile.util.Logger2 (e is error,
 * w is warn), app.AppConfig is this class and constant.AppConfig2 is AppConfig2.
 */
public class AppConfig extends AppState {

    /** Preference key of the logged-in user's id. */
    public static final String KEY_USER_ID = "user_id";
    /** Event reported when a word of the preview is added to the word book. */
    public static final String PREPARE_WORD_EVENT = "prepare_word";
    /** Key appended to the sorted request fields before the tsign digest (blanked in this tree). */
    public static String signKey = "";
    /** Prefix of the per-user preference keys. */
    public static String keyPrefix = "";
    /** Local folder of the class chat's files. */
    public static String basePath = "";

    // user and purchase
    public static String purchaseState = "";
    public static String mobileAcEnabled;
    public static String buyCardEnabled;
    public static String avatarFlag;
    public static String userAvatarFlag;
    public static String accountId;
    public static boolean avatarUpdated;
    public static boolean hasCourse;
    public static boolean isTest;

    // lesson being booked, previewed or evaluated
    public static String courseId;
    public static String subId;
    public static String topId;
    public static String jcType;
    public static String courseSource = "";
    public static String courseTimeStart;
    public static String bbsIsVideo;
    public static String type;
    public static String lessonId;
    public static String lessonType;
    public static String appointDate;
    public static String appointType;
    public static String pdfName;
    public static String evaluateText;
    public static String evaluatedTip;
    public static String teacherName;
    public static String teacherAvatarUrl;
    public static String requestType;
    public static int courseType;
    public static int hintState;
    /** The tab shown by the preview screen. */
    public static int currentTab;
    public static boolean isEvaluating;
    public static boolean isEvaluated;
    public static boolean isCollectCome;
    public static boolean canEnterClass;
    public static boolean needRefresh;
    public static boolean courseListChanged;
    public static boolean openClassAppointed;
    public static boolean needRefreshAfterClass;
    public static boolean needReloadAfterClass;
    public static boolean needUpdateAfterClass;
    /** The teacher rows handed from the teacher page to the booking screens. */
    public static List recomList;

    // the trial lesson just booked
    public static String testAppointId;
    public static String testClassTypeId;
    public static String testCourseName;
    public static String testCourseTimeStart;
    public static String testTeaName;
    public static String testTeaPic;
    public static boolean testCourseReserved;

    // class room
    public static String classId;
    public static String classStatus;
    public static String classEndState;
    public static String classEndTime;
    public static String classStartTime;
    public static String courseStartTime;
    public static String courseTime;
    public static String courseTimeKey;
    public static String callTime;
    public static String callIconTime;
    public static String callToken;
    public static String callSessionId;
    public static String lastCallTimestamp;
    public static String exitDialogSwitch;
    public static String exitStarDialogSwitch;
    public static String openClassId;
    public static int classType;
    public static int classProperty;
    public static int defaultClassProperty;
    public static int classModeType;
    public static int videoMode;
    public static int sendMode;
    public static int currentPage;
    public static int currentPageId;
    public static int currentPageIndex;
    public static int selectedPage;
    public static int teacherPage;
    public static int teacherPageIndex;
    public static int shapeGroup;
    public static int shapeIndex;
    public static int shapeState;
    public static long lastQueryMessageTime;
    public static boolean canSpeak;
    public static boolean notMuted;
    public static boolean chatEnabled;
    public static boolean classCanSpeak;
    public static boolean classChatEnabled;
    public static boolean roomChatEnabled;
    public static boolean userCanSpeak;
    public static boolean userChatEnabled;
    public static boolean userSpeakEnabled;
    public static boolean handUpEnabled;
    public static boolean isHandupEnabled;
    public static boolean micEnabled;
    public static boolean isMicEnabled;
    public static boolean isMicIdle;
    public static boolean isChatIdle;
    public static boolean isClassIdle;
    public static boolean isFreeClass;
    public static boolean chatPaused;
    public static boolean msgPagePaused;
    public static boolean inBackground;
    public static boolean hasNewMessage;
    public static boolean autoEnterClass;
    public static boolean needRelease;
    public static boolean classReleased;
    public static boolean roomReleased;
    public static boolean classReset;
    public static boolean classFinished;
    public static boolean isSmallClassClosed;
    public static boolean isPublicClassClosed;
    public static boolean isOpenClassClosed;
    public static boolean isEnterOpenClass;
    public static boolean isPushEnterOpenClass;
    public static boolean needRefreshOpenClass;
    public static boolean openClassClosed;
    public static boolean openClassDestroyed;
    public static boolean openClassEntered;
    public static boolean openClassExited;
    public static boolean openClassReserved;
    public static boolean payingOpenClass;
    public static boolean payFromOpenClass;
    public static boolean paySucceeded;
    public static boolean payReturned;
    public static Object classRoomData;
    public static Object currentCourseware;
    // shared message and page lists of the class screens (their element types are the callers')
    public static final List chatHistory = new ArrayList();
    public static final List chatMessages = new ArrayList();
    public static final List chatRecords = new ArrayList();
    public static final List classMessages = new ArrayList();
    public static final List classCache = new ArrayList();
    public static final List cachedPageList = new ArrayList();
    public static final List networkStates = new ArrayList();

    /** The trial booking goes straight to an AC class: the mobile AC switch is on. */
    public static boolean isAcClassOnly() {
        return "y".equals(mobileAcEnabled);
    }

    public static String getAppointId() {
        return appointId;
    }

    /** Tag of a saved log file: the user and the class it was written in. */
    public static String getLogFileTag() {
        return userId + "_" + appointId;
    }
}
