package com.gardenor.afast.net.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request's parameters, in the order they were put; a key may hold several values.
 */
public class HttpParams {
	public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();

	/** Sets the key to this one value, replacing what it held. */
	public void put(String key, String value) {
		if (key == null) {
			return;
		}
		List<String> values = new ArrayList<String>();
		values.add(value == null ? "" : value);
		urlParamsMap.put(key, values);
	}

	public void put(Map<String, String> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}
}
