package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.TeacherDetailsActivity;
import com.gardenor.dasheng.activity.bespoke.PreviewAppointActivtiy;
import com.gardenor.dasheng.activity.bespoke.SearchTeaActivity;
import com.gardenor.dasheng.activity.bespoke.SuccessReserveActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailActivity;
import com.gardenor.dasheng.activity.bespoke.TeacherDetailNewAct;
import com.gardenor.dasheng.bean.SuccessReserveBean;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.fragment.EuropeAmericaFragment;
import com.gardenor.dasheng.fragment.TabBespokeFragment;
import com.gardenor.dasheng.util.DensityUtil;
import com.gardenor.dasheng.view.DatePickerView;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import android.app.Activity;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The older book tabs, each with a date and time picked in its time row: TabBespokeFragment lists
 * the teachers free then, EuropeAmericaFragment the European and American teachers free then; the
 * older teacher search (SearchTeaActivity) lists the teachers free at the time handed to it. A tapped
 * row opens that teacher; a row's 预约 books at the tab's time. The older teacher pages:
 * TeacherDetailsActivity hands the chosen day and time on, TeacherDetailNewAct's timetable is picked in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TabBespokeTest {

    @Test
    public void listsTheTeachersFreeAtThePickedTime() throws Exception {
        View page = show(new TabBespokeFragment());
        // the first list: the teachers free at the earliest open time (which ones depends on the hour)
        Lessons.await("the teachers", () -> Arrays.asList("Anna Reyes", "Mark Cruz", "Emily Stone").stream()
                .anyMatch(name -> row(page.findViewById(R.id.lv_bookClass_tealist), name) != null));
        // a time of a later day when Anna Reyes is free and Mark Cruz is not
        pick(page, "2001", "2002", false, "Anna Reyes");
        assertNull(row(page.findViewById(R.id.lv_bookClass_tealist), "Mark Cruz"));
        open(page.findViewById(R.id.lv_bookClass_tealist), "Anna Reyes", "2001");
    }

    @Test
    public void europeAmericaTabListsItsTeachersFreeAtThePickedTime() throws Exception {
        View page = show(new EuropeAmericaFragment());
        // a time when Emily Stone and Anna Reyes (not one of these teachers) are both free
        pick(page, "2003", "2001", true, "Emily Stone");
        assertNull(row(page.findViewById(R.id.lv_bookClass_tealist), "Anna Reyes"));
        open(page.findViewById(R.id.lv_bookClass_tealist), "Emily Stone", "2003");
    }

    @Test
    public void searchListsTheTeachersFreeAtTheTimeHandedOver() throws Exception {
        // the search opened for a time when Anna Reyes is free and Mark Cruz is not
        SearchTeaActivity search = searchAtAFreeTime();
        View list = search.findViewById(R.id.lv_sea_tea);
        Lessons.await("Anna Reyes found", () -> row(list, "Anna Reyes") != null);
        assertNull(row(list, "Mark Cruz"));
        open(list, "Anna Reyes", "2001");
    }

    @Test
    public void aPullUpOnTheSearchsLastPageEnds() throws Exception {
        // the search's one page of teachers, pulled up past its end (twice): nothing more to load, each pull ends
        SearchTeaActivity search = searchAtAFreeTime();
        PullToRefreshListView list = search.findViewById(R.id.lv_sea_tea);
        Lessons.await("Anna Reyes found", () -> row(list, "Anna Reyes") != null);
        Screens.drag(list, 0, -400);
        assertFalse("the pull-up still loads", list.isRefreshing());
        Screens.drag(list, 0, -400);
        assertFalse("the second pull-up still loads", list.isRefreshing());
        assertTrue(row(list, "Anna Reyes") != null);
    }

    @Test
    @Config(application = Lessons.PayingStudent.class)
    public void aPaidStudentBooksATeacherOnEachTab() throws Exception {
        HomeActivity home = Lessons.paidHome(Lessons.NewStudent.userId);
        String anna = book(home, new TabBespokeFragment(), "2001", "2002", false, "Anna Reyes");
        String emily = book(home, new EuropeAmericaFragment(), "2003", "2001", true, "Emily Stone");
        String mine = Lessons.post("/Schedule/getMyLessons", "userId", Lessons.NewStudent.userId).toString();
        assertTrue(mine, mine.contains(anna) && mine.contains(emily));
    }

    @Test
    public void theOlderTeacherPageHandsTheChosenDayAndTimeToTheBooking() throws Exception {
        Activity page = olderTeacherPage().get();
        String[] slot = freeSlot("2001", "2002", false);
        page.findViewById(getId("tv_date" + (Integer.parseInt(slot[0]) + 1))).performClick();
        String time = DensityUtil.slotToTime(slot[1]);
        Lessons.await("the day's times", () -> Lessons.findText(page.findViewById(R.id.lv_teacher_time), time + "-") != null);
        ListView times = page.findViewById(R.id.lv_teacher_time);
        for (int i = 0; i < times.getAdapter().getCount(); i++) {
            if (Lessons.findText(times.getAdapter().getView(i, null, times), time + "-") != null) {
                times.performItemClick(null, i, 0);
            }
        }
        page.findViewById(R.id.bt_teadetail_ok).performClick();
        assertEquals(1, Lessons.next(page, HomeActivity.class).getIntExtra("whichFrag", 0));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(slot[0]));
        assertEquals(DateFormat.format("yyyy-MM-dd", day) + ":" + slot[1], AppState.bookDateTime);
    }

    @Test
    public void theOlderTeacherPagesAudioBuffersWithoutHoldingTheScreenAndIsReleasedWhenItLeaves() {
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 2000)); // 2 s to buffer
        ActivityController<TeacherDetailsActivity> page = olderTeacherPage();
        long tapped = SystemClock.uptimeMillis();
        page.get().findViewById(R.id.iv_teadetail_mp3play).performClick();
        assertTrue("the tap held the screen while the audio buffered", SystemClock.uptimeMillis() - tapped < 2000);
        Lessons.await("the audio to start", () -> players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        page.pause(); // the user leaves the page while the teacher's audio plays
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** The search opened for a time when Anna Reyes (2001) is free and Mark Cruz (2002) is not. */
    private static SearchTeaActivity searchAtAFreeTime() throws Exception {
        String[] slot = freeSlot("2001", "2002", false);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(slot[0]));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTeaActivity.class)
                .putExtra("strDate", DateFormat.format("yyyy-MM-dd", day).toString())
                .putExtra("strTime", DensityUtil.slotToTime(slot[1]));
        return Robolectric.buildActivity(SearchTeaActivity.class, intent).setup().get();
    }

    /** The older booking's success screen, as its booking hands it on → the teacher's picture → Anna's page. */
    private static ActivityController<TeacherDetailsActivity> olderTeacherPage() {
        SuccessReserveBean booked = new SuccessReserveBean();
        booked.teaID = "2001";
        booked.teaName = "Anna Reyes";
        booked.oneJcName = booked.secJcName = booked.thirJcName = booked.continueTimes = "";
        booked.teachType = "qq";
        Activity success = Robolectric.buildActivity(SuccessReserveActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), SuccessReserveActivity.class).putExtra("sucessBean", booked)).setup().get();
        success.findViewById(R.id.iv_success_teapic).performClick();
        ActivityController<TeacherDetailsActivity> page = Robolectric.buildActivity(TeacherDetailsActivity.class,
                Lessons.next(success, TeacherDetailsActivity.class)).setup();
        Lessons.await("the page", () -> Lessons.findText(page.get().getWindow().getDecorView(), "Anna Reyes") != null);
        return page;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen (on the default small one the page leaves its timetable no height)
    public void theNewerOlderTeacherPageShowsItsTimetableAndATimeIsPicked() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailNewAct.class)
                .putExtra("coll_tea_id", "2001");
        Activity page = Robolectric.buildActivity(TeacherDetailNewAct.class, intent).setup().get();
        DatePickerView grid = page.findViewById(R.id.mDateView);
        Lessons.await("the timetable laid out", () -> grid.getHeight() > 0);
        String[] slot = Lessons.tapLastTime(grid, Lessons.NewStudent.userId, "2001");
        assertEquals(slot[1], grid.getSelectedTimeId()[0]);
    }

    /** Picks a time on the tab (in Home) when the teacher is free, taps the teacher's 预约, books; the lesson's start. */
    private static String book(HomeActivity home, Fragment tab, String teacher, String other, boolean otherFree,
                               String name) throws Exception {
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View page = tab.getView();
        String[] slot = pick(page, teacher, other, otherFree, name);
        row(page.findViewById(R.id.lv_bookClass_tealist), name).findViewById(R.id.tv_bookClass_yuyue).performClick();
        PreviewAppointActivtiy confirm = Robolectric.buildActivity(PreviewAppointActivtiy.class,
                Lessons.next(home, PreviewAppointActivtiy.class)).setup().get();
        String time = DensityUtil.slotToTime(slot[1]);
        Lessons.await("the lesson to confirm", () -> Lessons.findText(confirm.getWindow().getDecorView(), time) != null);
        TextView price = confirm.findViewById(R.id.tv_europe_pointnum); // an 欧美外教's lesson: the stand-in's price
        assertEquals(tab instanceof EuropeAmericaFragment ? "欧美外教：4次次卡/节" : "", price.getText().toString());
        Screens.tap(confirm.findViewById(R.id.goAhead));
        Lessons.await("the booking", confirm::isFinishing);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, Integer.parseInt(slot[0]));
        return DateFormat.format("yyyy-MM-dd", day) + " " + time;
    }

    /** Taps the teacher's row; the teacher page that opens is that teacher's. */
    private static void open(View pullList, String name, String teacherId) {
        ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, name) != null) {
                list.performItemClick(row, i, 0);
            }
        }
        android.content.Context host = pullList.getContext();
        while (!(host instanceof Activity)) {
            host = ((android.content.ContextWrapper) host).getBaseContext();
        }
        assertEquals(teacherId, Lessons.next((Activity) host, TeacherDetailActivity.class).getStringExtra("coll_tea_id"));
    }

    private static int getId(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static View show(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }

    /**
     * The first time from tomorrow on when the teacher is free and the other teacher is free or not
     * (otherFree): {days from today, half-hour slot id}.
     */
    private static String[] freeSlot(String teacher, String other, boolean otherFree) throws Exception {
        JSONArray mine = Lessons.schedule(Lessons.NewStudent.userId, teacher);
        JSONArray theirs = Lessons.schedule(Lessons.NewStudent.userId, other);
        for (int day = 1; ; day++) {
            for (String s : mine.getJSONObject(day).getString("time").split(",")) {
                if (!s.isEmpty() && Arrays.asList(theirs.getJSONObject(day).getString("time").split(",")).contains(s) == otherFree) {
                    return new String[]{String.valueOf(day), s};
                }
            }
        }
    }

    /** Picks such a time in the time row's dialog; waits for the list to show the name then. */
    private static String[] pick(View page, String teacher, String other, boolean otherFree, String name) throws Exception {
        String[] slot = freeSlot(teacher, other, otherFree);
        int day = Integer.parseInt(slot[0]);
        page.findViewById(R.id.rl_bookClass_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        boolean fromTomorrow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23;
        ((WheelView) picker.findViewById(R.id.date_wheel)).setCurrentItem(fromTomorrow ? day - 1 : day);
        ((WheelView) picker.findViewById(R.id.time_wheel)).setCurrentItem(Integer.parseInt(slot[1]) - 1);
        picker.findViewById(R.id.date_confirm_btn).performClick();

        String time = DensityUtil.slotToTime(slot[1]);
        TextView timeText = page.findViewById(R.id.tv_bookClass_time);
        Lessons.await(name + " at " + time, () -> time.contentEquals(timeText.getText())
                && row(page.findViewById(R.id.lv_bookClass_tealist), name) != null);
        return slot;
    }

    /** The row of the pull-to-refresh list that shows the teacher's name, or null. */
    private static View row(View pullList, String name) {
        ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, name) != null) {
                return row;
            }
        }
        return null;
    }
}
