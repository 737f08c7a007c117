/*
 * Carries the message center response and wraps per-user preference storage of the last view time,
 * the has-unread flag and the unread count. Every static accessor builds its key by prefixing
 * AppState.userId, so results follow whichever user id is current at call time.
 */
package com.gardenor.dasheng.community.data;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.community.share.VisitHistory;
import com.gardenor.dasheng.config.AppState;

import java.util.List;

public class MessageBean {

    public String code;

    public String remindMsg;// 结果提示，类型为String

    public String lastTime;// 上次查看消息的时间

    public List<MessageInfo> msgInfos;// 消息列表，类型为msgInfo的arrayList

    /**
     * The last-view time is stored in VisitHistory's preference file, while the unread values use
     * the MESSAGE file. All keys are prefixed with the user id, so values are per user.
     */
    private static final String MESSAGE_CENTER = "message_center";

    public static final String MESSAGE = "msg";
    public static final String MESSAGE_READ = "1";//已读
    public static final String MESSAGE_UNREAD = "0";//未读
    public static final String UNREAD_TRUE = "true";
    public static final String UNREAD_FALSE = "false";
    public static final String MSG_UNREAD = "msg_unead";//是否有未读
    public static final String MSG_TOATL_UNREAD = "msg_total_unead";//未读总数

    /**
     * 上次查看消息的时间
     */
    public static void saveLastTime(String lastTime) {
        // The key is a plain concatenation, so user id "42" maps to "42message_center"; a null
        // user id yields the prefix "null".
        SharedPreferenceUtil.setStringDataIntoSP(VisitHistory.PREF_NAME, AppState.userId + MESSAGE_CENTER,
                lastTime);
    }

    /**
     * 取到本地存储的上次查看消息的时间
     */
    public static String getLastTime() {
        // Returns "" when nothing has been saved for the current user.
        return SharedPreferenceUtil.getStringValueFromSP(VisitHistory.PREF_NAME, AppState.userId + MESSAGE_CENTER,
                "");
    }

    /**
     * 标示是否有未读信息
     */
    public static void saveIfUneadChanged(String flag) {
        // Expects UNREAD_TRUE or UNREAD_FALSE, stored as text.
        SharedPreferenceUtil.setStringDataIntoSP(MESSAGE, AppState.userId + MSG_UNREAD, flag);
    }

    public static String getUneadChanged() {
        // Reads "false" until a flag has been saved.
        return SharedPreferenceUtil.getStringValueFromSP(MESSAGE, AppState.userId + MSG_UNREAD, UNREAD_FALSE);
    }

    public static void saveUneadNum(int count) {
        SharedPreferenceUtil.setIntDataIntoSP(MESSAGE, AppState.userId + MSG_TOATL_UNREAD, count);
    }

    public static int queryUneadNum() {
        // Returns 0 when no count has been saved.
        return SharedPreferenceUtil.getIntValueFromSP(MESSAGE, AppState.userId + MSG_TOATL_UNREAD, 0);
    }


}
