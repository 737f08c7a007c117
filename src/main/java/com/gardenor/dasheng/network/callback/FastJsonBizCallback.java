/*
 * Parses a response body with fastjson into the subclass's declared FastBaseResp type and turns
 * codes 0 and 100100 into a notified error plus an exception instead of a result.
 */
package com.gardenor.dasheng.network.callback;

import com.alibaba.fastjson.JSON;
import com.gardenor.dasheng.network.FastBaseResp;
import com.gardenor.dasheng.social.SocialManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 使用 fast json 进行自动解析
 */
@Deprecated
public abstract class FastJsonBizCallback<T extends FastBaseResp> extends BaseBizCallback<T> {

    @Override
    public T convertSuccess(Response response) throws Exception {
        Type superClass = getClass().getGenericSuperclass();
        // Reads the type argument from the direct superclass, so a subclass must extend this class
        // with a concrete type argument.
        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];

        FastBaseResp resp = JSON.parseObject(response.body().string(), type);
        response.close();
        if (resp.code == 0) {
            SocialManager.getInstance().notifyError("登录账号已过期");
            throw new IllegalStateException("非法访问");
        } else if (resp.code == 100100) {
            SocialManager.getInstance().notifyError("您的账号已在其他终端登录");
            throw new IllegalStateException("您的账号已在其他终端登录");
        }

        return (T) resp;
    }
}
