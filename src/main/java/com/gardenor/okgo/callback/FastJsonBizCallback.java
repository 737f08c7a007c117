/*
 * Parses the body with fastjson into the subclass's declared response type. The type comes from
 * the generic superclass, so the subclass must directly extend this class with a concrete type.
 */
package com.gardenor.okgo.callback;

import com.alibaba.fastjson.JSON;
import com.gardenor.Social.GroupManager;
import com.gardenor.okgo.FastBaseResp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class FastJsonBizCallback<T extends FastBaseResp> extends BaseBizCallback<T> {
	@Override
	public T convertSuccess(Response response) throws Exception {
		Type superType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		String body = response.body().string();
		T basicResult = (T) JSON.parseObject(body, superType);
		response.close();

		// Code 0 means an expired login and 100100 a login on another device; both report the
		// invalid login and throw instead of returning.
		if (basicResult.code == 0) {
			GroupManager.getInstance().handleLoginInvalid("登录账号已过期");
			throw new java.lang.IllegalStateException("非法访问");
		}
		if (basicResult.code == 100100) {
			GroupManager.getInstance().handleLoginInvalid("您的账号已在其他终端登录");
			throw new java.lang.IllegalStateException("您的账号已在其他终端登录");
		}
		return basicResult;
	}
}
