package com.gardenor.dasheng.net;

import android.content.Context;

import com.gardenor.dasheng.bean.ResBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The other-version complaint screen's request: a complaint about a held lesson (/User/addUserComplaint). */
public class ApiClient {

    public static ResBean complain(String userId, String appointId, String teaId, String courseId, String type,
            String typeChild, String text, Context ctx) throws JSONException {
        Map<String, String> p = new HashMap<String, String>();
        p.put("talk_token", TokenStore.getToken(ctx));
        p.put("userId", userId);
        p.put("appointId", appointId);
        p.put("teaId", teaId);
        p.put("courseId", courseId);
        p.put("complaintType", type);
        if (typeChild != null) {
            p.put("complaintTypeChild", typeChild);
        }
        p.put("complaintMark", text);
        JSONObject json = new JSONObject(new ApiHttpClient().post2(ServerConfig.serverUrl + "/User/addUserComplaint", p));
        ResBean res = new ResBean();
        res.code = json.optInt("code");
        JSONObject body = json.optJSONObject("res");
        res.remindMsg = body == null ? "" : body.optString("remindMsg");
        return res;
    }
}
