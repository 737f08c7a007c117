package com.gardenor.dasheng.remote;

import android.content.Context;

import com.gardenor.dasheng.bean.EvaluateBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A held lesson's evaluation for the other-version evaluation screens, read and sent through the
 * app's HTTP client to the paths of the current evaluation screens: a one-to-one lesson's at
 * /User/getUserTeacherGrading, a small class's at /Classes/assess and /Classes/doAssess.
 */
public class EvaluateApi {

    private static final ApiHttpClient http = new ApiHttpClient();

    /** The student's evaluation of a one-to-one lesson. */
    public static EvaluateBean getEvaluate(String userId, String appointId, Context ctx) throws JSONException {
        Map<String, String> p = params(ctx, userId);
        p.put("appointId", appointId);
        return read(http.post2(ServerConfig.serverUrl + "/User/getUserTeacherGrading", p));
    }

    /** The same evaluation, read again to be changed. */
    public static EvaluateBean getTeacherEvaluate(String userId, String appointId, Context ctx) throws JSONException {
        return getEvaluate(userId, appointId, ctx);
    }

    /** The student's evaluation of a small-class lesson. */
    public static EvaluateBean getBankeEvaluate(String userId, String appointId, Context ctx, String lessonId,
            String teaId, String courseId) throws JSONException {
        Map<String, String> p = params(ctx, userId);
        p.put("appointId", appointId);
        p.put("lessonId", lessonId);
        p.put("teacherId", teaId);
        p.put("courseId", courseId);
        return read(http.post2(ServerConfig.serverUrl + "/Classes/assess", p));
    }

    /**
     * Sends a small-class lesson's evaluation; values by position: user, course, lesson, teacher,
     * appointment, comment, on time ("1"/"0"), network, sound, teaching, patience, atmosphere.
     * Returns the reply's code and message.
     */
    public static String[] submitBankeEvaluate(Context ctx, String[] values) throws JSONException {
        String[] keys = {"userId", "courseId", "lessonId", "teacherId", "appointId", "content", "punctuality",
                "network", "language", "technology", "patience", "atmosphere"};
        Map<String, String> p = params(ctx, values[0]);
        for (int i = 1; i < keys.length; i++) {
            p.put(keys[i], values[i]);
        }
        JSONObject json = new JSONObject(http.post2(ServerConfig.serverUrl + "/Classes/doAssess", p));
        JSONObject res = json.optJSONObject("res");
        return new String[] {json.optString("code"), res == null ? "" : res.optString("remindMsg")};
    }

    private static Map<String, String> params(Context ctx, String userId) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("talk_token", TokenStore.getToken(ctx));
        p.put("userId", userId);
        return p;
    }

    private static EvaluateBean read(String reply) throws JSONException {
        JSONObject json = new JSONObject(reply);
        JSONObject res = json.optJSONObject("res");
        EvaluateBean bean = new EvaluateBean();
        bean.code = json.optInt("code");
        bean.parseJson(res);
        if (res != null) {
            bean.selectOne = res.optString("selectOne", "");
            bean.selectTwo = res.optString("selectTwo", "");
            bean.selectThree = res.optString("selectThree", res.optString("network", "0"));
            bean.answerSix = res.optString("answerSix", res.optString("language", "0"));
            bean.answerNine = res.optString("answerNine", res.optString("technology", "0"));
            bean.answerTen = res.optString("answerTen", res.optString("patience", "0"));
        }
        return bean;
    }
}
