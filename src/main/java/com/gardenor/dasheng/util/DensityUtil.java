package com.gardenor.dasheng.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.LoginActivity;
import com.gardenor.dasheng.activity.course.MuPDFActivity;
import com.gardenor.dasheng.activity.course.TestCourseManager;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.bean.ScheduleCourListBean.ScheduleCourBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.purchase.PurchaseDetailActivity;
import com.gardenor.dasheng.purchase.PurchaseListActivity;
import com.gardenor.dasheng.purchase.PurchaseWholeListActivity;
import com.gardenor.dasheng.social.MyClassListActivity;
import com.gardenor.dasheng.view.ConfirmDialog;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Screen metrics, number and time-slot parsing, and the app's launcher hub: the open and start
 * methods start the screens that their callers name.
 */
public class DensityUtil {

    /** Request codes with which the share SDKs (QQ, Weibo) return to the calling activity. */
    private static final int REQUEST_QQ_LOGIN = 10103;
    private static final int REQUEST_QQ_SHARE = 10104;
    private static final int REQUEST_WEIBO_SSO = 32973;

    private static final String[] GENDERS = {"不限", "男", "女"};
    private static final String[] COURSE_TYPES = {"不限", "经典英语成人版", "经典英语青少版", "青少年英语",
            "雅思口语", "商务英语", "综合英语", "生活口语", "面试口语", "旅游英语", "自由会话", "新托福口语",
            "时事英语", "英语习语会话", "看漫画说英语", "学唱英文歌", "文化话题英语"};

    private static Context sContext;
    private static float sDensity = 2.0f;
    private static float sScaledDensity = 2.0f;
    private static long sLastClickTime;
    private static final Random sRandom = new Random();

    private static WeakReference<Activity> sBoundActivity;
    private static ActivityListenerRef<ConfirmListener> sBoundListener;

    /** Told when the user confirms; data is the value given with the listener's ref. */
    public interface ConfirmListener {
        void onConfirm(int data);
    }

    /** A weak reference to a listener, carrying a value that is handed back on confirm. */
    public static class ActivityListenerRef<T> extends WeakReference<T> {
        public int data;

        public ActivityListenerRef(T referent) {
            this(referent, 0);
        }

        public ActivityListenerRef(T referent, int data) {
            super(referent);
            this.data = data;
        }
    }

    /** Answers of the permission and confirm dialogs; each caller overrides the pair it uses. */
    public interface DialogListener {
        default void onExit() {
        }

        default void onContinue() {
        }

        default void onConfirm() {
        }

        default void onCancel() {
        }
    }

    /** What a tip dialog shows; the listener, if any, is told when the user confirms. */
    public static class DialogParams<T extends DialogListener> {
        public final T listener;
        public String message;

        public DialogParams(T listener) {
            this.listener = listener;
        }
    }

    // ------------------------------------------------------------------ start and metrics

    public static void init() {
        if (AppState.application != null) {
            initContext(AppState.application);
        }
    }

    public static void initContext(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        sDensity = dm.density;
        sScaledDensity = dm.scaledDensity;
    }

