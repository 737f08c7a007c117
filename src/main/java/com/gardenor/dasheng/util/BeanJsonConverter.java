/*
 * Converts beans to JSON by calling getters found through reflection, and fills new beans from a
 * JSONObject by calling setters. beanToJson walks the class and then each superclass in turn, and
 * listToJson wraps its results in a JSON array. jsonToBean finds each key's declared field type
 * and passes it to invokeSetter.
 */
package com.gardenor.dasheng.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** Bean和Json双向转换处理 */
public class BeanJsonConverter {

	public static String listToJson(List<?> bean) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// A null or empty list gives "[]". Otherwise the trailing comma is overwritten with ']'; a
		// bean that yields null is appended as the text "null".
		if (bean != null && bean.size() > 0) {
			for (Object obj : bean) {
				sb.append(beanToJson(obj)).append(",");
			}
			sb.setCharAt(sb.length() - 1, ']');
		} else {
			sb.append("]");
		}
		return sb.toString();
	}

	public static String beanToJson(Object bean) throws Exception {

		JSONObject json = new JSONObject();
		Class<?> cls = bean.getClass();
		Method method = null;
		while (cls != null) {
			Field[] parentFields = cls.getDeclaredFields();
			for (Field field : parentFields) {// 使用jdk自带方法获取所有属性
				String fieldName = field.getName();// 获取属性名称
				try {
					// Only a no-argument getter declared in the same class as the field counts;
					// fields without one, such as constants, are skipped.
					method = cls.getDeclaredMethod(getterName(fieldName));
				} catch (NoSuchMethodException e) {
					continue;
				}
				Object val = method.invoke(bean);
				if (null != val) {
					Class<?> returnType = method.getReturnType();
					if (returnType.isPrimitive()) {
						json.put(fieldName, val);
					} else {
						json.put(fieldName, returnType.cast(val));
					}
				} else {
					// A null getter result is stored as an empty string, not as JSON null.
					json.put(fieldName, "");
				}
			}
			cls = cls.getSuperclass();
		}
		// Returns null, not "{}", when no field had a matching getter.
		return (json.length() == 0) ? null : json.toString();
	}

	private static String getterName(String attribute) {
		return new StringBuffer().append("get").append(Character.toUpperCase(attribute.charAt(0))).append(attribute.substring(1)).toString();
	}

	private static String setterName(String attribute) {
		return new StringBuffer().append("set").append(Character.toUpperCase(attribute.charAt(0))).append(attribute.substring(1)).toString();
	}

	public static Object jsonToBean(JSONObject json, Class<?> cls) {
		Iterator<?> it = json.keys();
		Object returnObj = null;
		try {
			// If instantiation fails, returnObj stays null. Each setter call then throws, is
			// caught below, and null is returned.
			returnObj = cls.newInstance();
		} catch (Exception e) {
		}
		while (it.hasNext()) {
			try {
				String key = (String) it.next();
				Object val = json.opt(key);
				// The field is looked up only in cls itself, so keys for superclass fields throw
				// and are skipped silently, as are unknown keys and setter failures.
				invokeSetter(returnObj, capitalize(key), val, cls.getDeclaredField(key).getType());
			} catch (Exception e) {
			}
		}
		return returnObj;
	}

	private static void invokeSetter(Object obj, String propertyName, Object propertyValue, Class<?> primary) {
		Class<?> clazz = obj.getClass();
		try {
			Method method = clazz.getMethod("set" + propertyName, primary);
			method.invoke(obj, propertyValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void checkGetter(Object object, String getterName) {
		Class<?> clazz = object.getClass();
		try {
			clazz.getMethod("get" + getterName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String capitalize(String key) {
		String firstLetter = key.substring(0, 1).toUpperCase();
		String rest = key.substring(1, key.length());

		StringBuffer sb = new StringBuffer(firstLetter).append(rest);
		return sb.toString();
	}

}
