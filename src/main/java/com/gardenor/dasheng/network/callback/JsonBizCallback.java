/*
 * Converts a response declared as BaseResp of some class through BaseResp.parse, rejecting session
 * codes 0 and 100100 with a notified error and an exception.
 */
package com.gardenor.dasheng.network.callback;

import com.gardenor.dasheng.network.BaseResp;
import com.gardenor.dasheng.social.SocialManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonBizCallback<T> extends BaseBizCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        final Type superClass = getClass().getGenericSuperclass();
        final Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        // The argument must be generic, such as BaseResp<UserRes>, or the conversion fails.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("没有填写泛型参数");
        }
        final ParameterizedType parameterizedType = (ParameterizedType) type;
        final Type rawType = parameterizedType.getRawType();
        final Type typeArgument = parameterizedType.getActualTypeArguments()[0];
        if (rawType == BaseResp.class) {
            final String json = response.body().string();
            // Only a plain class argument gets its res parsed; the response is closed after the
            // body string is read.
            final BaseResp baseResp = BaseResp.parse(json, typeArgument);
            response.close();
            if (baseResp.code == 0) {
                SocialManager.getInstance().notifyError("登录账号已过期");
                throw new IllegalStateException("非法访问");
            } else if (baseResp.code == 100100) {
                SocialManager.getInstance().notifyError("您的账号已在其他终端登录");
                throw new IllegalStateException("您的账号已在其他终端登录");
            }
            return (T) baseResp;
        } else {
            // Any raw type other than BaseResp is rejected after closing the response.
            response.close();
            throw new IllegalStateException("基类错误无法解析!");
        }
    }
}
