package com.d.a;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the logging library's printer (com.d.a, not served under these names): formats a
 * message with its arguments and hands it to each sink that accepts its priority and tag.
 */
public class i {
    private final List<LogAdapter> adapters = new CopyOnWriteArrayList<>();

    public void a(LogAdapter adapter) {
        adapters.add(adapter);
    }

    void clear() {
        adapters.clear();
    }

    public void a(int priority, String tag, String message, Throwable throwable) {
        String text = message != null ? message : "";
        if (throwable != null) {
            text = text.isEmpty() ? Log.getStackTraceString(throwable) : text + " : " + Log.getStackTraceString(throwable);
        }
        if (text.isEmpty()) {
            text = "Empty/NULL log message";
        }
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, text);
            }
        }
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    /** verbose */
    public void a(String message, Object... args) {
        a(Log.VERBOSE, null, format(message, args), null);
    }

    /** an object, arrays by their elements */
    public void a(Object object) {
        String text = object == null ? "null"
                : object.getClass().isArray() ? Arrays.deepToString(new Object[]{object}) : object.toString();
        a(Log.DEBUG, null, text, null);
    }

    /** error, with its throwable */
    public void a(Throwable throwable, String message, Object... args) {
        a(Log.ERROR, null, format(message, args), throwable);
    }

    /** debug */
    public void c(String message, Object... args) {
        a(Log.DEBUG, null, format(message, args), null);
    }

    /** info */
    public void d(String message, Object... args) {
        a(Log.INFO, null, format(message, args), null);
    }

    /** error */
    public void e(String message, Object... args) {
        a(Log.ERROR, null, format(message, args), null);
    }

    /** warning */
    public void f(String message, Object... args) {
        a(Log.WARN, null, format(message, args), null);
    }

    /** JSON, indented */
    public void b(String json) {
        String text = json;
        try {
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            text = "Invalid Json: " + json;
        }
        a(Log.DEBUG, null, text, null);
    }

    /** XML */
    public void c(String xml) {
        a(Log.DEBUG, null, xml, null);
    }
}
