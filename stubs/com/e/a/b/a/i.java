/*
 * Stand-in for a string helper under its short name "i" (not served by any registry): a(text) is true for null or "" (isEmpty).
 */
package com.e.a.b.a;

public class i {

    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
