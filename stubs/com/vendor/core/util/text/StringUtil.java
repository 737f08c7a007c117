/*
 * Stand-in for a vendor library's string helper (not served by any registry): isEmpty is true for null or "".
 */
package com.vendor.core.util.text;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
