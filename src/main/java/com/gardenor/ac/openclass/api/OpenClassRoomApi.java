/*
 * Covers entering a live class room, fetching the star rating of an appointment and fetching the
 * page images of a course. enterRoom parses the reply through JsonBizCallback into a BaseResp.
 * getAppointStar and getCourseInfo take the raw body through StringBizCallback, parse it with
 * org.json and treat a top-level code of 1 as success. Every result or failure goes to the
 * caller's DataCallback.
 */
package com.gardenor.ac.openclass.api;

import android.text.TextUtils;

import com.gardenor.baseui.mvvm.callback.DataCallback;
import com.gardenor.baseui.mvvm.lifecycle.LifecycleRepository;
import com.gardenor.dasheng.bean.ToastBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.network.callback.JsonBizCallback;
import com.gardenor.dasheng.network.callback.StringBizCallback;
import com.gardenor.dasheng.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request sends AppState.userId as userId. getAppointStar and getCourseInfo drop the
 * server's message and report every failure as an empty string.
 */
public class OpenClassRoomApi extends LifecycleRepository {

    /**
     * The class id is sent twice, as class_id and as room_id. room_type is "private" only when
     * classType is 0, and any other value gives "open". user_type is always "stu", and time is the
     * current epoch milliseconds.
     */
    public void enterRoom(String classId, String identifyType, long classType, final DataCallback<ToastBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        params.put("type", identifyType);
        params.put("user_type", "stu");
        params.put("userId", AppState.userId);
        params.put("room_type", classType == 0 ? "private" : "open");
        params.put("room_id", classId);
        params.put("time", String.valueOf(System.currentTimeMillis()));

        request(ServerConfig.serverUrl + "/Im/login_room", params, new JsonBizCallback() {

            @Override
            public void onSuccessBiz(Object res) {
                // The callback is raw, so the parsed reply arrives as an Object and is cast. If it
                // is not a BaseResp, the cast throws ClassCastException.
                handleEnterRoom((BaseResp<ToastBean>) res);
            }

            void handleEnterRoom(BaseResp<ToastBean> baseResp) {
                if (baseResp.isSuccessful()) {
                    callback.onSuccess(baseResp.res);
                } else {
                    callback.onError(baseResp.message);
                }
            }

            @Override
            public void onErrorBiz(int code, String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Reports the appointment's star rating as an Integer.
     */
    public void getAppointStar(String appointId, final DataCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appointId", appointId);
        params.put("userId", AppState.userId);

        request(ServerConfig.serverUrl + "/User/getAppointStar", params, new StringBizCallback() {

            @Override
            public void onSuccessBiz(String res) {
                handleAppointStar(res);
            }

            void handleAppointStar(String res) {
                try {
                    JSONObject resp = new JSONObject(res);
                    // A missing or non-numeric code becomes -1, so such a reply counts as a
                    // failure.
                    int code = resp.optInt("code", -1);
                    if (code == 1) {
                        // getJSONObject throws when res is missing or not an object, and that case
                        // reaches the catch below. A missing star gives 0; for example,
                        // {"code":1,"res":{}} reports 0.
                        int star = resp.getJSONObject("res").optInt("star", 0);
                        callback.onSuccess(star);
                    } else {
                        callback.onError("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onErrorBiz(int code, String message) {
                callback.onError("");
            }
        });
    }

    /**
     * isChange is sent as is_vc in decimal, and classType is passed through unchanged as type.
     */
    public void getCourseInfo(String appointId, String classType, int isChange, final DataCallback<List<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppState.userId);
        params.put("appointId", appointId);
        params.put("type", classType);
        params.put("is_vc", String.valueOf(isChange));

        request(ServerConfig.serverUrl + "/Schedule/getCourseInfo", params, new StringBizCallback() {

            @Override
            public void onSuccessBiz(String res) {
                handleCourseInfo(res);
            }

            void handleCourseInfo(String res) {
                // A null or empty body is reported as an error before any parsing.
                if (TextUtils.isEmpty(res)) {
                    callback.onError("");
                    return;
                }
                try {
                    JSONObject resp = new JSONObject(res);
                    // A missing code defaults to 0, which is not 1, so the reply is treated as a
                    // failure.
                    int code = resp.optInt("code", 0);
                    if (code == 1) {
                        JSONObject resp2 = resp.optJSONObject("res");
                        JSONObject courseInfo = resp2 == null ? null : resp2.optJSONObject("courseInfo");
                        String coursePdf = courseInfo == null ? null : courseInfo.optString("coursePdf");
                        // When res or its courseInfo is absent, an error is reported. When
                        // courseInfo exists but has no courseUrlList, the result is an empty list
                        // instead.
                        if (courseInfo != null) {
                            JSONArray arrayLis = courseInfo.optJSONArray("courseUrlList");
                            int size = arrayLis == null ? 0 : arrayLis.length();
                            List<String> list = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                JSONObject objImg = arrayLis.optJSONObject(i);
                                // Keeps list order and takes each element's url, using "" when
                                // that key is missing. For example, [{"url":"a"},{}] gives
                                // ["a",""].
                                list.add(objImg.optString("url"));
                            }
                            callback.onSuccess(list);
                        } else {
                            callback.onError("");
                        }
                    } else {
                        callback.onError("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError("");
                }
            }

            @Override
            public void onErrorBiz(int code, String message) {
                callback.onError("");
            }
        });
    }
}
