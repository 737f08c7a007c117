package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.bespoke.AppointLeaveMsgActivity;
import com.gardenor.dasheng.activity.bespoke.AppointSuccessActivity;
import com.gardenor.dasheng.activity.bespoke.BespokeTimeActivity;
import com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy;
import com.gardenor.dasheng.activity.bespoke.SelClassMethodActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A student with a paid package books a one-on-one lesson with a teacher found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.PayingStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class PaidBookingTest {

    @Test
    public void aPaidStudentBooksATeacherFoundByNameWithAClassMethodAndLeavesAMessage() throws Exception {
        String user = Lessons.NewStudent.userId;
        HomeActivity home = Lessons.paidHome(user);

        // the book tab → its filter → the search by name → the teacher's profile: a free time, booked
        Activity page = Lessons.annasPage(home);
        View grid = page.findViewById(R.id.mDateView);
        String[] slot = Lessons.tapLastTime(grid, user, "2001");
        Screens.tap(page.findViewById(R.id.tv_sure_order));

        // the confirm screen: another class method (QQ), then book
        PreviewAppointActivtiy confirm = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(page, PreviewAppointActivtiy.class)).setup().get();
        Lessons.await("the lesson to confirm", () -> Lessons.findText(confirm.getWindow().getDecorView(), "Lesson 1 Hello") != null);
        Screens.tap(confirm.findViewById(R.id.classTypeLayout));
        ShadowActivity.IntentForResult forMethod = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(SelClassMethodActivity.class.getName(), forMethod.intent.getComponent().getClassName());
        SelClassMethodActivity method = Robolectric.buildActivity(SelClassMethodActivity.class, forMethod.intent)
                .setup().get();
        Lessons.await("the class methods", () -> method.findViewById(R.id.iv_method_checkbox_ac).isSelected());
        method.findViewById(R.id.iv_method_checkbox_qq).performClick();
        ((EditText) method.findViewById(R.id.edit_method_qq)).setText("12345678");
        method.findViewById(R.id.btn_method_ok).performClick();
        Lessons.await("the class method saved", method::isFinishing);
        shadowOf(confirm).receiveResult(forMethod.intent, Activity.RESULT_OK, shadowOf(method).getResultIntent());
        Screens.tap(confirm.findViewById(R.id.goAhead));

        // booked: the success page, and a message to the teacher
        Lessons.await("the booking", () -> confirm.isFinishing());
        AppointSuccessActivity success = Robolectric.buildActivity(AppointSuccessActivity.class,
                Lessons.next(confirm, AppointSuccessActivity.class)).setup().get();
        View shown = success.getWindow().getDecorView();
        ListView booked = success.findViewById(R.id.listview); // (a first pick takes the next half hour too, if free)
        Lessons.await("the booked lesson", () -> Lessons.findText(shown, "Lesson 1 Hello") != null
                && Lessons.findText(shown, "qq:12345678") != null);
        Screens.tap(success.findViewById(R.id.tv_leave_msg));
        AppointLeaveMsgActivity message = Robolectric.buildActivity(AppointLeaveMsgActivity.class,
                Lessons.next(success, AppointLeaveMsgActivity.class)).setup().get();
        ((EditText) message.findViewById(R.id.edit_leavemsg_content)).setText("Please speak slowly.");
        message.findViewById(R.id.btn_leavemsg_ok).performClick();
        Lessons.await("the message sent", message::isFinishing);
        assertEquals("留言成功", Lessons.lastToast());

        // my lessons list it; its time is no longer free; a paid lesson less for each lesson booked
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        again.findViewById(R.id.tv_course).performClick();
        Lessons.await("my lessons", () -> {
            ListView mine = again.findViewById(R.id.rv_course_list);
            for (int i = 0; mine != null && mine.getAdapter() != null && i < mine.getAdapter().getCount(); i++) {
                View lesson = mine.getAdapter().getView(i, null, mine);
                if (lesson != null && Lessons.findText(lesson, "Anna Reyes") != null
                        && Lessons.findText(lesson, "Lesson 1 Hello") != null) {
                    return true;
                }
            }
            return false;
        });
        String other = "8" + System.nanoTime() % 100000000;
        String free = Lessons.schedule(other, "2001").getJSONObject(13).getString("time");
        assertFalse(Arrays.asList(free.split(",")).contains(slot[1]));
        assertEquals(String.valueOf(20 - booked.getAdapter().getCount()), Lessons.post("/User/getUserInfoSample",
                "userId", user).getJSONObject("res").getString("userPoint"));
    }

    @Test
    public void aPaidStudentBooksTheFirstListsTimeThenPicksATimeAndBooksATeacherFreeThen() throws Exception {
        String user = Lessons.NewStudent.userId;
        HomeActivity home = Lessons.paidHome(user);
        home.findViewById(R.id.tv_bespoke).performClick();

        // the first list (no time chosen yet) is for the earliest time still open, the same on every tab (the
        // tab of the teacher free then is tapped), and a row's 约课 books at it
        String[] early = firstListTime(user);
        String start = early[0] + " " + com.gardenor.dasheng.util.DensityUtil.formatSlotTime(early[1]) + ":00";
        String firstLine = com.gardenor.dasheng.util.DateUtil2.getRelativeDayLabel(String.valueOf(
                java.sql.Timestamp.valueOf(start).getTime() / 1000)) + " " + start.substring(11, 16);
        View tab = Lessons.bookTab(home, early[4]);
        int row = Lessons.awaitTeacherRow(tab, early[3],
                () -> Lessons.findText(tab.findViewById(R.id.tv_bookClass_date), firstLine) != null);
        ListView first = tab.findViewById(R.id.lv_bookClass_tealist);
        first.getAdapter().getView(row, null, first).findViewById(R.id.tv_bookClass_yuyue).performClick();
        PreviewAppointActivtiy soon = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(home, PreviewAppointActivtiy.class)).setup().get();
        Lessons.await("that lesson to confirm", () -> Lessons.findText(soon.getWindow().getDecorView(), start.substring(11, 16)) != null);
        Screens.tap(soon.findViewById(R.id.goAhead));
        Lessons.await("that booking", soon::isFinishing);
        assertEquals(start, Lessons.post("/Schedule/getMyLessons", "userId", user).getJSONObject("res")
                .getJSONArray("list").getJSONObject(0).getString("startTime"));

        // the second week's last day but one, then the last time Anna Reyes is free then (far from the times other
        // tests book; the last day's are Lessons.tapLastTime's)
        View ph = Lessons.bookTab(home, "菲律宾外教");
        String[] free = Lessons.schedule(user, "2001").getJSONObject(12).getString("time").split(",");
        String clock = pickTime(home, ph, 12, free[free.length - 1]);

        // the teachers free then: Anna Reyes's appoint button → the confirm screen → booked
        int anna = Lessons.awaitTeacherRow(ph, "Anna Reyes",
                () -> Lessons.findText(ph.findViewById(R.id.tv_bookClass_date), clock) != null
                        && Lessons.findText(ph.findViewById(R.id.tv_bookClass_date), firstLine) == null);
        ListView list = ph.findViewById(R.id.lv_bookClass_tealist);
        list.getAdapter().getView(anna, null, list).findViewById(R.id.tv_bookClass_yuyue).performClick();
        PreviewAppointActivtiy confirm = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(home, PreviewAppointActivtiy.class)).setup().get();
        Lessons.await("the lesson to confirm", () -> Lessons.findText(confirm.getWindow().getDecorView(), clock) != null);
        Screens.tap(confirm.findViewById(R.id.goAhead));
        Lessons.await("the booking", confirm::isFinishing);
        AppointSuccessActivity success = Robolectric.buildActivity(AppointSuccessActivity.class,
                Lessons.next(confirm, AppointSuccessActivity.class)).setup().get();
        Lessons.await("the booked lesson", () -> Lessons.findText(success.getWindow().getDecorView(), clock) != null);
        assertEquals("18", Lessons.post("/User/getUserInfoSample", "userId", user).getJSONObject("res").getString("userPoint"));
    }

    @Test
    public void aPaidStudentWhoHasNotHadTheTrialLessonCannotPickATime() throws Exception {
        String user = Lessons.NewStudent.userId;
        com.gardenor.dasheng.ApiStandIn.buyPackage(user, "101");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Lessons.awaitPaidSample();

        // the book tab's first list → a teacher's row → the teacher's profile → the teacher's first free time
        home.findViewById(R.id.tv_bespoke).performClick();
        String[] early = firstListTime(user);
        View tab = Lessons.bookTab(home, early[4]);
        int row = Lessons.awaitTeacherRow(tab, early[3], () -> true);
        ((ListView) tab.findViewById(R.id.lv_bookClass_tealist)).performItemClick(null, row, 0);
        TeacherDetailActivity page = Robolectric.buildActivity(TeacherDetailActivity.class,
                Lessons.next(home, TeacherDetailActivity.class)).setup().get();
        View grid = page.findViewById(R.id.mDateView);
        Lessons.await("the teacher's free times", () -> {
            grid.forceLayout();
            grid.measure(0, 0);
            return grid.getMeasuredHeight() > 0 && Lessons.findText(page.getWindow().getDecorView(), early[3]) != null;
        });
        tapFirstTime(grid, user, early);
        assertEquals("请完成一节体验课，体验课确定英语级别后可正常约课", Lessons.lastToast());
        Screens.tap(page.findViewById(R.id.tv_sure_order));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /**
     * A regular time (the schedule's regular_slots, data.json's) asks first, in the time search (its grid, and the
     * time screen's grid of the regular times) and on the teacher's page: 取消 stays, 确认 goes on to the confirm
     * screen; once 确认 with 不再提醒 has booked on, it asks no more.
     */
    @Test
    public void aRegularTimeAsksFirstUntilTheStudentWantsNoMoreReminders() throws Exception {
        String user = Lessons.NewStudent.userId;
        HomeActivity home = Lessons.paidHome(user);
        Screens.tap(home.findViewById(R.id.tv_bespoke));
        View ph = Lessons.bookTab(home, "菲律宾外教");
        // Anna Reyes free then, from day 9 on (PaidScheduleTest books her 19:00 in the week from tomorrow; day 8 is below)
        String[][] regular = regularTimes(user, 9);
        int day = Integer.parseInt(regular[0][3]);
        String clock = pickTime(home, ph, day, regular[0][1]);
        ListView list = ph.findViewById(R.id.lv_bookClass_tealist);
        int anna = Lessons.awaitTeacherRow(ph, "Anna Reyes", () -> shows(ph, day, clock));
        tapBook(list, anna);
        Dialog asked = askedFirst();
        Screens.tap(asked.findViewById(R.id.button2)); // 取消: stays
        assertFalse(asked.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());
        tapBook(list, anna);
        Screens.tap(askedFirst().findViewById(R.id.button1)); // 确认
        Lessons.next(home, PreviewAppointActivtiy.class);

        // the time screen's own grid of the regular times (09:30, 19:00, its tip): one in the second week (far from the
        // times other tests book) → 预约 → asked, 确认 → booked
        String[] later = regularTimes(user, 8)[0];
        BespokeTimeActivity times = timeScreen(home, ph, Integer.parseInt(later[3]));
        View spec = times.findViewById(R.id.ll_time_spec);
        Lessons.await("the regular times", () -> Lessons.findText(spec, "固定上课时段（每天09:30、19:00）") != null
                && Lessons.findExact(spec, "09:30") != null && Lessons.findExact(spec, "19:00") != null);
        String fixed = pickTime(home, times, times.findViewById(R.id.timeView_spec), later[1]);
        tapBook(list, Lessons.awaitTeacherRow(ph, "Anna Reyes", () -> shows(ph, Integer.parseInt(later[3]), fixed)));
        Screens.tap(askedFirst().findViewById(R.id.button1));
        PreviewAppointActivtiy booking = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(home, PreviewAppointActivtiy.class)).setup().get();
        Lessons.await("that lesson to confirm", () -> Lessons.findText(booking.getWindow().getDecorView(), fixed) != null);
        Screens.tap(booking.findViewById(R.id.goAhead));
        Lessons.await("that booking", booking::isFinishing);
        Lessons.next(booking, AppointSuccessActivity.class);

        // the teacher's page: that time → 预约 → asked → 不再提醒, 确认 → the confirm screen → booked
        Activity page = Lessons.annasPage(home);
        tapFirstTime(page.findViewById(R.id.mDateView), user, regular[0]);
        Screens.tap(page.findViewById(R.id.tv_sure_order));
        asked = askedFirst();
        Screens.tap(asked.findViewById(R.id.ll_cb_remind));
        Screens.tap(asked.findViewById(R.id.button1));
        PreviewAppointActivtiy confirm = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(page, PreviewAppointActivtiy.class)).setup().get();
        Lessons.await("the lesson to confirm", () -> Lessons.findText(confirm.getWindow().getDecorView(), clock) != null);
        Screens.tap(confirm.findViewById(R.id.goAhead));
        Lessons.await("the booking", confirm::isFinishing);

        // another regular time in the time search: no more asking
        String other = pickTime(home, ph, Integer.parseInt(regular[1][3]), regular[1][1]);
        int again = Lessons.awaitTeacherRow(ph, "Anna Reyes", () -> shows(ph, Integer.parseInt(regular[1][3]), other));
        tapBook(list, again);
        Lessons.next(home, PreviewAppointActivtiy.class);
        assertFalse(ShadowDialog.getLatestDialog() instanceof com.gardenor.kid.dialog.TalkJuniorDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The time search's 欧美外教 hints: at a time when two Philippine teachers are free, none; when only one is, a
     * row after the list; when none is, the list's place says so over a button; row and button lead to the 欧美外教 tab,
     * which says (words and picture) that no 欧美外教 is free then, or shows the one free then.
     */
    @Test
    public void theTimeSearchLeadsToTheEuropeanAndAmericanTeachersWhereFewPhilippineTeachersAreFree() throws Exception {
        String user = Lessons.NewStudent.userId;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.tap(home.findViewById(R.id.tv_bespoke));
        View ph = Lessons.bookTab(home, "菲律宾外教");
        ListView list = ph.findViewById(R.id.lv_bookClass_tealist);
        int[] both = phFree(user, 2);
        String two = pickTime(home, ph, both[0], String.valueOf(both[1]));
        Lessons.awaitTeacherRow(ph, "Mark Cruz", () -> shows(ph, both[0], two));
        for (int i = 0; i < list.getAdapter().getCount(); i++) { // no hint row
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(row == null || row.findViewById(R.id.oumei_hint_layout) == null);
        }

        int[] one = phFree(user, 1);
        String few = pickTime(home, ph, one[0], String.valueOf(one[1]));
        Lessons.await("the hint", () -> Lessons.findText(ph.findViewById(R.id.tv_bookClass_date), few) != null
                && Lessons.findText(list, "没有找到喜欢的外教") != null);
        Screens.tap(list.findViewById(R.id.oumei_hint_layout));
        View ea = assertEaTabAt(home, one[0], few);
        Lessons.await("the no-result words", () -> Lessons.findText(ea, "这个时间没有可约的欧美外教") != null);
        assertTrue(ea.findViewById(R.id.iv_bookClass_nores).isShown());

        int[] none = phFree(user, 0);
        View ph2 = Lessons.bookTab(home, "菲律宾外教");
        Screens.animate(home, 1000); // the pager slides back to that tab
        String zero = pickTime(home, ph2, none[0], String.valueOf(none[1]));
        Lessons.await("the hint", () -> Lessons.findText(ph2.findViewById(R.id.tv_bookClass_date), zero) != null
                && Lessons.findText(ph2, "这个时间没有可约的菲律宾外教") != null);
        Screens.tap(Lessons.findExact(ph2, "去预约欧美外教"));
        View ea2 = assertEaTabAt(home, none[0], zero);
        Lessons.awaitTeacherRow(Lessons.bookTab(home, "欧美外教"), "Emily Stone", () -> true);
        assertTrue(ea2.findViewById(R.id.lv_bookClass_tealist).isShown()); // the no-result view gone
        assertNull(Lessons.findText(ea2, "这个时间没有可约的欧美外教"));
    }

    /** The book tab shows its 欧美外教 page (returned), for that day and time. */
    private static View assertEaTabAt(HomeActivity home, int day, String clock) {
        View strip = home.findViewById(R.id.ll_tab);
        View root = strip;
        while (root.findViewById(R.id.view_pager) == null) {
            root = (View) root.getParent();
        }
        android.support.v4.view.ViewPager pager = root.findViewById(R.id.view_pager);
        View tab = Lessons.findExact(strip, "欧美外教");
        assertEquals(((android.view.ViewGroup) tab.getParent()).indexOfChild(tab), pager.getCurrentItem());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth() ? pager.getChildAt(i) : page;
        }
        View ea = page;
        Lessons.await("the 欧美外教 list at " + clock, () -> shows(ea, day, clock));
        Screens.animate(home, 1000); // the pager and the tab strip scroll to that tab
        return ea;
    }

    /**
     * Whether the tab's date row shows that day (0 today .. 13) and time as the list's answer for them writes it (the
     * day, as DateUtil2.getRelativeDayLabel, then the time): the list before it may be for the same time on another day.
     */
    private static boolean shows(View tab, int day, String clock) {
        String date = com.gardenor.dasheng.util.DensityUtil.formatDate(java.util.Calendar.DAY_OF_YEAR, day, "yyyy-MM-dd");
        return Lessons.findText(tab.findViewById(R.id.tv_bookClass_date), com.gardenor.dasheng.util.DateUtil2.getRelativeDayLabel(
                String.valueOf(java.sql.Timestamp.valueOf(date + " " + clock + ":00").getTime() / 1000)) + " " + clock) != null;
    }

    /** {day (2..6), slot id} when the given number of Philippine teachers is free (for one, Emily Stone is not; for none, she is). */
    private static int[] phFree(String user, int free) throws Exception {
        org.json.JSONArray anna = Lessons.schedule(user, "2001"), mark = Lessons.schedule(user, "2002"),
                emily = Lessons.schedule(user, "2003");
        for (int day = 2; day <= 6; day++) {
            for (int slot = 1; slot <= 48; slot++) {
                int n = (has(anna, day, slot) ? 1 : 0) + (has(mark, day, slot) ? 1 : 0);
                if (n == free && (free == 2 || has(emily, day, slot) == (free == 0))) {
                    return new int[]{day, slot};
                }
            }
        }
        throw new AssertionError("no such time");
    }

    private static boolean has(org.json.JSONArray days, int day, int slot) throws Exception {
        return ("," + days.getJSONObject(day).getString("time") + ",").contains("," + slot + ",");
    }

    /** Two regular times when Anna Reyes is free, on two days from that day (2..9) on: {date, slot id, her id, day}. */
    private static String[][] regularTimes(String user, int from) throws Exception {
        org.json.JSONObject res = Lessons.scheduleInfo(user, "2001");
        java.util.List<String[]> found = new java.util.ArrayList<>();
        for (int day = from; day <= from + 4 && found.size() < 2; day++) {
            for (int i = 0; i < res.getJSONArray("regular_slots").length(); i++) {
                String slot = res.getJSONArray("regular_slots").getString(i);
                if (found.size() < 2 && has(res.getJSONArray("list"), day, Integer.parseInt(slot))) {
                    found.add(new String[]{res.getJSONArray("list").getJSONObject(day).getString("date"), slot, "2001", "" + day});
                }
            }
        }
        return found.toArray(new String[0][]);
    }

    /** The regular-time reminder, once it shows with the stand-in's text and its 不再提醒, 确认 and 取消. */
    private static Dialog askedFirst() {
        Lessons.await("the reminder", () -> ShadowDialog.getLatestDialog() instanceof com.gardenor.kid.dialog.TalkJuniorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Lessons.findText(shown, "固定上课时段"));
        assertNotNull(Lessons.findExact(shown, "不再提醒"));
        assertNotNull(Lessons.findExact(shown, "确认"));
        assertNotNull(Lessons.findExact(shown, "取消"));
        return ShadowDialog.getLatestDialog();
    }

    /** Taps 约课 on the list's row at that position where it lies. */
    private static void tapBook(ListView list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Screens.tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.tv_bookClass_yuyue));
    }

    /**
     * The tab's time row (once the page has loaded its list: till then it shows 加载中… in its place) → the time
     * screen: the day (0 today .. 13; the strip dragged to the second week for a later one) and the slot's time
     * touched where they show, saved; that time as the screen shows it.
     */
    private static String pickTime(HomeActivity home, View tab, int day, String slot) {
        BespokeTimeActivity times = timeScreen(home, tab, day);
        return pickTime(home, times, times.findViewById(R.id.timeView), slot);
    }

    /**
     * The tab's time row → the time screen, the day touched where it shows (as pickTime), once its times are in;
     * the regular times' tip begins where their first time does.
     */
    private static BespokeTimeActivity timeScreen(HomeActivity home, View tab, int day) {
        Lessons.await("the tab's time row", tab.findViewById(R.id.rl_seach_time)::isShown);
        Screens.tap(tab.findViewById(R.id.rl_seach_time));
        ShadowActivity.IntentForResult forTime = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity(); // the same start, from the list of all
        BespokeTimeActivity times = Robolectric.buildActivity(BespokeTimeActivity.class, forTime.intent).setup().get();
        com.zhy.view.flowlayout.TagFlowLayout slots = times.findViewById(R.id.timeView);
        Lessons.await("today's times", () -> slots.getAdapter() != null);
        Object today = slots.getAdapter();
        View days = times.findViewById(R.id.dateView);
        for (int week = 7; week <= day; week += 7) {
            Screens.drag(times.findViewById(R.id.MyHScrollView_date), -350, 0);
            Screens.drag(times.findViewById(R.id.MyHScrollView_date), -350, 0);
        }
        Screens.tap(days, days.getWidth() / 14f * (day + 0.5f), days.getHeight() * 0.75f);
        Lessons.await("that day's times", () -> slots.getAdapter() != today);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // laid out
        int[] tip = new int[2], tile = new int[2];
        times.findViewById(R.id.tv_spec_tips).getLocationInWindow(tip);
        Lessons.findExact(times.findViewById(R.id.timeView_spec), "09:30").getLocationInWindow(tile);
        assertEquals("the regular times' tip lies at their times' margin", tile[0], tip[0]);
        return times;
    }

    /** The slot's time touched where it shows in a grid of the time screen (its times, or its regular times), saved. */
    private static String pickTime(HomeActivity home, BespokeTimeActivity times, View grid, String slot) {
        String clock = com.gardenor.dasheng.util.DensityUtil.formatSlotTime(slot);
        Lessons.await("that time", () -> Lessons.findExact(grid, clock) != null);
        Screens.tap((View) Lessons.findExact(grid, clock).getParent());
        Screens.tap(times.findViewById(R.id.save_date_time));
        shadowOf(home).receiveResult(times.getIntent(), Activity.RESULT_OK, shadowOf(times).getResultIntent());
        return clock;
    }

    /**
     * The book tab's first list: the earliest time still open with any teacher (the same on every tab), and a
     * teacher free then, as {date, slot id, teacher id, teacher's name, the teacher's tab}.
     */
    private static String[] firstListTime(String user) throws Exception {
        String[][] teachers = {{"2001", "Anna Reyes", "菲律宾外教"}, {"2002", "Mark Cruz", "菲律宾外教"},
                {"2003", "Emily Stone", "欧美外教"}};
        String[] early = null;
        for (String[] t : teachers) {
            String[] slot = Lessons.firstFreeSlot(user, t[0]);
            if (early == null || (slot[0] + (100 + Integer.parseInt(slot[1])))
                    .compareTo(early[0] + (100 + Integer.parseInt(early[1]))) < 0) {
                early = new String[]{slot[0], slot[1], t[0], t[1], t[2]};
            }
        }
        return early;
    }

    /**
     * Taps that time on the teacher's time grid (a column a day, a row a slot from the fortnight's
     * earliest free slot), as Lessons.tapLastTime taps the fortnight's last.
     */
    private static void tapFirstTime(View grid, String user, String[] early) throws Exception {
        org.json.JSONArray days = Lessons.schedule(user, early[2]);
        int first = 48, day = 0;
        for (int i = 0; i < days.length(); i++) {
            day = early[0].equals(days.getJSONObject(i).getString("date")) ? i : day;
            for (String s : days.getJSONObject(i).getString("time").split(",")) {
                first = s.isEmpty() ? first : Math.min(first, Integer.parseInt(s));
            }
        }
        Lessons.tapCell(grid, day, Integer.parseInt(early[1]) - first);
    }
}
