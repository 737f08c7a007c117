package com.gardenor.dasheng.lessons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.account.Screens;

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
public final class Lessons {

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    private Lessons() {
    }

    /** A student who has registered (through the stand-in's account routes, the register's steps answered) and logged in. */
    public static class NewStudent extends LocalApiApplication {
        static String userId;

        @Override
        public void onCreate() {
            try {
                do {
                    userId = ApiStandIn.registered("139" + (10000000 + SEQ.incrementAndGet()), "secret1");
                } while (!wanted(userId));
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

        /** Whether the test takes this new student (such as one that an A/B split by user id puts into a group). */
        protected boolean wanted(String userId) {
            return true;
        }
    }

    /** A new student whose test pays for a package (ApiStandIn.buyPackage, the stand-in's /Test paths). */
    public static class PayingStudent extends NewStudent implements ApiStandIn.Payer {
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

    /**
     * The teacher list of a book tab's page (bookTab), once the teacher's row is in it (the list's
     * load-more footer counts before the teachers arrive): the row's position.
     */
    static int awaitTeacherRow(View page, String name, java.util.function.BooleanSupplier also) {
        int[] at = {-1};
        await("the teacher " + name, () -> {
            android.widget.ListView list = page.findViewById(com.gardenor.dasheng.R.id.lv_bookClass_tealist);
            for (int i = 0; list != null && list.getAdapter() != null && also.getAsBoolean()
                    && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                at[0] = row != null && findText(row, name) != null ? i : at[0];
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** A form post to the stand-in, as another client would send it; the reply's JSON. */
    static JSONObject post(String path, String... nameValues) throws Exception {
        return ApiStandIn.post(path, nameValues);
    }

    /** A teacher's schedule as the stand-in tells the student: its list (schedule) and its regular_slots. */
    static JSONObject scheduleInfo(String userId, String teacherId) throws Exception {
        return post("/Teacher/getTeacherScheduleInfo", "userId", userId, "tid", teacherId).getJSONObject("res");
    }

    /** A teacher's fortnight as the stand-in tells the student: a day a row, {date, time: its free slot ids}. */
    public static JSONArray schedule(String userId, String teacherId) throws Exception {
        return scheduleInfo(userId, teacherId).getJSONArray("list");
    }

    /** The first free slot of a teacher as {date, slot id}, from the teacher's schedule. */
    static String[] firstFreeSlot(String userId, String teacherId) throws Exception {
        JSONArray days = schedule(userId, teacherId);
        for (int i = 0; i < days.length(); i++) {
            String slots = days.getJSONObject(i).getString("time");
            if (!slots.isEmpty()) {
                return new String[]{days.getJSONObject(i).getString("date"), slots.split(",")[0]};
            }
        }
        throw new AssertionError("no free slot");
    }

    /** A new student books the trial lesson (at the first free slot of teacher 2001), as another device would. */
    public static void bookTrial(String userId) throws Exception {
        String[] slot = firstFreeSlot(userId, "2001");
        post("/Reserve/doReserve", "userId", userId, "date", slot[0].replace("-", ""), "time", slot[1]);
    }

    /**
     * Makes the student one who may book one-on-one lessons: a trial lesson booked and held (the
     * tests' stand-in lets its time pass) and the 20-lesson package bought (the tests' payer).
     */
    static void paidAfterTrial(String userId) throws Exception {
        bookTrial(userId);
        post("/Test/holdTrial", "userId", userId);
        ApiStandIn.buyPackage(userId, "101");
    }

    /** Waits for Home's user sample of a student with a paid package (its flags kept in this test's preferences). */
    static void awaitPaidSample() {
        await("the user sample", () -> "buy".equals(com.gardenor.dasheng.config.AppState.userBuyState)
                && !com.gardenor.afast.utils.SharedPreferenceUtil.getStringValueFromSP("UserInfo", "UserisTrail", "").isEmpty());
    }

    /** The intent of the next activity of the given class that from started (Screens.nextIntent). */
    static android.content.Intent next(android.app.Activity from, Class<? extends android.app.Activity> type) {
        return Screens.nextIntent(from, type);
    }

    /** The text of the latest toast (Screens.toastText). */
    static String lastToast() {
        return Screens.toastText();
    }

    /**
     * Taps the last free time of the fortnight's last day on a teacher's time grid
     * (TeacherDetailActivity's mDateView: a column a day, a row a slot from the earliest free slot of
     * the fortnight); {date, slot id}. That day and time are far from the times other tests book.
     * Where that time is a regular one (the schedule's regular_slots: 预约 asks about it in a dialog
     * first), the day before's last free time, and so on.
     */
    static String[] tapLastTime(View grid, String userId, String teacherId) throws Exception {
        JSONObject res = scheduleInfo(userId, teacherId);
        JSONArray days = res.getJSONArray("list");
        int first = 48;
        for (int i = 0; i < days.length(); i++) {
            for (String s : days.getJSONObject(i).getString("time").split(",")) {
                first = s.isEmpty() ? first : Math.min(first, Integer.parseInt(s));
            }
        }
        String regular = res.getJSONArray("regular_slots").toString(); // such as ["20","39"]
        int day = 13;
        String[] free = days.getJSONObject(day).getString("time").split(",");
        while (free[0].isEmpty() || regular.contains("\"" + free[free.length - 1] + "\"")) {
            free = days.getJSONObject(--day).getString("time").split(",");
        }
        String slot = free[free.length - 1];
        tapCell(grid, day, Integer.parseInt(slot) - first);
        return new String[]{days.getJSONObject(day).getString("date"), slot};
    }

    /**
     * Taps the cell of a day (0 today .. 13) and a row on a teacher's time grid, once the page's scroll
     * areas have brought it on screen as a user's swipes do (Screens.tap: it must lie in the window).
     */
    static void tapCell(View grid, int day, int row) {
        int width = com.gardenor.dasheng.util.DensityUtil.dp2px(77), height = com.gardenor.dasheng.util.DensityUtil.dp2px(43);
        grid.requestRectangleOnScreen(new android.graphics.Rect(day * width + 10, row * height, (day + 1) * width + 10, (row + 1) * height), true);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.tap(grid, width * (day + 0.5f) + 10, height * (row + 0.5f));
    }

    /** The text view under root, visible with all its parents up to root, whose text holds text. */
    public static TextView findText(View root, String text) {
        return find(root, text, false);
    }

    /**
     * A share as a user makes it: the share icon tapped where it lies, then 微博 on the share sheet that it opens;
     * the text that the share SDK's stand-in got.
     */
    public static String shareToWeibo(View icon) {
        Screens.tap(icon);
        Screens.tap(findExact(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微博"));
        return com.umeng.socialize.controller.UMServiceFactory.getUMSocialService(
                com.gardenor.dasheng.share.ShareManager.DESCRIPTOR).getShareContent();
    }

    /** The same, for a text view (such as a button) whose text is just text. */
    public static TextView findExact(View root, String text) {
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

    /**
     * Home's first tab (my lessons), once its first row shows the booked trial lesson (with teacher
     * 2001, Anna Reyes; the trial course): taps the lesson; the intent of the lesson's page
     * (TestCourseManager) that the tap starts.
     */
    static android.content.Intent openBookedTrial(android.app.Activity home) {
        // once the user sample has put the list in the tab and the stand-in's list has replaced what it showed before
        await("my lessons", () -> {
            android.widget.ListView shown = home.findViewById(com.gardenor.dasheng.R.id.rv_course_list);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() > 0
                    && findText(shown.getAdapter().getView(0, null, shown), "Anna Reyes") != null;
        });
        android.widget.ListView list = home.findViewById(com.gardenor.dasheng.R.id.rv_course_list);
        View item = findText(list.getAdapter().getView(0, null, list), "Lesson 1 Hello");
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        return next(home, com.gardenor.dasheng.activity.course.TestCourseManager.class);
    }

    /**
     * Home's book tab, once its tabs (the stand-in's: 菲律宾外教, 欧美外教, 收藏外教) are in: the tab
     * titled title tapped where it shows in its strip (ll_tab), whole and on one line; that tab's
     * page (the pager lays its pages side by side in the strip's order).
     */
    static View bookTab(android.app.Activity home, String title) {
        View[] page = {null};
        await("the tab " + title, () -> {
            View strip = home.findViewById(com.gardenor.dasheng.R.id.ll_tab);
            View tab = strip == null ? null : findExact(strip, title), root = strip;
            while (root != null && root.findViewById(com.gardenor.dasheng.R.id.view_pager) == null) {
                root = (View) root.getParent(); // the book tab's pager (the lessons tab has one too)
            }
            ViewGroup pager = root == null ? null : root.findViewById(com.gardenor.dasheng.R.id.view_pager);
            int at = tab == null ? -1 : ((ViewGroup) tab.getParent()).indexOfChild(tab);
            for (int i = 0; at >= 0 && pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
                page[0] = pager.getChildAt(i).getLeft() == at * pager.getWidth() ? pager.getChildAt(i) : page[0];
            }
            return page[0] != null;
        });
        TextView tab = findExact(home.findViewById(com.gardenor.dasheng.R.id.ll_tab), title);
        org.junit.Assert.assertEquals(title + " on one line", 1, tab.getLineCount());
        Screens.tap(tab); // whole in the window
        return page[0];
    }

    /**
     * From Home as a student taps: the book tab → its filter → SearchTeaNameActivity → its name
     * field, "anna" and Enter → Anna Reyes's row (her name in it) → her profile (TeacherDetailActivity),
     * once it shows her name and her free times. (The book tab's first list holds only the teachers
     * free at its time.)
     */
    static android.app.Activity annasPage(android.app.Activity home) {
        return teachersPage(home, "anna", "Anna Reyes");
    }

    /** The same for the teacher whom the name search finds for text. */
    static android.app.Activity teachersPage(android.app.Activity home, String text, String name) {
        android.app.Activity search = nameSearch(home);
        android.widget.ListView found = searchName(search, text, name);
        Screens.tap(findText(found.getChildAt(found.getHeaderViewsCount()), name));
        // a list clicks its row once the row's pressed state has shown (time passes)
        await("the row's click", () -> org.robolectric.Shadows.shadowOf(search).peekNextStartedActivity() != null);
        Class<? extends android.app.Activity> type = com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity.class;
        android.app.Activity page = org.robolectric.Robolectric.buildActivity(type, next(search, type)).setup().get();
        View grid = page.findViewById(com.gardenor.dasheng.R.id.mDateView);
        await("the teacher's free times", () -> {
            grid.forceLayout();
            grid.measure(0, 0); // the grid measures to its cells once the free times are in
            return grid.getMeasuredHeight() > 0 && findText(page.getWindow().getDecorView(), name) != null;
        });
        return page;
    }

    /** From Home: the book tab → its filter → SearchTeaNameActivity, once its name field shows (its filters in). */
    static android.app.Activity nameSearch(android.app.Activity home) {
        Screens.tap(home.findViewById(com.gardenor.dasheng.R.id.tv_bespoke));
        await("the book tab", () -> home.findViewById(com.gardenor.dasheng.R.id.tv_filter) != null
                && home.findViewById(com.gardenor.dasheng.R.id.tv_filter).isShown());
        Screens.tap(home.findViewById(com.gardenor.dasheng.R.id.tv_filter));
        Class<? extends android.app.Activity> find = com.gardenor.dasheng.activity.bespoke.SearchTeaNameActivity.class;
        android.app.Activity search = org.robolectric.Robolectric.buildActivity(find, next(home, find)).setup().get();
        await("the search screen", search.findViewById(com.gardenor.dasheng.R.id.edittxt_tea_name)::isShown);
        return search;
    }

    /** Types text into the name search's field (tapped first) and searches (Enter): the list, once it finds the teacher. */
    static android.widget.ListView searchName(android.app.Activity search, String text, String teacher) {
        android.widget.EditText name = search.findViewById(com.gardenor.dasheng.R.id.edittxt_tea_name);
        Screens.tap(name);
        name.setText(text);
        name.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        return awaitFound(search, teacher);
    }

    /** The name search's list of teachers found, once its first row shows the teacher. */
    static android.widget.ListView awaitFound(android.app.Activity search, String teacher) {
        android.widget.ListView found = search.findViewById(com.gardenor.dasheng.R.id.lv_tea_info);
        await(teacher + " found", () -> found.isShown() && found.getChildCount() > found.getHeaderViewsCount()
                && findText(found.getChildAt(found.getHeaderViewsCount()), teacher) != null);
        return found;
    }

    /** The program's Home for a student made paid after the trial (paidAfterTrial), once Home has the paid sample. */
    static com.gardenor.dasheng.activity.HomeActivity paidHome(String userId) throws Exception {
        paidAfterTrial(userId);
        com.gardenor.dasheng.activity.HomeActivity home = org.robolectric.Robolectric.buildActivity(
                com.gardenor.dasheng.activity.HomeActivity.class).setup().get();
        awaitPaidSample();
        return home;
    }

    /**
     * A student made paid after the trial (paidAfterTrial), from Home: Anna Reyes's profile (annasPage) →
     * the fortnight's last free time (tapLastTime) → 预约 → the confirm screen, once its lesson is in.
     */
    static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> confirmLastTime(
            String userId) throws Exception {
        android.app.Activity page = annasPage(paidHome(userId));
        tapLastTime(page.findViewById(com.gardenor.dasheng.R.id.mDateView), userId, "2001");
        Screens.tap(page.findViewById(com.gardenor.dasheng.R.id.tv_sure_order));
        Class<? extends android.app.Activity> type = com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy.class;
        org.robolectric.android.controller.ActivityController<? extends android.app.Activity> confirm =
                org.robolectric.Robolectric.buildActivity(type, next(page, type)).setup();
        await("the lesson to confirm", () -> findText(confirm.get().getWindow().getDecorView(), "Lesson 1 Hello") != null);
        return confirm;
    }
}
