/*
 * Parses a like result: code from the top level, then remindMsg, count and isSupport from the
 * nested res, which must be present or JSONException is thrown.
 */
package com.gardenor.dasheng.community.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 点赞结果Bean
 */
public class PriseBean {

    public String code;

    public String remindMsg;

    public int count;

    public String isSupport;

    public static PriseBean parse(JSONObject jsonObject) throws JSONException {
        PriseBean priseBean = new PriseBean();

        priseBean.code = jsonObject.getString("code");
        JSONObject resJob = jsonObject.getJSONObject("res");

        priseBean.remindMsg = resJob.optString("remindMsg");
        // count is 0 when absent.
        priseBean.count = resJob.optInt("count");
        priseBean.isSupport = resJob.optString("isSupport");

        return priseBean;
    }

}
