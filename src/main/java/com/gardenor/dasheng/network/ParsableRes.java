package com.gardenor.dasheng.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个可以解析自己的响应值
 *
 */

public interface ParsableRes {
    /**
     * 待具体的解析
     *
     * @throws JSONException
     */
    void parseRes(JSONObject json) throws JSONException;
}
