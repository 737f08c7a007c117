/*
 * Prepares a business request in onStart and maps transport outcomes to two abstract hooks.
 * onStart rewrites the URL with public device and app fields, then, when URL parameters exist,
 * adds talk_token, client_id and a tsign signature computed from the first value of each parameter
 * plus the same public fields, sorted by key, joined as key=value pairs, suffixed with the
 * registration id and MD5-hashed in upper case. onError and onSuccess funnel into onErrorBiz and
 * onSuccessBiz.
 */
package com.gardenor.dasheng.network.callback;

import android.os.Build;
import android.text.TextUtils;

import com.gardenor.afast.net.callback.AbsCallback;
import com.gardenor.afast.net.model.HttpParams;
import com.gardenor.afast.net.request.BaseRequest;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.core.app.MainApplication;
import com.gardenor.dasheng.util.FileUtil;
import com.gardenor.dasheng.util.Md5Util;
import com.gardenor.dasheng.util.TokenStore;
import com.gardenor.dasheng.util.UrlBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 业务请求回调基类
 */

public abstract class BaseBizCallback<T> extends AbsCallback<T> {

    /**
     * 初始化 http 请求 url,追加一些必要的字段
     */
    @Override
    public void onStart(BaseRequest request) {
        request.url(getPublicParamsUrl(request.getBaseUrl()));
        final HttpParams httpParams = request.getParams();
        final LinkedHashMap<String, List<String>> urlParamsMap = httpParams.urlParamsMap;
        if (urlParamsMap != null) {
            httpParams.put("talk_token", TokenStore.getToken(MainApplication.inst()));

            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : urlParamsMap.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null && !value.isEmpty()) {
                    // Only the first value of each non-empty key is signed; keys with empty or
                    // null value lists are left out of the signature.
                    map.put(key, entry.getValue().get(0));
                }
            }

            // The client id is read from the file once per callback instance and cached; while it
            // stays empty the file is read again on each start.
            if (TextUtils.isEmpty(mClientId)) {
                mClientId = FileUtil.readTextFile(MainApplication.inst(), "GeTuiCliendId.txt");
            }

            // client_id is added to the signed map as well as to the sent parameters, so it is
            // covered by tsign.
            map.put("client_id", mClientId);
            httpParams.put("client_id", mClientId);
            httpParams.put("tsign", addSignParam(map));
        }
    }

    private String mClientId;

    /**
     * 初始化一些公共的参数
     */
    private String getPublicParamsUrl(String url) {
        UrlBuilder builder = new UrlBuilder(url);
        //构造版本号，渠道号，手机系统，手机型号
        builder.addParam("version", AppState.appVersion);
        builder.addParam("channel", AppState.channel);
        builder.addParam("systemVer", String.valueOf(Build.VERSION.SDK_INT));
        builder.addParam("deviceId", AppState.deviceId);
        builder.addParam("deviceType", AppState.deviceModel);
        builder.addParam("phoneType", "andr");
        return builder.build();
    }

    /**
     * 生成sign数据
     */
    private String generateTsignValue(SortedMap<String, String> map) {
        String appSecret = AppState.registrationId;
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // TreeMap iteration is in ascending key order; for entries a=1, b=empty, c=3 the string
        // becomes a=1&c=3, and then the secret is appended with no separator.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            //排除值为空的key
            if (null == entry.getKey()) {
                continue;
            }
            if (null == entry.getValue() || entry.getValue().length() == 0) {
                continue;
            }
            if (!isFirst) {
                sb.append('&');
            }
            isFirst = false;
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
        }
        sb.append(appSecret);
        return Md5Util.md5Hex(sb.toString()).toUpperCase();
    }

    private String addSignParam(Map<String, String> map) {
        // The public URL fields are signed too; on a name clash they replace the request
        // parameter's value.
        SortedMap<String, String> tree = new TreeMap<String, String>(map);
        tree.put("version", AppState.appVersion);
        tree.put("channel", AppState.channel);
        tree.put("systemVer", String.valueOf(Build.VERSION.SDK_INT));
        tree.put("deviceId", AppState.deviceId);
        tree.put("deviceType", AppState.deviceModel);
        tree.put("phoneType", "andr");
        String tSign = generateTsignValue(tree);
        map.put("tsign", tSign);
        return tSign;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        // Without a response the code passed on is 500, and without an exception the message is
        // empty.
        final String msg = (e != null) ? e.getMessage() : "";
        onErrorBiz(response != null ? response.code() : 500, msg);
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        // A null converted body is reported as code -1 with a conversion message.
        if (t != null) {
            onSuccessBiz(t);
        } else {
            // 解析不成功
            onErrorBiz(-1, "json convert error");
        }
    }

    /**
     * 结果解析成功会回调这个接口
     */
    public abstract void onSuccessBiz(T t);

    /**
     * 解析失败, 或者见请求失败等
     *
     * @param code -1: 结果解析不对
     * @param msg  具体信息
     */
    public abstract void onErrorBiz(int code, String msg);
}
