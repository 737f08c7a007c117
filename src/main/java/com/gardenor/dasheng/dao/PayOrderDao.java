/*
 * Fetches the user's order list: it posts the stored token and the user id to the Pay/myOrder
 * endpoint and hands the JSON reply to OrderListResponse.parse.
 */
package com.gardenor.dasheng.dao;

import android.content.Context;

import com.gardenor.dasheng.purchase.OrderListResponse;
import com.gardenor.dasheng.util.ApiHttpClient;
import com.gardenor.dasheng.util.ServerConfig;
import com.gardenor.dasheng.util.TokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderDao {
    /**
     * One client instance is shared by every call in this class.
     */
    static ApiHttpClient httpHelper = new ApiHttpClient();

    public static OrderListResponse getMyOrders(Context context, String userId) throws JSONException {

        Map<String, String> post = new HashMap<String, String>();
        String token = TokenStore.getToken(context);
        post.put("talk_token", token);
        post.put("userId", userId);

        String urlString = ServerConfig.serverUrl + "/Pay/myOrder";
        String json = httpHelper.post2(urlString, post);

        // A reply that is not a JSON object makes this constructor throw JSONException, which the
        // method passes on to its caller.
        JSONObject jsonObject = new JSONObject(json);
        OrderListResponse resp = OrderListResponse.parse(jsonObject);
        return resp;
    }
}
