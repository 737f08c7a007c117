/*
 * Stand-in for a vendor library's string checks (not served by any registry): isEmpty is true for null or "".
 */
package com.vendor.core.text.util;

public class StringChecks {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
