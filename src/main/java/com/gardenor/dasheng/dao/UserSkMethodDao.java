/*
 * Fetches the user's teach type from the server's getTeachType endpoint using the stored token.
 * The raw reply is written to a local file before parsing, and the "res.teachType" object is
 * handed to UserSKMethodBean.parse.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.bean.UserSKMethodBean;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.LevelLogger;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSkMethodDao {
    static ApiHttpClient requester = new ApiHttpClient();

    /** 日志tag */
    private static final String TAG = "UserSkMethodDao";

    /**
     * 方法说明：获取用户的上课方式
     *
     * @param userId 用户id
     * @param ctx    上下文
     */
    public static UserSKMethodBean getUserSkMethod(String userId, Context ctx) throws Exception {
        // The bean created here is replaced by the result of parse, so it is returned only if
        // parse itself returns it.
        UserSKMethodBean result = new UserSKMethodBean();
        Map<String, String> params = new HashMap<String, String>();
        params.put("talk_token", TokenStore.getToken(ctx));
        params.put("userId", userId);
        String url = ServerConfig.serverUrl + "/Reserve/getTeachType";
        String json = requester.post2(url, params);
        LevelLogger.info(TAG, "用户上课方式...." + json);
        // The raw reply is saved to the file before the empty check, so an empty reply is written
        // too.
        FileUtil.writeToFile(ctx, "lessionWay.txt", json); //写入到文件
        // An empty body returns null; any other body must hold res.teachType, or getJSONObject
        // throws.
        if ("".equals(json)) {
            return null;
        }
        JSONObject jb = new JSONObject(json);
        JSONObject json1 = jb.getJSONObject("res");
        JSONObject teachtTypeObj = json1.getJSONObject("teachType");
        result = UserSKMethodBean.parse(teachtTypeObj);
        return result;
    }
}
