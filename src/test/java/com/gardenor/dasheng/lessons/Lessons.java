package com.gardenor.dasheng.lessons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the lesson tests share: a new logged-in student, requests to the stand-in, views by text. */
final class Lessons {

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    private Lessons() {
    }

    /** A student who has just registered (through the stand-in's account routes) and logged in. */
    public static class NewStudent extends LocalApiApplication {
        static String userId;

        @Override
        public void onCreate() {
            try {
                userId = post("/User/userRegister", "username", "139" + (10000000 + SEQ.incrementAndGet()),
                        "password", "secret1").getJSONObject("res").getString("userId");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                    .putBoolean("isLogin", true).putString("user_id", userId).commit();
            getSharedPreferences("userstage", Context.MODE_PRIVATE).edit()
                    .putString("userIsCheck", "y").commit();
            getSharedPreferences("Config", Context.MODE_PRIVATE).edit()
                    .putBoolean("isFristUse250", false).commit();
            super.onCreate();
        }
    }

    /**
     * Like ApiStandIn.await, with the main looper's clock moving on too (100 ms a turn) for
     * screens that post delayed steps, and up to 30 seconds.
     */
    static void await(String what, java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                    .idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A form post to the stand-in, as another client would send it; the reply's JSON. */
    static JSONObject post(String path, String... nameValues) throws Exception {
        return ApiStandIn.post(path, nameValues);
    }

    /** The first free slot of a teacher as {date, slot id}, from the teacher's schedule. */
    static String[] firstFreeSlot(String userId, String teacherId) throws Exception {
        JSONArray days = post("/Teacher/getTeacherScheduleInfo", "userId", userId, "tid", teacherId)
                .getJSONObject("res").getJSONArray("list");
        for (int i = 0; i < days.length(); i++) {
            String slots = days.getJSONObject(i).getString("time");
            if (!slots.isEmpty()) {
                return new String[]{days.getJSONObject(i).getString("date"), slots.split(",")[0]};
            }
        }
        throw new AssertionError("no free slot");
    }

    /** The text view under root, visible with all its parents up to root, whose text holds text. */
    static TextView findText(View root, String text) {
        return find(root, text, false);
    }

    /** The same, for a text view (such as a button) whose text is just text. */
    static TextView findExact(View root, String text) {
        return find(root, text, true);
    }

    private static TextView find(View root, String text, boolean exact) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = root instanceof TextView ? String.valueOf(((TextView) root).getText()) : null;
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
