package com.gardenor.dasheng.config;

import android.app.Application;
import android.content.Context;

/**
 * Global state of the running app: the application, device and build facts, the logged-in
 * user's fields and the flags that screens hand to each other. MainApplication fills the
 * start values (login flag, user id, buy state, user source, channel, screen size).
 */
public class AppState {

    public static Application application;

    // device and build
    /** Screen width in pixels (portrait), set at start. */
    public static float screenWidth;
    /** Screen height in pixels (portrait), set at start. */
    public static float screenHeight;
    /** Screen height less the status bar. */
    public static float heightBelowStatusBar;
    public static float pdfMaxHeight;
    public static String versionName = "";
    public static String appVersion = "";
    /** The install channel. */
    public static String channel = "";
    /** The device id. */
    public static String deviceId = "";
    /** The device model. */
    public static String deviceModel = "";
    public static String clientType = "android";
    public static String registrationId = "";
    public static String supports = "";
    public static boolean isDebugMode;
    public static boolean needReloadBookTab = true;
    public static boolean isHeadsetPlugged;

    // login and user
    /** True when the saved login flag is set. */
    public static boolean isLoggedIn;
    /** The logged-in user's id, sent as user_id with every request. */
    public static String userId = "";
    /** "buy" or "free". */
    public static String userBuyState = "";
    /** "y" when the user skips the guide. */
    public static String userSource = "";
    public static String userNickName = "";
    /** The user's avatar url as saved in the user cache (UserCacheDao). */
    public static String cachedAvatarUrl;
    public static String avatar;
    /** The avatar url of the teacher the call-teacher screen called, set as it enters the class; nothing reads it. */
    public static String calledTeacherAvatar;
    public static String textbookPickLevel = "";
    public static String moduleNameCache = "";
    /** The user sample's isEmploy ("y" when no sample came): "y" adds the phone to the AC teaching method's texts. */
    public static String employFlag = "";
    public static String studentFlag = "";
    public static String packageFlag = "";
    public static String autoRenewYes = "";
    public static String autoRenewFlag;
    /** The user sample's evaluateCount (the count of evaluations). */
    public static String evaluateCount;
    public static String avatarSetFlag;
    public static String myAvatarUrl;
    public static String deviceToken;
    public static int flagBits;
    /** The app info's europeCount: the separate booking price of a Europe-America teacher (appoint_price_ea). */
    public static int europeAppointPrice;
    public static boolean isCheckUser;
    public static boolean isThirdPartyLogin;
    public static boolean isAutoPlay;
    public static boolean isAbTestOn;
    public static boolean isChatReady;
    public static boolean isFinishingApp;
    public static boolean isAlertShown;
    public static boolean hasNewMainMsg;
    /** The user sample's isMicrophone: the user may record audio. */
    public static boolean canRecordAudio;
    public static boolean needReloadSchoolTab;
    /** The special class's lesson was evaluated: its course manager (SpecialClassCourManagerActivity) then shows it as graded when it resumes; nothing sets it. */
    public static boolean specialClassEvaluated;
    public static boolean isUpgradeNeeded;
    public static boolean isSyncDone;
    public static boolean isSdkReady;
    /** The lessons tab reloads the user sample when it shows next. */
    public static boolean needReloadLessons;

    // booking and course choices handed between screens
    /** The teacher's name of the class being entered. */
    public static String classTeacherName;
    public static String changingAppointId = "";
    public static String textbookType;
    public static String classLevel;
    public static String firstTextbookName;
    /** The course (textbook) name of the class being entered. */
    public static String classCourseName;
    /** "courmanager" while the textbook pickers are opened from the course manager (to change a booked lesson's textbook), else empty. */
    public static String textbookPickSource = "";
    public static String courseName;
    /** The start time of the class being entered. */
    public static String classBeginTime;
    public static String bookDateTime;
    /** The teacher's picture of the class being entered. */
    public static String classTeacherPic;
    /** The date whose schedule changed, empty for the date shown: the schedule tab reloads that date (bookings and evaluations set it empty). */
    public static String changedScheduleDate = "";
    public static String lessonTitle;
    public static String nickName;
    public static String secondTextbookId = "";
    public static String userAvatarUrl;
    public static int textbookLearnt;
    public static int currentLessonIndex = -1;
    public static int selectedTab;
    public static int scrollPosition;
    public static boolean courseListFlag;
    /** Set by the call-teacher screen's hang-up, call timeout and back key: the teacher detail reloads its teacher when it resumes. */
    public static boolean needReloadTeacherDetail;
    /** A red packet came and waits to be shown by the lessons tab. */
    public static boolean redPacketPending;
    public static boolean needReloadUserInfo;
    /** The course manager's enter-class button was shown at the last tap on it or its row; the trial tab's class entry clears it; nothing reads it. */
    public static boolean enterButtonShown;
    public static boolean isRefreshEnabled;

    // classroom
    /** The appointment (room) id of the class being entered. */
    public static String classAppointId;
    /** The class type id of the class being entered. */
    public static int classTypeId;
    public static String appointId;
    /** The start time of the schedule row opened last (null once a class is entered by calling a teacher), sent as startTime with the class feedback. */
    public static String scheduleStartTime;
    public static String startTime;
    public static String teaName;
    public static String teaPic;
    public static int currentPdfPage;
    /** The page the PDF viewer (PDFShowActvity) opens at; nothing sets it. */
    public static int pdfStartPage;
    /** The page whose last shape the palette's undo takes back; nothing sets it. */
    public static int undoShapePage;
    /** A class is being entered or is on: the classroom socket joins it once logged in (set by every class entry, cleared by opening a textbook and by the open class's close). */
    public static boolean classEntered;
    /** The lessons tab has shown the red packet dialog since the last red packet came. */
    public static boolean redPacketShown;
    public static boolean isRecording;
    public static boolean isMuted;

    // request codes of the teacher search tabs: base + tab type
    public static final int baseRequestCode = 1000;
    public static final int requestCodeFirst = baseRequestCode + 1;
    public static final int requestCodeSecond = baseRequestCode + 2;
    public static final int requestCodeFourth = baseRequestCode + 4;

    /** Logged in: the saved login flag. */
    public static boolean isLogin() {
        return isLoggedIn;
    }

    public static boolean isBuyUser() {
        return "buy".equals(userBuyState);
    }

    /** The user is marked as a check (review) user. */
    public static boolean isFlagSet() {
        return isCheckUser;
    }

    /** The order flow of the trial lesson is on for this user. */
    public static boolean isFinishing() {
        return isFinishingApp;
    }

    /** The user takes lessons in the new class model (saved from the user sample). */
    public static boolean isNewClassUser() {
        if (application == null) {
            return false;
        }
        return application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getInt("newClassUser", 0) == 1;
    }

    /** The room key: the appointment id of the class being entered, 0 when there is none. */
    public static long buildSessionKey() {
        return toLong(classAppointId);
    }

    /** The user's key in the classroom: the logged-in user's id, 0 when there is none. */
    public static long buildSessionKeyHigh() {
        return toLong(userId);
    }

    public static long getOwnerId() {
        return buildSessionKeyHigh();
    }

    private static long toLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
