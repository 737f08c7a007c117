/*
 * Reads the body into a BaseResp whose res type comes from the subclass's generic argument, then
 * maps two status codes to a login-invalid notice and an exception. The subclass must directly
 * extend this class as JsonBizCallback<BaseResp<X>>.
 */
package com.gardenor.okgo.callback;

import com.gardenor.Social.GroupManager;
import com.gardenor.okgo.BaseResp;
import com.gardenor.okgo.ParsableRes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonBizCallback<T> extends BaseBizCallback<T> {

	@SuppressWarnings("unchecked")
	@Override
	public T convertSuccess(Response response) throws Exception {
		Type superType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Type supperSuperType = null;
		if (superType instanceof ParameterizedType) {
			supperSuperType = ((ParameterizedType) superType).getRawType();
			// For BaseResp<X>, X becomes the type handed to BaseResp.parse; if X is itself
			// generic, parse leaves res null.
			superType = ((ParameterizedType) superType).getActualTypeArguments()[0];
		} else {
			throw new IllegalStateException("没有填写泛型参数");
		}
		if (supperSuperType != BaseResp.class) {
			response.close();
			throw new java.lang.IllegalStateException("基类错误无法解析!");
		}
		BaseResp<ParsableRes> basicResult = BaseResp.parse(response.body().string(), superType);
		response.close();
		// A body without a code field also reads as 0 here, since parse uses optInt.
		if (basicResult.code == 0) {
			GroupManager.getInstance().handleLoginInvalid("登录账号已过期");
			throw new java.lang.IllegalStateException("非法访问");
		}
		if (basicResult.code == 100100) {
			GroupManager.getInstance().handleLoginInvalid("您的账号已在其他终端登录");
			throw new java.lang.IllegalStateException("您的账号已在其他终端登录");
		}
		return (T) basicResult;
	}
}
