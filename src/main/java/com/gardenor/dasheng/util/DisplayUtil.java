package com.gardenor.dasheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.gardenor.ac.classroom.launch.ClassLauncher;
import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.core.app.MainApplication;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Screen sizes and dp conversion; numbers, time slots, the keyboard, the screens and entering a
 * class as DensityUtil and ClassLauncher do them.
 */
public class DisplayUtil {

    /** Told when the user confirms entering the class. */
    public interface ConfirmCallback extends DensityUtil.ConfirmListener {
    }

    /** The screen that asks to enter the class, held weakly; told when the user confirms. */
    public static class EnterClassChecker<T extends DensityUtil.ConfirmListener>
            extends DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener> {
        public EnterClassChecker(T listener) {
            super(listener);
        }
    }

    /** What the classroom is entered with. */
    public static class EnterClassParams extends ClassroomParams {
    }

    /** The device is a tablet: its shorter side is at least 600dp. */
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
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

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int parseInt(String value, int def) {
        return DensityUtil.parseInt(value, def);
    }

    /** A count that the bean already holds as a number. */
    public static int parseInt(int value, int def) {
        return value;
    }

    public static int parseIntOrDefault(String value, int def) {
        return parseInt(value, def);
    }

    public static int toInt(String value, int def) {
        return parseInt(value, def);
    }

    public static int toInt(int value, int def) {
        return parseInt(value, def);
    }

    public static long parseLong(String value, long def) {
        return DensityUtil.parseLong(value, def);
    }

    public static long toLong(String value, long def) {
        return parseLong(value, def);
    }

    /** The start "HH:mm" of a half-hour slot id ("1" 00:00 ... "48" 23:30). */
    public static String slotToTime(String slotId) {
        return DensityUtil.slotToTime(slotId);
    }

    public static String toTimeText(String slotId) {
        return slotToTime(slotId);
    }

    /** The id of the half-hour slot that holds the time "HH:mm". */
    public static String timeToSlot(String time) {
        return DensityUtil.toTimeId(time);
    }

    public static String toTimeNumber(String time) {
        return timeToSlot(time);
    }

    public static boolean isShareRequest(int requestCode, int resultCode) {
        return DensityUtil.isShareRequest(requestCode, resultCode);
    }

    public static void hideInput(Activity activity, View view) {
        DensityUtil.hideSoftInput(activity, view);
    }

    public static void hideLoading(Activity activity) {
        UiUtil.hideLoading();
    }

    public static void openBuyPage(Context context) {
        DensityUtil.openPurchasePage(context);
    }

    public static void openGuidePage(Context context, GuideACACtivity.Params params) {
        DensityUtil.openGuidePage(context, params);
    }

    public static void openPdf(Context context, String pdfUrl, String title, ArrayList<String> audioUrls) {
        DensityUtil.openPdfWithAudio(context, pdfUrl, title, audioUrls);
    }

    public static void shareTeacher(Serializable teacher, Context context) {
        DensityUtil.shareTeacherInfo(teacher, context);
    }

    /** Asks before the user enters the classroom; confirming tells the checker's screen. */
    public static void checkEnterClass(WeakReference<Activity> activityRef,
            DensityUtil.ActivityListenerRef<DensityUtil.ConfirmListener> checker) {
        DensityUtil.showConfirm(activityRef, checker);
    }

    /** Enters the lesson's classroom; an open class, which has no appointment, by its class id. */
    public static void enterClass(EnterClassParams params, Context context) {
        if (TextUtils.isEmpty(params.appointId)) {
            params.appointId = params.classId;
        }
        ClassLauncher.launch(params, context);
    }

    public static String getServicePhone() {
        return DensityUtil.getServicePhone();
    }

    /** Whether an installed app handles the intent. */
    public static boolean isIntentResolvable(Intent intent) {
        return intent.resolveActivity(MainApplication.getInstance().getPackageManager()) != null;
    }
}