    /** Reads the screen size in portrait into AppState. */
    public static void initScreenSize(Context context) {
        initContext(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        AppState.screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        AppState.screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
    }

    private static float density() {
        if (sContext == null) {
            init();
        }
        return sDensity;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static float dpToPxF(float dp) {
        return dp * density();
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int spToPx(float sp) {
        if (sContext == null) {
            init();
        }
        return (int) (sp * sScaledDensity + 0.5f);
    }

    public static int sp2px(float sp) {
        return spToPx(sp);
    }

    public static int px2dip(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int getStatusBarHeight() {
        if (sContext == null) {
            init();
        }
        return sContext == null ? 0 : getStatusBarHeight(sContext);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isApiAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /** Dark status-bar icons need API 23. */
    public static boolean supportsDarkStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isDarkMode() {
        if (sContext == null) {
            init();
        }
        if (sContext == null) {
            return false;
        }
        int mode = sContext.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    // ------------------------------------------------------------------ numbers

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /** The int in value (trimmed), or def when it is null or not a number. */
    public static int parseInt(String value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseIntOrDefault(String value, int def) {
        return parseInt(value, def);
    }

    public static int safeParseInt(String value, int def) {
        return parseInt(value, def);
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static int toInt(String value, int def) {
        return parseInt(value, def);
    }

    public static int toIntOrDefault(String value, int def) {
        return parseInt(value, def);
    }

    public static int getOrDefault(String value, int def) {
        return parseInt(value, def);
    }

    public static int checkTeacherStatus(String teacherId, int def) {
        return parseInt(teacherId, def);
    }

    /** Seconds of an audio length such as "45", or def. */
    public static int toSeconds(String value, int def) {
        return parseInt(value, def);
    }

    /** The long in value (trimmed), or def when it is null or not a number. */
    public static long parseLong(String value, long def) {
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLongOrDefault(String value, long def) {
        return parseLong(value, def);
    }

    public static long toLong(String value, long def) {
        return parseLong(value, def);
    }

    public static long toLongOrDefault(String value, long def) {
        return parseLong(value, def);
    }

    public static long getLong(String value, long def) {
        return parseLong(value, def);
    }

    public static long getLongOrDefault(String value, long def) {
        return parseLong(value, def);
    }

    public static long parseTime(String value, long def) {
        return parseLong(value, def);
    }

    public static float parseFloat(String value, float def) {
        if (value == null) {
            return def;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloatOrDefault(String value, float def) {
        return parseFloat(value, def);
    }

    public static float safeParseFloat(String value, float def) {
        return parseFloat(value, def);
    }

    public static double parseDouble(String value, double def) {
        if (value == null) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double parseDoubleOrDefault(String value, double def) {
        return parseDouble(value, def);
    }

    public static double toDouble(String value, double def) {
        return parseDouble(value, def);
    }

    /** A star score rounded down to the nearest half, within 0..5. */
    public static double roundStar(double star) {
        double clamped = Math.max(0, Math.min(5, star));
        return Math.floor(clamped * 2) / 2.0;
    }

    public static double normalizeStar(double star) {
        return roundStar(star);
    }

    public static double formatStarScore(double star) {
        return roundStar(star);
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /** Text that may hold simple html marks (line breaks, colours). */
    public static CharSequence formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text);
    }

    public static int getNonce() {
        return sRandom.nextInt(256);
    }

    /** The text url-encoded as UTF-8. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** The form body key=value&... (url-encoded, in the map's order) as bytes. */
    public static byte[] encodeForm(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return sb.toString().getBytes();
        }
    }

    public static int getGenderIndex(String value) {
        return indexOf(GENDERS, value);
    }

    public static int getCourseTypeIndex(String value) {
        return indexOf(COURSE_TYPES, value);
    }

    private static int indexOf(String[] items, String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /** The level badge's background, under its white "Lv n" (account_level_bg, the light one, is for 未评测's red word). */
    public static int getLevelBackground(int levelProgress, boolean isMe) {
        return R.drawable.chat_level_bg;
    }

    // ------------------------------------------------------------------ dates and time slots

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
    }

    /** The day name ("周一" ...) of today moved by amount units of the Calendar field. */
    public static String formatDate(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        String[] names = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        return names[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Today moved by amount units of the Calendar field, in the pattern. */
    public static String formatDate(int field, int amount, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    public static String getOffsetDate(int field, int amount, String pattern) {
        return formatDate(field, amount, pattern);
    }

    /** A Unix time in seconds (as text) that falls on today. */
    public static boolean isToday(String seconds) {
        long millis = parseLong(seconds, -1L) * 1000L;
        if (millis < 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
    }

    /** A start (Unix seconds, as text) more than an hour from now. */
    public static boolean isOverOneHour(String seconds) {
        long millis = parseLong(seconds, 0L) * 1000L;
        return millis - System.currentTimeMillis() > 60L * 60L * 1000L;
    }

    /** How long after a lesson's end its replay may still be uploaded. */
    private static final long REPLAY_UPLOAD_WINDOW_MS = 24L * 60L * 60L * 1000L;

    /**
     * A finished lesson without a replay: true once a day has passed since its end
     * ("yyyy-MM-dd HH:mm:ss", or Unix seconds), when no replay will come any more; before that
     * the replay is still awaited. An unreadable end counts as not expired.
     */
    public static boolean isExpired(String endTime) {
        if (TextUtils.isEmpty(endTime)) {
            return false;
        }
        long end;
        try {
            end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(endTime).getTime();
        } catch (Exception e) {
            long seconds = parseLong(endTime, -1L);
            if (seconds < 0) {
                return false;
            }
            end = seconds * 1000L;
        }
        return System.currentTimeMillis() - end > REPLAY_UPLOAD_WINDOW_MS;
    }

    /**
     * Half-hour slots of a day: slot 1 starts at 00:00, slot 2 at 00:30, ..., slot 48 at 23:30.
     * The slot id as text gives its start as "HH:mm"; an id that is no number gives "".
     */
    public static String slotToTime(String slotId) {
        int slot = parseInt(slotId, -1);
        if (slot < 1) {
            return "";
        }
        int minutes = (slot - 1) * 30;
        return String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    public static String formatTimeId(String timeId) {
        return slotToTime(timeId);
    }

    public static String formatSlotTime(String slotId) {
        return slotToTime(slotId);
    }

    /** The id of the half-hour slot that holds the time "H:mm" or "HH:mm[:ss]"; "" if unreadable. */
    public static String toTimeId(String time) {
        if (time == null) {
            return "";
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return "";
        }
        int hour = parseInt(parts[0], -1);
        int minute = parseInt(parts[1], -1);
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return "";
        }
        return String.valueOf(hour * 2 + (minute >= 30 ? 1 : 0) + 1);
    }

    public static String toTimeSlot(String time) {
        return toTimeId(time);
    }

    public static String formatTimeSlot(String time) {
        return toTimeId(time);
    }

    public static String formatTimeNumber(String time) {
        return toTimeId(time);
    }

    public static String formatStartTime(String time) {
        return toTimeId(time);
    }

    // ------------------------------------------------------------------ user and device

    private static SharedPreferences prefs(Context context, String name) {
        Context ctx = context != null ? context : (sContext != null ? sContext : AppState.application);
        return ctx == null ? null : ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String userInfo(String key) {
        SharedPreferences sp = prefs(null, "UserInfo");
        return sp == null ? "" : sp.getString(key, "");
    }

    /** The user takes the kids' lessons (saved from the user info). */
    public static boolean isJunior() {
        return "1".equals(userInfo("isJunior")) || "y".equals(userInfo("isJunior"));
    }

    public static boolean isChildAccount() {
        return isJunior();
    }

    /** Buyers' shared pictures carry the invite QR code, except for check users. */
    public static boolean isQrShareEnabled() {
        return !AppState.isCheckUser;
    }

    /** The explanation of assets is shown, except to check users. */
    public static boolean isExplainEnabled() {
        return !AppState.isCheckUser;
    }

    /** Kids pick no material of their own for the trial lesson: they go straight to the time. */
    public static boolean shouldSkipCustomMaterial() {
        return isJunior();
    }

    /** The service hotline that the server sent for this user's product. */
    public static String getHotline() {
        SharedPreferences sp = prefs(null, "hotline");
        if (sp == null) {
            return "";
        }
        return isJunior() ? sp.getString("kids", "") : sp.getString("adults", "");
    }

    public static String getServicePhone() {
        return getHotline();
    }

    /** The server sent the user's group (the user info's ext). */
    public static boolean checkUserGroupInfo() {
        return !TextUtils.isEmpty(userInfo("ext"));
    }

    public static int getInt(String key, int def) {
        SharedPreferences sp = prefs(null, "config");
        return sp == null ? def : sp.getInt(key, def);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        return DeviceInfo2.getVersionName(context);
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    /** A second click within half a second of the last. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < 500;
        sLastClickTime = now;
        return fast;
    }

    /** Clears the saved login, user stage and the user's fields in AppState. */
    public static void clearUserInfo(Context context) {
        SharedPreferences login = prefs(context, "login");
        if (login != null) {
            login.edit().putBoolean("isLogin", false).putString("user_id", "").apply();
        }
        SharedPreferences stage = prefs(context, "userstage");
        if (stage != null) {
            stage.edit().clear().apply();
        }
        AppState.isLoggedIn = false;
        AppState.userId = "";
        AppState.userBuyState = "";
        AppState.userSource = "";
    }

    /** Drops the session token and logs the class socket out (the next user's chat logs in as that user). */
    public static void clearUserSession(Context context) {
        SharedPreferences token = prefs(context, "token");
        if (token != null) {
            token.edit().remove("talk_token").apply();
        }
        com.gardenor.dasheng.socket.SocketManager2.getInstance().release();
    }

    public static void clearSession(Context context) {
        clearUserInfo(context);
        clearUserSession(context);
    }

    /** The server closed this session (logged in elsewhere): the user's data is dropped. */
    public static void logout(Context context) {
        clearSession(context);
    }

    public static PowerManager.WakeLock getWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "dasheng:audio");
    }

    // ------------------------------------------------------------------ files and images

    /** The size of a file or folder in whole megabytes, as the settings' cache row shows it ("3M"). */
    public static long getFolderSize(File file) {
        return folderBytes(file) / (1024 * 1024);
    }

    private static long folderBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderBytes(child);
            }
        }
        return size;
    }

    /** Deletes the folder's content and the folder. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, String path, int reqWidth, int reqHeight) {
        return BitmapUtil.calculateInSampleSize(options, path, reqWidth, reqHeight);
    }

    /** Tells the media scanner about a saved picture, so that it shows in the gallery. */
    public static void addToGallery(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    // ------------------------------------------------------------------ urls

    /** A url as given, or the api server's address before a bare path. */
    public static String processUrl(Context context, String url) {
        if (url == null) {
            return ServerConfig.serverUrl;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return ServerConfig.serverUrl + (url.startsWith("/") ? "" : "/") + url;
    }

    public static String resolveUrl(Context context, String url) {
        return processUrl(context, url);
    }

    /** The url with the user's id, session token and the signature over them. */
    public static String appendUrlParams(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String base = processUrl(context, url);
        SortedMap<String, String> params = new TreeMap<String, String>();
        String token = TokenStore.getToken(context);
        params.put("userId", AppState.userId);
        params.put("talk_token", token);
        String tsign = ApiHttpClient.addSignature(params, base);
        UrlBuilder builder = new UrlBuilder(base);
        builder.addParam("userId", AppState.userId);
        builder.addParam("talk_token", token);
        builder.addParam("tsign", tsign);
        return builder.build();
    }

    public static String buildContentUrl(Context context, String url) {
        return appendUrlParams(context, url);
    }

    public static String appendClientParams(Context context, String url) {
        return appendUrlParams(context, url);
    }

    public static String appendParams(Context context, String url) {
        return appendUrlParams(context, url);
    }

    public static String signUrl(Context context, String url) {
        return appendUrlParams(context, url);
    }

    /** The post id of a community link ("...post_id=123" or ".../post/123"); "" if none. */
    public static String getPostId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String id = null;
        try {
            id = uri.getQueryParameter("post_id");
        } catch (UnsupportedOperationException e) {
            // not a hierarchical uri
        }
        if (TextUtils.isEmpty(id)) {
            id = uri.getLastPathSegment();
        }
        return id == null ? "" : id;
    }

    public static String parsePostId(String url) {
        return getPostId(url);
    }

    public static String extractPostId(String url) {
        return getPostId(url);
    }

    public static boolean isShareRequest(int requestCode, int resultCode) {
        return requestCode == REQUEST_QQ_LOGIN || requestCode == REQUEST_QQ_SHARE || requestCode == REQUEST_WEIBO_SSO;
    }

    // ------------------------------------------------------------------ keyboard and dialogs

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }

    /** Dismisses a dialog unless its activity is already gone. */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        dialog.dismiss();
    }

    public static void hideDialog(Activity activity, Dialog dialog) {
        dismissDialog(activity, dialog);
    }

    /** Tells that a permission is missing: exit, or go on without it. */
    public static void showPermissionDialog(Activity activity, String message, final DialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("继续", (d, w) -> listener.onContinue())
                .setNegativeButton("退出", (d, w) -> listener.onExit())
                .show();
    }

    public static void showConfirmDialog(Activity activity, String message, final DialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", (d, w) -> listener.onConfirm())
                .setNegativeButton("取消", (d, w) -> listener.onCancel())
                .show();
    }

    /** Shows the params' message with one button; back closes it only when cancelable. */
    public static void showTip(WeakReference<Activity> activityRef, final DialogParams<?> params, boolean cancelable) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(params.message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (d, w) -> {
                    if (params.listener != null) {
                        params.listener.onConfirm();
                    }
                })
                .show();
    }

    /** Asks before the user enters the classroom; confirming calls the listener. */
    public static void showConfirm(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setHintText("即将进入教室，请确认网络畅通并戴好耳机");
        dialog.setConfirmCallback(listenerRef);
        dialog.show();
    }

    public static void confirmEnterFromRemind(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        showConfirm(activityRef, listenerRef);
    }

    public static void startInClass(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        showConfirm(activityRef, listenerRef);
    }

    public static void confirmEnterClass(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        showConfirm(activityRef, listenerRef);
    }

    public static void requestConfirm(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        showConfirm(activityRef, listenerRef);
    }

    public static void registerListener(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef) {
        showConfirm(activityRef, listenerRef);
    }

    /** Keeps the activity and listener as the current ones; asks at once when show is set. */
    public static void bindActivity(WeakReference<Activity> activityRef, ActivityListenerRef<ConfirmListener> listenerRef, boolean show) {
        sBoundActivity = activityRef;
        sBoundListener = listenerRef;
        if (show) {
            showConfirm(activityRef, listenerRef);
        }
    }

    // ------------------------------------------------------------------ screens

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The in-app web page with the given url, title, form data and exit behaviour. */
    public static void openWebPage(Context context, GuideACACtivity.Params params) {
        if (context == null || params == null) {
            return;
        }
        // A page that supports buying is the purchase page, which pays what the page orders; it
        // keeps the url, form and event name from these extras to load the page again.
        Intent intent = new Intent(context, params.supportBuy ? PurchaseDetailActivity.class : GuideACACtivity.class);
        intent.putExtra(GuideACACtivity.KEY_PARAMS, params);
        intent.putExtra(GuideACACtivity.KEY_CONTENT, params.url);
        intent.putExtra(PurchaseDetailActivity.KEY_URL_FORM_DATA, params.formData);
        intent.putExtra(PurchaseDetailActivity.KEY_EVENT_NAME, params.eventName);
        start(context, intent);
    }

    public static void openWebPage(Context context, String url, String title) {
        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = url;
        params.title = title;
        openWebPage(context, params);
    }

    /** A web page opened from a push carries its push text. */
    public static void openUrl(Context context, String url, String title, String pushInfo) {
        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = url;
        params.title = title;
        if (pushInfo != null) {
            params.pushInfo = pushInfo;
        }
        openWebPage(context, params);
    }

    public static void openWebActivity(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void startWebActivity(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void startGuideActivity(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void startGuidePage(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openGuidePage(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openGuide(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openH5(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openPage(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openWebView(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    public static void openFormPage(Context context, GuideACACtivity.Params params) {
        openWebPage(context, params);
    }

    /** A shared page: the share parameters are added when it is entered. */
    public static void openSharedWebPage(Context context, GuideACACtivity.Params params) {
        if (params != null) {
            params.addShareParamOnEntry = true;
        }
        openWebPage(context, params);
    }

    /** The payment page of an order: the form is posted to the url. */
    public static void openPayPage(Context context, String url, String title, Map<String, String> formData) {
        GuideACACtivity.Params params = new GuideACACtivity.Params();
        params.url = url;
        params.title = title;
        params.supportBuy = true;
        params.formData = encodeForm(formData);
        openWebPage(context, params);
    }

    /** The course PDF, with the lesson's audio when there is any. */
    public static void openPdfWithAudio(Context context, String pdfUrl, String title, ArrayList<String> audioUrls) {
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.putExtra("downUrl", pdfUrl);
        intent.putExtra("key_title", title);
        if (audioUrls != null && !audioUrls.isEmpty()) {
            intent.putStringArrayListExtra("radio_list", audioUrls);
        }
        start(context, intent);
    }

    public static void openPdfViewer(Context context, String pdfUrl, String title, ArrayList<String> audioUrls) {
        openPdfWithAudio(context, pdfUrl, title, audioUrls);
    }

    public static void openCourseMaterial(Context context, String pdfUrl, String title, ArrayList<String> audioUrls) {
        openPdfWithAudio(context, pdfUrl, title, audioUrls);
    }

    public static void openPdf(Context context, String pdfUrl, String title) {
        openPdfWithAudio(context, pdfUrl, title, null);
    }

    public static void openTextbook(Context context, String pdfUrl, String title) {
        openPdf(context, pdfUrl, title);
    }

    public static void openExercise(Context context, String pdfUrl, String title) {
        openPdf(context, pdfUrl, title);
    }

    public static void openPreviewPdf(Context context, String pdfUrl, String title) {
        openPdf(context, pdfUrl, title);
    }

    /** The lesson's preview. */
    public static void openPreview(Activity activity, ScheduleCourBean bean) {
        if (bean == null) {
            return;
        }
        YuXiActivity.startActivity(activity, bean.courseID, bean.appointId, 0);
    }

    /** The lesson's page before class. */
    public static void openCourseDetail(Context context, ScheduleCourBean bean) {
        Intent intent = new Intent(context, TestCourseManager.class);
        intent.putExtra("course_pdf_url", bean);
        start(context, intent);
    }

    public static void openHome(Context context) {
        start(context, new Intent(context, HomeActivity.class));
    }

    public static void startHome(Context context) {
        openHome(context);
    }

    /** Home on the given tab (0 my lessons ... 3 me). */
    private static void openHomeTab(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("whichFrag", tab);
        start(context, intent);
    }

    public static void openTabHome(Context context) {
        openHomeTab(context, 0);
    }

    public static void openTabMine(Context context) {
        openHomeTab(context, 3);
    }

    public static void openLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /** The packages on sale. */
    public static void openPurchasePage(Context context) {
        start(context, new Intent(context, PurchaseListActivity.class));
    }

    public static void goToPurchase(Context context) {
        openPurchasePage(context);
    }

    public static void goPurchase(Context context) {
        openPurchasePage(context);
    }

    public static void openPurchase(Context context) {
        openPurchasePage(context);
    }

    public static void startBuyCourse(Context context) {
        openPurchasePage(context);
    }

    /** The buy button of the "buy to book" prompt. */
    public static void notifyCancelled(Context context) {
        openPurchasePage(context);
    }

    /** All packages, for a renewal or a card. */
    public static void openRechargePage(Context context) {
        start(context, new Intent(context, PurchaseWholeListActivity.class));
    }

    public static void startBuyCardPage(Context context) {
        openRechargePage(context);
    }

    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.replaceAll("-", "")));
        start(context, intent);
    }

    /** My classes. */
    public static void openClassSelector(Context context) {
        start(context, new Intent(context, MyClassListActivity.class));
    }

    /** My classes, to pick the class that the item is shared to. */
    private static void shareToClasses(Serializable item, Context context) {
        if (item == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, MyClassListActivity.class);
        intent.putExtra("cmd_share_teacher_bean", item);
        start(context, intent);
    }

    public static void shareTeacherInfo(Serializable teacher, Context context) {
        shareToClasses(teacher, context);
    }

    public static void shareToClass(Serializable item, Context context) {
        shareToClasses(item, context);
    }

    public static void showShareDetail(Serializable post, Context context) {
        shareToClasses(post, context);
    }

    public static void forwardToClass(Serializable hongBao, Context context) {
        shareToClasses(hongBao, context);
    }

    /** The share SDK has answered: the sharing screen hands back a result. */
    public static void onShareFinished(Activity activity) {
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
        }
    }
}
