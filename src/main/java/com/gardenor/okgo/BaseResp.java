/*
 * Holds a status code and an optional typed result read from a JSON string, where the result class
 * fills itself from the nested res object.
 */
package com.gardenor.okgo;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class BaseResp<T extends ParsableRes> {
	public int code;
	public T res;

	public static BaseResp parse(String jsonString, Type type) throws Exception {
		BaseResp resp = new BaseResp();
		JSONObject o = new JSONObject(jsonString);
		resp.code = o.optInt("code");
		JSONObject jsonRes = o.optJSONObject("res");
		if (jsonRes != null && type instanceof Class) {
			Class cls = (Class) type;
			if (cls != Object.class) { // desired parseable res
				// The result class needs an accessible no-argument constructor; res stays null
				// when the JSON has no res object or the type is not a plain class.
				resp.res = (ParsableRes) cls.newInstance();
				resp.res.parseRes(jsonRes);
			}
		}
		return resp;
	}
}
