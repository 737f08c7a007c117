package com.gardenor.dasheng.net;

import android.content.Context;

import com.gardenor.dasheng.bean.ComplainBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Loads the complaint types (/User/getUserComplaintType) for the other-version complaint screen. */
public class ComplainDataLoader {

    /** The types, or null when the request or its reply fails. */
    public static ComplainBean load(Context ctx, String userId) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("talk_token", TokenStore.getToken(ctx));
        p.put("userId", userId);
        try {
            JSONObject json = new JSONObject(new ApiHttpClient().post2(ServerConfig.serverUrl + "/User/getUserComplaintType", p));
            if (json.optInt("code") != 1) {
                return null;
            }
            ComplainBean bean = new ComplainBean();
            bean.parseJson(json.optJSONObject("res"));
            return bean.complaint_type_0 == null ? null : bean;
        } catch (Exception e) {
            return null;
        }
    }
}
