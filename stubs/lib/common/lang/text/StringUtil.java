/*
 * Stand-in for a common library's string helper (not served by any registry): isEmpty is true for null or "".
 */
package lib.common.lang.text;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
