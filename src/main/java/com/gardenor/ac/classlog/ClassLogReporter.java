/*
 * Collects the fields of a class-problem report into the shared static params map and posts them
 * in one request. Setters and init() write plain string fields. The markStatusBit methods and
 * markNetworkType OR flag bits into roomStatus, a decimal integer kept as a string that starts at
 * "0". start() fills the remaining fields, records network and connectivity bits, then sends
 * params through OkGo and reports the outcome to a weakly held ReportListener. The map is never
 * cleared, so values and roomStatus bits set by earlier calls or earlier reports are sent again
 * with the next one.
 */
package com.gardenor.ac.classlog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.gardenor.afast.net.OkGo;
import com.gardenor.afast.net.request.PostRequest;
import com.gardenor.afast.utils.NetUtil;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.NetworkMonitor;
import com.gardenor.dasheng.util.ServerConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 上课日志上报类
 */

public class ClassLogReporter {

    /**
     * When false, markNetworkType and every markStatusBit method except markStatusBit32 return
     * before touching roomStatus. start() itself does not read this flag and still sends the
     * request.
     */
    public static boolean enabled = true;

    /**
     * Set by init() from the context's application context; the cast throws ClassCastException if
     * that application is not a MainApplication.
     */
    private static MainApplication appContext;

    /**
     * Held weakly so a pending request does not keep the listener alive; once the listener is
     * collected, the response callbacks are silently skipped.
     */
    private static WeakReference<ReportListener> listenerRef;

    // 上传参数
    public static Map<String, String> params = new HashMap<String, String>(10);

    static {
        // Every mark method parses roomStatus with Integer.valueOf, so it must hold an integer
        // string before the first mark; seeding "0" gives them a base to OR into.
        params.put("roomStatus", String.valueOf(0));
    }

    /**
     * Called from start() before the request is built. It overwrites userId and phoneModel on
     * every report, so values set earlier through setUserId or setPhoneModel do not survive a
     * start() call.
     */
    private static void init(Context context) {
        appContext = (MainApplication) context.getApplicationContext();
        // An empty or null AppState.userId is sent as "0", so the userId key is always present.
        if (TextUtils.isEmpty(AppState.userId)) {
            params.put("userId", String.valueOf(0)); // userId:
            // 用户ID
        } else {
            params.put("userId", AppState.userId);
        }

        params.put("phoneModel", Build.MODEL); // phoneModel:
        // 手机型号

        String networkType = NetUtil.getNetworkType(context);
        // Only the exact type string "WIFI" counts as Wi-Fi; any other value, including an empty
        // one, goes to markNetworkType(2), which sets no bit.
        if (!TextUtils.isEmpty(networkType) && networkType.equals("WIFI")) {
            markNetworkType(1);
        } else {
            markNetworkType(2);
        }
    }

    public static void setUserId(String userId) {
        params.put("userId", userId); // userId: 用户ID
    }

    public static void setRoomId(String roomId) {
        params.put("roomId", roomId);
    }

    public static void setStartTime(String startTime) {
        params.put("startTime", startTime);
    }

    public static void setPhoneModel(String phoneModel) {
        params.put("phoneModel", phoneModel); // phoneModel: 手机型号
    }

    public static void setSdkVersion(String sdkVersion) {
        params.put("sdkVersion", sdkVersion); // sdkVersion: sdk版本
    }

    public static void setSdkType(int sdkType) {
        params.put("sdkType", "" + sdkType);
    }

    public static void setText(String text) {
        params.put("text", text); // text: 问题描述
    }

    public static void setSelectOptions(String checkBoxs) {
        params.put("selectOpetions", checkBoxs); // selectOpetions: 类型
    }

    public static void setLogs(String sLogs) {
        params.put("logs", sLogs); // logs:日志
    }

