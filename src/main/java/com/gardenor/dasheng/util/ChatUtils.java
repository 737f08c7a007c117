package com.gardenor.dasheng.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.artifex.mupdf.hd.msg.MsgCommonBean;
import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.config.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the classroom and open-class screens: the times of a class (Unix seconds as text),
 * the keyboard, the service phone, the chat's common sentences, the device checks and entering a
 * class. Jobs that DensityUtil, DisplayUtil and NetworkMonitor already do are handed to them.
 */
public class ChatUtils {

    /** The messages with which init tells the media wrapper whether the microphone may be used. */
    private static final int MSG_AUDIO_GRANTED = 12345;
    private static final int MSG_AUDIO_DENIED = 12346;

    /** What the classroom is entered with, and where from. */
    public static class EnterClassParams extends DisplayUtil.EnterClassParams {
        /** The page the class is entered from (1 the open class page). */
        public int enterFrom;
        /** The open class's charge kind ("1" free, "2" paid, "3" by count). */
        public String isMoney;
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }

    public static int dip2px(float dp) {
        return DensityUtil.dip2px(dp);
    }

    public static boolean isSdkAtLeast(int version) {
        return DensityUtil.isSdkAtLeast(version);
    }

    public static boolean isSdkVersionAtLeast(int version) {
        return isSdkAtLeast(version);
    }

    /** A value that is set (neither null nor empty). */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean hasValue(String value) {
        return isValid(value);
    }

    public static long parseLong(String value, long def) {
        return DensityUtil.parseLong(value, def);
    }

    /** The number that the login saved as text under key (the user's id under "user_id"), or def. */
    public static long getLong(String key, long def) {
        return parseLong(SharedPreferenceUtil.getStringValueFromSP("login", key, ""), def);
    }

    /** The signalling uid, an unsigned 32-bit number, as the media SDK's long uid; tag names the caller. */
    public static long convertUid(String tag, int uid) {
        return uid & 0xFFFFFFFFL;
    }

    // ------------------------------------------------------------------ times of a class

    /** The time (Unix seconds as text) has passed; an unreadable time counts as passed. */
    public static boolean isTimePassed(String seconds) {
        return System.currentTimeMillis() > parseLong(seconds, 0L) * 1000L;
    }

    /** The class has ended: its end (Unix seconds as text) has passed. */
    public static boolean isExpired(String endSeconds) {
        return isTimePassed(endSeconds);
    }

    /** Now lies between the start and the end (Unix seconds as text). */
    public static boolean isInClassTime(String startSeconds, String endSeconds) {
        long now = System.currentTimeMillis();
        return now > parseLong(startSeconds, 0L) * 1000L && now < parseLong(endSeconds, 0L) * 1000L;
    }

    /** The start (Unix seconds as text) is more than an hour away, so a booking may still be cancelled. */
    public static boolean isOneHourBefore(String startSeconds) {
        return DensityUtil.isOverOneHour(startSeconds);
    }

    /** The lesson's start ("yyyy-MM-dd HH:mm:ss") has come; an unreadable start has not. */
    public static boolean isClassStarted(String startTime) {
        return !DateUtil2.isOverdue(startTime, 0);
    }

    /** The class's end mark is set: the class is over. */
    public static boolean isEndClass(String endMark) {
        return isValid(endMark);
    }

    // ------------------------------------------------------------------ keyboard

    public static void hideSoftInput(Activity activity) {
        DensityUtil.hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** A message has been sent: the keyboard goes. */
    public static void resetChatState(Activity activity) {
        hideSoftInput(activity);
    }

    public static void showSoftInput(Activity activity, View view) {
        DensityUtil.showSoftInput(activity, view);
    }

    public static void showKeyboard(Activity activity, View view) {
        showSoftInput(activity, view);
    }

    // ------------------------------------------------------------------ phone, pages and class

    public static String getServicePhone() {
        return DensityUtil.getServicePhone();
    }

    public static String servicePhone() {
        return getServicePhone();
    }

    public static void callPhone(Context context, String phone) {
        DensityUtil.callPhone(context, phone);
    }

    public static void dial(Context context, String phone) {
        callPhone(context, phone);
    }

    /** The count cards on sale. */
    public static void openBuyCardPage(Context context) {
        DensityUtil.startBuyCardPage(context);
    }

    public static boolean isShareRequest(int requestCode, int resultCode) {
        return DensityUtil.isShareRequest(requestCode, resultCode);
    }

    public static void enterClass(DisplayUtil.EnterClassParams params, Context context) {
        DisplayUtil.enterClass(params, context);
    }

    /** The chat's common sentences, two to a row: nine phrases, then the "取消" that closes the list. */
    public static List<CommonSentenceBean> getCommonSentences() {
        List<MsgCommonBean> items = MsgCommonBean.getListSentence();
        List<CommonSentenceBean> rows = new ArrayList<CommonSentenceBean>();
        for (int i = 0; i + 1 < items.size(); i += 2) {
            MsgCommonBean first = items.get(i);
            MsgCommonBean second = items.get(i + 1);
            rows.add(new CommonSentenceBean(first.cnSentence, first.enSentence, second.cnSentence, second.enSentence));
        }
        return rows;
    }

    // ------------------------------------------------------------------ device

    public static boolean hasCameraPermission() {
        return NetworkMonitor.hasCameraPermission(AppState.application);
    }

    /** Tells the handler at once whether the microphone may be used. */
    public static void init(final Handler handler) {
        NetworkMonitor.addListener(AppState.application, new NetworkMonitor.NetworkListener() {
            @Override
            public void onStatusChanged(boolean enable) {
                handler.sendEmptyMessage(enable ? MSG_AUDIO_GRANTED : MSG_AUDIO_DENIED);
            }
        });
    }
}
