package com.gardenor.dasheng.config;

/**
 * The other-version screens' second set of global flags (booking, trial steps, preview). Like
 * AppConfig it is AppState (isRecording, userId, bookDateTime ...) plus these; avatarUrl is
 * AppState.userAvatarUrl, and currentBookTime (the time chosen on the older book tabs, date:time
 * code) is AppState.bookDateTime, which the teacher list's booking reads.
 */
public class AppConfig2 extends AppState {

    /** Step of the trial booking flow shown. */
    public static int currentStep;
    /** 0: the courseware opens in the one-to-one viewer, else in the small-class one. */
    public static int pdfViewerMode;
    public static String pdfName;
    public static String loginState;
    public static boolean inClass;
    public static boolean inGuide;
    public static boolean experienceMode;
    public static boolean reserveSuccess;
    public static boolean needRefresh;
    /** The book tab reloads its teachers when it shows next. */
    public static boolean needResetBespoke;
    /** A booking changed: the teacher list reloads when it shows next. */
    public static boolean appointChanged;
}
