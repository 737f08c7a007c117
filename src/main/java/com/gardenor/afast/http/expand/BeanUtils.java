package com.gardenor.afast.http.expand;

import com.google.gson.Gson;

/**
 * JSON to beans.
 */
public class BeanUtils {
	private static final Gson GSON = new Gson();

	/** The JSON text as an object of the class (null for empty text); throws on malformed JSON. */
	public static <T> T jsonToObject(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}
}
