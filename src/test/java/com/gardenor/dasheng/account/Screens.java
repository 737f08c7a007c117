package com.gardenor.dasheng.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gardenor.dasheng.ApiStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * What the account tests do as a user does: move between screens, read toasts, fetch SMS codes
 * (the screen, toast and log helpers serve the other areas' tests too).
 */
public final class Screens {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000));

    private Screens() {
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() * 7 % 100000000);
    }

    /** Waits until the screen starts another one, checks which, and starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from, type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        final Intent[] seen = new Intent[1];
        try {
            ApiStandIn.await(type.getSimpleName(), () -> {
                Intent i = shadowOf(from).getNextStartedActivity();
                while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                    i = shadowOf(from).getNextStartedActivity();
                }
                seen[0] = i;
                return i != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(type.getSimpleName() + " was not started; last toast: " + toastText(), e);
        }
        assertEquals(type.getName(), seen[0].getComponent().getClassName());
        return seen[0];
    }

    /** Lets time pass on a shown screen, drawing it, so that its view animations run to their end. */
    public static void animate(Activity screen, long millis) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        for (long t = 0; t < millis; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            screen.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Taps v where it lies, as a finger does: a touch down and up on the window at v's centre (the touch goes to
     * what takes it there), once the whole view shows in the window (shown, not cut off by a scroll area, a
     * parent or the window's edge); fails otherwise. The click that the touch posts runs before this returns.
     */
    public static void tap(View v) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // a frame laid out
        assertWhole(v);
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Fails unless the whole view shows in the window (shown, not cut off by a scroll area, a parent or the window's edge). */
    public static void assertWhole(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(name(v) + " is not whole in the window", v.isShown() && v.getGlobalVisibleRect(shown)
                && shown.width() == v.getWidth() && shown.height() == v.getHeight());
    }

    /** The same at the point (x, y) of v (its own coordinates), such as a cell of a grid that v draws: that point must show. */
    public static void tap(View v, float x, float y) {
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(name(v) + " at (" + (at[0] + x) + ", " + (at[1] + y) + ") is not in the window",
                v.isShown() && v.getGlobalVisibleRect(shown) && shown.contains(at[0] + (int) x, at[1] + (int) y));
        long now = android.os.SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a list's row (or a grid's cell) where it lies; the list takes the tap once it has shown the row pressed. */
    public static void tapRow(View row) {
        tap(row);
        shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * Drags a finger across v from its centre by (dx, dy), as a user scrolls a scroll area: touches sent to the
     * window, the finger held still before it lifts (no fling).
     */
    public static void drag(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20 * step,
                    android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 510, android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static String name(View v) {
        return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        View v = screen.findViewById(id);
        assertNotNull("no view to click", v);
        v.performClick();
    }

    /** Waits for the toast that shows this text (the app's toast has a TextView of its own). */
    static void awaitToast(String text) {
        ApiStandIn.await("toast " + text, () -> text.equals(toastText()));
    }

    /** The text of the latest toast, also of one shown through a text view of its own (UiUtil's). */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a view of the screen shows this text. */
    static void awaitText(Activity screen, String text) {
        ApiStandIn.await("text " + text, () -> shows(screen.getWindow().getDecorView(), text));
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How many times the stand-in has answered this path so far. */
    static int requests(String path) {
        return requests(path, "");
    }

    /** The same, counting only the answers of this code ("PATH -> CODE" in its log). */
    public static int requests(String path, String code) {
        try {
            String marker = path + " -> " + code;
            return (int) Files.readAllLines(ApiStandIn.log().toPath(), StandardCharsets.UTF_8).stream()
                    .filter(l -> l.contains(marker)).count();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the stand-in has answered this path once more than before, and the answer is handled. */
    public static void awaitRequest(String path, int before) {
        ApiStandIn.await(path, () -> requests(path) > before);
        long until = System.currentTimeMillis() + 300;
        ApiStandIn.await("the answer handled", () -> System.currentTimeMillis() > until);
    }

    /** The last SMS code that the stand-in made for this phone (it writes them to its log). */
    static String smsCode(String phone) {
        Pattern p = Pattern.compile("SMS to " + phone + ": code (\\d+)");
        final String[] code = new String[1];
        ApiStandIn.await("SMS code for " + phone, () -> {
            try {
                List<String> lines = Files.readAllLines(ApiStandIn.log().toPath(), StandardCharsets.UTF_8);
                for (String line : lines) {
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        code[0] = m.group(1);
                    }
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** A code that is not the one sent. */
    static String wrongCode(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /**
     * An account that registered and checked its phone earlier (on another device), made through
     * the stand-in's own paths; returns its user id.
     */
    public static String account(String phone, String password) throws Exception {
        String userId = ApiStandIn.registered(phone, password);
        post("/User/getCheckCode", "userId", userId, "username", phone);
        post("/User/setCheckCode", "userId", userId, "code", smsCode(phone));
        return userId;
    }

    /** Logs in through the login screen, as the user of this phone; returns the home screen's intent. */
    public static Intent logIn(String phone, String password) {
        return logIn(Robolectric.buildActivity(com.gardenor.dasheng.activity.LoginActivity.class).setup().get(), phone, password);
    }

    /** Logs in on this login screen; returns the home screen's intent. */
    public static Intent logIn(Activity login, String phone, String password) {
        type(login, com.gardenor.dasheng.R.id.et_email, phone);
        type(login, com.gardenor.dasheng.R.id.et_password, password);
        click(login, com.gardenor.dasheng.R.id.btn_login);
        return nextIntent(login, com.gardenor.dasheng.activity.HomeActivity.class);
    }

    static JSONObject post(String path, String... pairs) throws Exception {
        JSONObject reply = ApiStandIn.post(path, pairs);
        assertEquals(path + " " + reply, 1, reply.getInt("code"));
        return reply;
    }

    /** The phone's active network: of the type given, connected or not. */
    public static void network(int type, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
