/*
 * Parses the business server's common JSON envelope of code, message and res; res is built only
 * when the caller passes a concrete class, which is instantiated through its no-argument
 * constructor and then fills itself from the res object.
 */
package com.gardenor.dasheng.network;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 业务服务器通用的返回结构体
 *
 */

public class BaseResp<T extends ParsableRes> {
    /**
     * 成功的状态码
     */
    public static final int CODE_SUC = 1;

    /**
     * @see #CODE_SUC 成功<br>
     * 其他表示失败
     */
    public int code;
    /**
     * 简要说明
     */
    public String message;
    /**
     * 具体的返回值
     */
    public T res;


    /**
     * 解析业务服务器通用返回字符串
     *
     * @throws Exception
     */
    public static BaseResp parse(String resp, Type type) throws Exception {
        final BaseResp baseResp = new BaseResp();
        final JSONObject root = new JSONObject(resp);
        baseResp.code = root.optInt("code");
        baseResp.message = root.optString("message", "");
        final JSONObject res = root.optJSONObject("res");
        if (res != null) {
            // A parameterized or other non-Class type, or Object.class, leaves res null, so
            // isSuccessful returns false even when code is 1.
            if (type instanceof Class) {
                Class tmpType = (Class) type;
                if (tmpType != Object.class) {
                    baseResp.res = (ParsableRes) tmpType.newInstance();
                    baseResp.res.parseRes(res);
                }
            }
        }

        return baseResp;
    }

    /**
     * 判断是否成功
     */
    public boolean isSuccessful() {
        return code == CODE_SUC && res != null;
    }
}
