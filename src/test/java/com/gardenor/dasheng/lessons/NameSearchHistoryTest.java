package com.gardenor.dasheng.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The teacher name search's history: the names searched listed under the field; one tapped is searched again, 删除 removes one, 清空 all; 返回 leaves; the soft keyboard's search key searches as Enter does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Lessons.NewStudent.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class NameSearchHistoryTest {

    @Test
    public void aNameTappedInTheHistoryIsSearchedAgainDeleteRemovesOneAndClearAll() {
        Activity search = Lessons.nameSearch(Robolectric.buildActivity(HomeActivity.class).setup().get());
        searchAndCancel(search, "anna", "Anna Reyes");
        searchAndCancel(search, "emily", "Emily Stone");
        EditText name = search.findViewById(R.id.edittxt_tea_name);
        Screens.tap(name); // the field again: the history, oldest first
        ListView history = search.findViewById(R.id.lv_tea_name);
        Lessons.await("the history", () -> history.isShown() && history.getChildCount() == 2);
        Screens.tap(Lessons.findExact(history.getChildAt(1), "删除")); // emily's
        Lessons.await("emily removed", () -> history.getChildCount() == 1);
        assertNull(Lessons.findExact(history, "emily"));

        assertEquals("anna", ((TextView) history.getChildAt(0).findViewById(R.id.auto_content)).getText().toString());
        Screens.tapRow(history.getChildAt(0)); // the row's middle
        Lessons.awaitFound(search, "Anna Reyes");
        assertEquals("anna", name.getText().toString());

        Screens.tap(name); // the history again (anna): 清空 lies on the clean square and empties it
        Lessons.await("anna's history", () -> history.isShown() && history.getChildCount() == 1);
        View clean = search.findViewById(R.id.tv_clean);
        TextView clear = Lessons.findExact((View) clean.getParent(), "清空");
        Screens.tap(clear);
        Lessons.await("the history emptied", () -> !history.isShown() && !clean.isShown() && clear.getWidth() == 0);
        Screens.tap(search.findViewById(R.id.tv_sea_right)); // 取消: the filter, and the back square, again
        Lessons.await("the filter", search.findViewById(R.id.ll_filter_tea)::isShown);

        Screens.tap(Lessons.findExact((View) search.findViewById(R.id.tv_sea_left).getParent(), "返回")); // on the back square
        assertTrue(search.isFinishing());
    }

    @Test
    public void theKeyboardsSearchKeySearchesTheName() {
        Activity search = Lessons.nameSearch(Robolectric.buildActivity(HomeActivity.class).setup().get());
        EditText name = search.findViewById(R.id.edittxt_tea_name);
        Screens.tap(name);
        name.setText("anna");
        // the soft keyboard's search key: its action through the field's input connection, with no key event
        name.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Lessons.awaitFound(search, "Anna Reyes");
    }

    /** Searches the name (Enter), waits for the teacher, and taps 取消 (the filter again). */
    private static void searchAndCancel(Activity search, String text, String teacher) {
        Lessons.searchName(search, text, teacher);
        Screens.tap(search.findViewById(R.id.tv_sea_right));
        View filter = search.findViewById(R.id.ll_filter_tea);
        Lessons.await("the filter", filter::isShown);
    }
}
