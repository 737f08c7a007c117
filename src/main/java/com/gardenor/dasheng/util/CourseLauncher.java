package com.gardenor.dasheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.RegisterPurposeActivity;
import com.gardenor.dasheng.activity.ShareGrowthRecordActivity;
import com.gardenor.dasheng.activity.course.CourseRewindActivity;
import com.gardenor.kid.download.ui.DownloadActivity;
import com.gardenor.kid.download.ui.DownloadTaskDetailActivity;
import com.gardenor.kid.giftbag.GiftBagActivity;

import java.util.ArrayList;

/**
 * Starts the course screens: home tabs, the kids' gift bags and their downloaded resources, the
 * growth card and the occupation choice.
 */
public class CourseLauncher {

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Home on a tab: 0 my lessons, 1 booking. */
    public static void launch(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("whichFrag", tab);
        start(context, intent);
    }

    /** The uri types of web pages: 0 opens my lessons, 1 the booking list. */
    public static void openCourse(Context context, int tab) {
        launch(context, tab);
    }

    /** My gift bags. */
    public static void launch(Context context) {
        start(context, new Intent(context, GiftBagActivity.class));
    }

    /** Without network: the resources already downloaded. */
    public static void launchOffline(Context context) {
        start(context, new Intent(context, DownloadActivity.class));
    }

    /** A downloaded resource, shown with its cover and title. */
    public static void launch(String path, String coverUrl, String title, Context context) {
        Intent intent = new Intent(context, DownloadTaskDetailActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("coverUrl", coverUrl);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /** Plays a downloaded resource in the app's video player. */
    public static void playLocal(Context context, String path, String title) {
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(path);
        Intent intent = new Intent(context, CourseRewindActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /** The growth card of a lesson, to share. */
    public static void openShareCard(Context context, String appointId) {
        Intent intent = new Intent(context, ShareGrowthRecordActivity.class);
        intent.putExtra(ShareGrowthRecordActivity.BABY_SHAR_EXTRA, appointId);
        start(context, intent);
    }

    public static void launchBabyShare(Context context, String appointId) {
        openShareCard(context, appointId);
    }

    /** Asks the user's occupation (purpose, then identity). */
    public static void launchOccupation(Context context) {
        start(context, new Intent(context, RegisterPurposeActivity.class));
    }
}
