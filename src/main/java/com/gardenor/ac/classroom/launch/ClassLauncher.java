/*
 * Sends a class session to the activity for its class type, writing the session into the shared
 * AppState before starting it. launch rejects unsupported types with a toast. It sends type 0 to
 * TalkClassActivity, type 1 to OpenClassActivity by appointment id, and types 4, 13 and 14 to
 * UrClassActivity. Each starter updates the ConfigManager state and sets AppState.classTypeId and
 * classAppointId, then logs AppState.buildSessionKey() and fires the intent.
 */
package com.gardenor.ac.classroom.launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gardenor.ac.classroom.model.ClassroomParams;
import com.gardenor.ac.classroom.ui.TalkClassActivity;
import com.gardenor.ac.openclass.ui.OpenClassActivity;
import com.gardenor.ac.urclass.ui.UrClassActivity;
import com.gardenor.config.ConfigManager;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.dasheng.util.UiUtil;
import json.JsonHelper;

public class ClassLauncher {
    /**
     * A non-empty debug open-class id replaces the given id, and the replacement is what reaches
     * AppState and the intent. Type 1 and lesson type 6 are set no matter what the caller passed.
     */
    public static void startOpenClass(Context context, String urAppointId) {
        if (!TextUtils.isEmpty(ConfigDebugActivity.DebugConfig.openClassId)) {
            urAppointId = ConfigDebugActivity.DebugConfig.openClassId;
        }
        AppState.classAppointId = urAppointId;
        AppState.classTypeId = 1;
        LogUtil.logClass(String.valueOf(AppState.buildSessionKey()));
        ConfigManager.getInstance().updateAgoraState(1);
        AppState.classTypeId = 1;
        Intent intent = new Intent(context, OpenClassActivity.class);
        intent.putExtra("key_appointId", urAppointId);
        intent.putExtra("key_lesson_type", 6);
        context.startActivity(intent);
    }

    /**
     * The whole ClassroomParams is serialized to JSON under the "data" extra, next to its
     * lessonType.
     */
    private static void startTalkClass(Context context, ClassroomParams info) {
        ConfigManager.getInstance().updateAgoraState(info.classTypeId);
        AppState.classTypeId = info.classTypeId;
        AppState.classAppointId = info.appointId;
        LogUtil.logClass(String.valueOf(AppState.buildSessionKey()));
        Intent intent = new Intent(context, TalkClassActivity.class);
        intent.putExtra("key_lesson_type", info.lessonType);
        intent.putExtra("data", JsonHelper.toJsonString(info));
        context.startActivity(intent);
    }

    private static void startUrClass(Context context, ClassroomParams info) {
        ConfigManager.getInstance().updateAgoraState(info.classTypeId);
        AppState.classTypeId = info.classTypeId;
        // UrClass keys the session on the appointment id too.
        AppState.classAppointId = info.appointId;
        LogUtil.logClass(String.valueOf(AppState.buildSessionKey()));
        Intent intent = new Intent(context, UrClassActivity.class);
        intent.putExtra("key_lesson_type", info.lessonType);
        intent.putExtra("data", JsonHelper.toJsonString(info));
        context.startActivity(intent);
    }

    /**
     * Only classTypeId is checked here; appointId and the other fields are passed on as given.
     */
    public static void launch(ClassroomParams info, Context context) {
        int type = info.classTypeId;
        // isSupported lists the same types as the switch below, so every type that passes has a
        // case. Adding a type means updating both.
        if (!isSupported(type)) {
            UiUtil.showToast("当前版本不支持该课程上课");
            return;
        }
        // 根据课程类型启动对应的课堂
        switch (type) {
            case 0:// TalkClass
                startTalkClass(context, info);
                break;
            case 1:// OpenClass
                startOpenClass(context, info.appointId);
                break;
            case 4:
            case 13:
            case 14:// UrClass
                startUrClass(context, info);
                break;
        }

    }

    /**
     * Allows only types 0, 1, 4, 13 and 14. For example, type 2 returns false, and launch shows
     * the toast.
     */
    private static boolean isSupported(int type) {
        // 只允许对应的课程
        switch (type) {
            case 0:
            case 1:
            case 4:
            case 13:
            case 14:
                return true;
        }
        return false;
    }
}
