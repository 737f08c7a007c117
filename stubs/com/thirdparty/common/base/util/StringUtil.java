/*
 * Stand-in for a third-party common library's string helper (not served by any registry): isEmpty is true for null or "".
 */
package com.thirdparty.common.base.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
