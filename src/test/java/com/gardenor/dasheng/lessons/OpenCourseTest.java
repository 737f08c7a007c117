package com.gardenor.dasheng.lessons;

import android.view.View;
import android.widget.ListView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.fragment.OpenCourseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older open-class tab (OpenCourseFragment), in Home as the program held it: it lists the open
 * classes of the stand-in, and 关注 books one (the sign-up dialog shows, the row offers 取消关注).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class)
public class OpenCourseTest {

    @Test
    public void listsTheOpenClassesAndBooksOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        OpenCourseFragment tab = new OpenCourseFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.listView_courseManger)).getRefreshableView();
        String title = "Checking in at the airport";
        Lessons.await("the open classes", () -> row(list, title) != null && row(list, "Job interview English") != null);

        Lessons.findExact(row(list, title), "关注").performClick();
        Lessons.await("the class booked", () -> Lessons.findExact(row(list, title), "取消关注") != null
                && home.getSupportFragmentManager().findFragmentByTag("SignUpSuccDialogFragment") != null);
    }

    /** The row of the list that shows the text, or null. */
    private static View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && Lessons.findText(row, text) != null) {
                return row;
            }
        }
        return null;
    }
}
