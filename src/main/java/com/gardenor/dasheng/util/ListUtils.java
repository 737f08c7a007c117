package com.gardenor.dasheng.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The bytes of the list; an empty array for null. */
    public static byte[] toArray(List<Byte> list) {
        if (list == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    public static byte[] toByteArray(List<Byte> list) {
        return toArray(list);
    }

    public static JSONArray toJsonArray(Collection<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object item : list) {
                array.put(item);
            }
        }
        return array;
    }
}
