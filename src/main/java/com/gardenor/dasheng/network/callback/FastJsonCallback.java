/*
 * Converts a response whose declared type is FastBaseResp of some class into a filled envelope: it
 * reads the body once, closes the response, copies code and message, rejects session codes, and
 * maps res to the type argument with fastjson.
 */
package com.gardenor.dasheng.network.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardenor.dasheng.network.resp.FastBaseResp;
import com.gardenor.dasheng.social.SocialManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * json 解析方式为 fast json 格式为 {@link FastBaseResp}.
 */
public abstract class FastJsonCallback<T> extends BaseBizCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        final Type superClass = getClass().getGenericSuperclass();
        final Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        // The argument must itself be generic, such as FastBaseResp<User>; a bare FastBaseResp
        // fails here.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        final ParameterizedType parameterizedType = (ParameterizedType) type;
        final Type rawType = parameterizedType.getRawType();
        final Type typeArgument = parameterizedType.getActualTypeArguments()[0];
        if (rawType == FastBaseResp.class) {
            final ResponseBody body = response.body();
            if (body == null) {
                response.close();
                throw new IllegalStateException("response body is empty");
            }
            final String json = body.string();
            if (TextUtils.isEmpty(json)) {
                response.close();
                throw new IllegalStateException("response body is empty");
            }
            // The body text is already in memory, so closing here does not affect the parsing
            // below.
            response.close();

            final FastBaseResp baseResp = new FastBaseResp();
            final JSONObject object = JSON.parseObject(json);
            final int code = object.getIntValue("code");
            baseResp.code = code;
            baseResp.message = object.getString("message");
            // Both 0 and 100100 are treated as an expired login: the error is broadcast and no
            // result is returned.
            if (code == 0 || code == 100100) {
                SocialManager.getInstance().notifyError("登录账号已过期");
                throw new IllegalStateException("登录账号已过期");
            }

            JSONObject resObject = object.getJSONObject("res");
            if (resObject != null) {
                // A generic argument such as List<User> is not a Class, so res stays null.
                if (typeArgument instanceof Class) {
                    Class resClass = (Class) typeArgument;
                    baseResp.res = JSON.toJavaObject(resObject, resClass);
                }
            }
            return (T) baseResp;
        }
        // Any raw type other than FastBaseResp yields null.
        return null;
    }
}