    /**
     * Each markStatusBitN follows the same steps: parse roomStatus, OR in the value N, and store
     * the result back as a decimal string. ORing is idempotent, so repeating a mark changes
     * nothing, and no method here clears a bit. Example: roomStatus "2" followed by markStatusBit4
     * gives 2|4 = 6, stored as "6".
     */
    public static void markStatusBit2() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        // The old value and the bit are logged back to back with no separator; with an old value
        // of 2 and bit 2 the text is "1010".
        LevelLogger.debug("roomstatus", "" + Integer.toBinaryString(oldValue)
                + "" + Integer.toBinaryString(2));
        int newValue = oldValue | 2;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit4() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "" + Integer.toBinaryString(oldValue)
                + "" + Integer.toBinaryString(4));
        int newValue = oldValue | 4;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit8() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "" + Integer.toBinaryString(oldValue)
                + "" + Integer.toBinaryString(8));
        int newValue = oldValue | 8;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit16() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "" + Integer.toBinaryString(oldValue)
                + "" + Integer.toBinaryString(16));
        int newValue = oldValue | 16;
        params.put("roomStatus", String.valueOf(newValue));
    }

    /**
     * This mark has no enabled check, so it sets bit 32 even when enabled is false.
     */
    public static void markStatusBit32() {
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "" + Integer.toBinaryString(oldValue)
                + "" + Integer.toBinaryString(32));
        int newValue = oldValue | 32;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit64() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "BlitzSDK初始化: 之前的值："
                + Integer.toBinaryString(oldValue) + ""
                + Integer.toBinaryString(64));
        int newValue = oldValue | 64;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit128() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "Blitz进入教室: 之前的值："
                + Integer.toBinaryString(oldValue) + ""
                + Integer.toBinaryString(128));
        int newValue = oldValue | 128;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit256() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "Blitz范松音频: 之前的值："
                + Integer.toBinaryString(oldValue) + ""
                + Integer.toBinaryString(256));
        int newValue = oldValue | 256;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit512() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "Blitz发送视频: 之前的值："
                + Integer.toBinaryString(oldValue) + ""
                + Integer.toBinaryString(512));
        int newValue = oldValue | 512;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit1024() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "麦克风权限: 之前的值："
                + Integer.toBinaryString(oldValue) + ""
                + Integer.toBinaryString(1024));
        int newValue = oldValue | 1024;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit2048() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", // 摄像头权限
                "摄像头权限: 之前的值：" + Integer.toBinaryString(oldValue) + ""
                        + Integer.toBinaryString(2048));
        int newValue = oldValue | 2048;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit4096() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        LevelLogger.debug("roomstatus", "老师SVC进入教室: 之前的值："
                + Integer.toBinaryString(oldValue) + "" + Integer.toBinaryString(4096));
        int newValue = oldValue | 4096;
        params.put("roomStatus", String.valueOf(newValue));
    }

    /**
     * Marks 8192 and 16384 set their bit without writing a debug line.
     */
    public static void markStatusBit8192() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        int newValue = oldValue | 8192;
        params.put("roomStatus", String.valueOf(newValue));
    }

    public static void markStatusBit16384() {
        if (!enabled)
            return;
        int oldValue = Integer.valueOf(params.get("roomStatus"));
        int newValue = oldValue | 16384;
        params.put("roomStatus", String.valueOf(newValue));
    }

    /**
     * 至上课上报
     *
     * @param networkType 1:wifi 2:非wifi
     */
    public static void markNetworkType(int networkType) {
        if (!enabled)
            return;
        // Only type 1 sets bit 16, value 65536; for example, roomStatus "0" becomes "65536". Type
        // 2 or any other number leaves roomStatus as it is, so a bit set by an earlier Wi-Fi call
        // stays set.
        if (networkType == 1) {
            // Bit17
            int oldValue = Integer.valueOf(params.get("roomStatus"));
            int newValue = oldValue | (1 << 16);
            params.put("roomStatus", String.valueOf(String.valueOf(newValue)));
        }
        LevelLogger.debug("roomstatus", "当前网络设置");
    }

    /**
     * 上报上课问题反馈
     *
     * @param context       上下文
     * @param checkBoxs     复选框的数据
     * @param feedbackText  反馈内容
     * @param startTime 上课开始时间
     * @param sdkVersion    sdk版本，为空时不覆盖
     * @param listener      上报结果回调
     */
    public static void start(Context context, String checkBoxs, String feedbackText,
                             String startTime, String sdkVersion, final ReportListener listener) {
        // A null listener skips onStart and leaves the previous listenerRef in place, so the
        // responses to this report reach the listener of an earlier call if it is still reachable.
        if (listener != null) {
            listenerRef = new WeakReference<ReportListener>(listener);
            if (listenerRef.get() != null)
                listenerRef.get().onStart();
        }

        // init writes userId, phoneModel and the Wi-Fi bit before the per-report fields below are
        // written.
        init(context);

        // An empty or null sdkVersion keeps whatever value an earlier setSdkVersion call or report
        // stored.
        if (!TextUtils.isEmpty(sdkVersion)) // surpport null string
            params.put("sdkVersion", sdkVersion);
        params.put("startTime", startTime);
        params.put("selectOpetions", checkBoxs);
        params.put("text", feedbackText);
        // roomId is rebuilt from the current session on every report, replacing any value set
        // through setRoomId; concatenating "" turns the key into text.
        params.put("roomId", AppState.buildSessionKey() + "");
        // Bit 2048 is set only when the device is connected at the moment start() runs.
        if (NetworkMonitor.isConnected(context))
            markStatusBit2048();
        // A new listener is registered on every start() call and is not unregistered here. Each
        // connected callback sets bit 1024 in the shared params map.
        NetworkMonitor.registerNetworkListener(context,
                new NetworkMonitor.NetworkListener() {
                    @Override
                    public void onNetworkChanged(boolean conntect) {
                        if (conntect)
                            markStatusBit1024(); // 麦克风权限
                    }
                });
        // The empty but non-null array makes uploadLogs call onReady synchronously, so the post is
        // issued within this call. Passing null would skip the request, and the listener would
        // receive only onStart.
        uploadLogs(new File[]{}, new UploadCallback() {
            @Override
            public void onReady() {
                // The whole params map is posted to the reportQuestions endpoint under the tag
                // "class_upload_log", which lets OkGo look up or cancel the request by tag.
                OkGo.post(ServerConfig.serverUrl + "/ReportQuestion/reportQuestions")
                        .params(params)
                        .tag("class_upload_log")
                        .execute(new StringBizCallback() {
                            @Override
                            public void onSuccessBiz(String o) {
                                handleResponse(o);
                            }

                            // Success needs a JSON body whose "code" is exactly 1. A missing code
                            // reads as 0 through optInt, and an unparseable body leaves msgCode at
                            // -1; both are reported as failure. msgReason comes from "res", or
                            // stays "" when parsing failed.
                            public void handleResponse(String jsonData) {
                                JSONObject jsonObject;
                                int msgCode = -1;
                                String msgReason = "";
                                try {
                                    jsonObject = new JSONObject(jsonData);
                                    msgCode = jsonObject.optInt("code");
                                    msgReason = jsonObject.optString("res");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (msgCode != 1) { // 上传失败
                                    if (listenerRef != null && listenerRef.get() != null)
                                        listenerRef.get().onFailure(msgReason);
                                } else { // 上传成功
                                    if (listenerRef != null && listenerRef.get() != null)
                                        listenerRef.get().onSuccess(msgReason);
                                }
                            }

                            // Errors reach the listener as onFailure(null), so an onFailure
                            // implementation must accept a null message.
                            @Override
                            public void onErrorBiz(int code, String message) {
                                if (listenerRef != null && listenerRef.get() != null)
                                    listenerRef.get().onFailure(null);
                            }
                        });
            }
        });
    }

    /**
     * attachments is only checked for null; its contents are not read here.
     */
    private static void uploadLogs(final File[] attachments,
                                   UploadCallback callback) {
        if (attachments == null)
            return;
        if (callback != null)
            callback.onReady();
    }

    public interface UploadCallback {
        void onReady();
    }

    /**
     * onStart runs synchronously inside start(). One of onSuccess or onFailure follows when the
     * response arrives, but only if the listener is still reachable through listenerRef.
     */
    public interface ReportListener {
        void onStart();

        void onSuccess(final String msg);

        void onFailure(final String msg);
    }

    private static void doNothing() {

    }

}
