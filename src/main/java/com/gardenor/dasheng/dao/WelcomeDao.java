/*
 * Fetches start-up settings from the server's welcome endpoint and turns a successful reply into
 * an AppInfoBean. It posts the device token and, when present, the user id, then logs the raw
 * reply. It reads the update settings, config values and an optional ad into the bean and stores
 * hotline numbers in shared preferences. A code other than 1 yields null, while network and JSON
 * errors reach the caller as exceptions.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;
import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.bean.AppInfoBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.DeviceInfo2;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeDao {

    private static final String TAG = "WelcomeDao";
    /**
     * A single client instance serves every call made through this class.
     */
    static ApiHttpClient httpClient = new ApiHttpClient();

    /**
     * 获取应用信息，比如使用版本等信息
     */
    public static AppInfoBean fetchAppInfo(Context context) throws Exception {
        AppInfoBean appInfoBean = new AppInfoBean();
        final String url = ServerConfig.serverUrl + "/WelService/welcome";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", DeviceInfo2.getDeviceId2(context));
        // userId is sent only when a user id exists, so the call also works before login.
        if (!TextUtils.isEmpty(AppState.userId)) {
            params.put("userId", AppState.userId);
        }
        // The reply must be JSON text; otherwise the JSONObject constructor below throws
        // JSONException.
        String resp = httpClient.post2(url, params);
        LevelLogger.info(TAG, "welcome接口返回的数据为：     " + resp);
        JSONObject json = new JSONObject(resp);
        // A missing code counts as 0 and is treated as failure.
        int code = json.optInt("code", 0);
        if (code == 1) {
            // res and update_config are read with opt calls but used at once, so a success reply
            // must contain both objects. config is read with getJSONObject, which throws
            // JSONException when it is missing.
            JSONObject res = json.optJSONObject("res");
            JSONObject updateConfig = res.optJSONObject("update_config");
            String apkDownLoadUrl = updateConfig.optString("apkDownLoadUrl", "");
            String version = updateConfig.optString("version", "");
            // This forcedUpdate value is what setIsForcedUp stores below, whatever the local name
            // suggests.
            String downLoadCount = updateConfig.optString("forcedUpdate", "");
            String strUpInfo = updateConfig.optString("updateInfo", "");
            String isUpAndr = updateConfig.optString("isUpAndr", "");
            appInfoBean.updateImg = updateConfig.optString("updateImg", "");
            appInfoBean.newStyle = updateConfig.optString("newStyle", "");
            // The button labels fall back to fixed Chinese texts when the server omits them.
            appInfoBean.cancelText = updateConfig.optString("cancelText", "取消");
            appInfoBean.upgradeText = updateConfig.optString("upgradeText", "下载新版");
            JSONObject config = res.getJSONObject("config");
            String free_course = config.optString("free_course", "");
            // Falls back to 4 when absent, the same value as the bean's default europeCount.
            int appointPriceEa = config.optInt("appoint_price_ea", 4);

            JSONObject ad = res.optJSONObject("ad");
            if (ad != null) {
                appInfoBean.title = ad.optString("title", "");
                appInfoBean.contentUrl = ad.optString("link", "");
                appInfoBean.imgUrl = ad.optString("pic", "");
                // The image size is fixed at 1080 by 170 rather than read from the reply.
                appInfoBean.imgWidth = 1080;
                appInfoBean.imgHeight = 170;
            }

            JSONObject hotLine = res.optJSONObject("hotLine");
            if (hotLine != null) {
                // optString without a default gives an empty string for a missing key, so an empty
                // value is written to the "hotline" preferences.
                String oumei = hotLine.optString("oumei");
                String adults = hotLine.optString("adults");
                String kids = hotLine.optString("kids");
                SharedPreferenceUtil.setStringDataIntoSP("hotline", "oumei", oumei);
                SharedPreferenceUtil.setStringDataIntoSP("hotline", "adults", adults);
                SharedPreferenceUtil.setStringDataIntoSP("hotline", "kids", kids);
            }
            appInfoBean.europeCount = appointPriceEa;
            appInfoBean.isUpAndr = isUpAndr;
            appInfoBean.setApkUrl(apkDownLoadUrl);
            appInfoBean.setIsForcedUp(downLoadCount);
            appInfoBean.setStrUpDate(strUpInfo);
            appInfoBean.setVersionCode(version);
            appInfoBean.setFree_course(free_course);
        } else {
            // Any code other than 1 returns null, so callers must check the result before using
            // it.
            appInfoBean = null;
        }
        return appInfoBean;
    }

}
