package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.fragment.TabBespokeFragment;
import com.gardenor.dasheng.view.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older book tab (TabBespokeFragment): it lists the teachers free at the earliest open time;
 * a date and time picked in its time row lists the teachers free then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class TabBespokeTest {

    @Test
    public void listsTeachersAndSearchesByTime() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabBespokeFragment tab = new TabBespokeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View page = tab.getView();
        Lessons.await("the teachers", () -> row(page, "Anna Reyes") != null);

        // a time of a later day when Anna Reyes is free and Mark Cruz is not
        JSONArray anna = Lessons.schedule(Lessons.NewStudent.userId, "2001");
        JSONArray mark = Lessons.schedule(Lessons.NewStudent.userId, "2002");
        int day = 1;
        String slot = null;
        for (; slot == null && day < 14; day++) {
            for (String s : anna.getJSONObject(day).getString("time").split(",")) {
                if (!s.isEmpty() && !("," + mark.getJSONObject(day).getString("time") + ",").contains("," + s + ",")) {
                    slot = s;
                    break;
                }
            }
        }
        day--;
        page.findViewById(R.id.rl_bookClass_time).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        boolean fromTomorrow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23;
        ((WheelView) picker.findViewById(R.id.date_wheel)).setCurrentItem(fromTomorrow ? day - 1 : day);
        ((WheelView) picker.findViewById(R.id.time_wheel)).setCurrentItem(Integer.parseInt(slot) - 1);
        picker.findViewById(R.id.date_confirm_btn).performClick();

        String time = com.gardenor.dasheng.util.DensityUtil.slotToTime(slot);
        TextView timeText = page.findViewById(R.id.tv_bookClass_time);
        Lessons.await("the teachers at " + time, () -> time.contentEquals(timeText.getText())
                && row(page, "Anna Reyes") != null);
        assertNull(row(page, "Mark Cruz"));
    }

    /** The list row that shows the teacher's name, or null. */
    private static View row(View page, String name) {
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_bookClass_tealist)).getRefreshableView();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, name) != null) {
                return row;
            }
        }
        return null;
    }
}
