package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.RememberWordBookActivity;
import com.gardenor.dasheng.activity.course.WordsBookActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The word book: a word put in from a lesson's preview (a lesson held → its detail → Preview) shows
 * as added when the preview opens again and is listed; marked as remembered it moves to the remembered words, and put back from there it is
 * listed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class WordBookTest {

    @Test
    public void previewWordIsListedRememberedAndPutBack() {
        HomeActivity home = AfterClassUser.home();
        // the lessons held, latest first: the class, Emily Stone's lesson, Anna Reyes's (course 1001)
        CourManaYsActivity detail = AfterClassUser.heldLesson(home, 2);
        TextView add = previewWord(detail);
        assertEquals("+ 单词本", add.getText().toString());
        add.performClick();
        ApiStandIn.await("the word added", () -> "已添加".contentEquals(add.getText()));
        ((android.app.Activity) add.getContext()).finish();
        // the preview opened again shows the word as in the word book
        assertEquals("已添加", previewWord(detail).getText().toString());

        AfterClassUser.tapAccountRow(home, R.id.rl_wordbook);
        WordsBookActivity book = AfterClassUser.next(home, WordsBookActivity.class);
        ListView toLearn = book.findViewById(R.id.lv_items);
        ApiStandIn.await("the word book", () -> row(toLearn, "book") != null);
        assertSame(book.findViewById(R.id.ptr_rv_layout), toLearn.getParent()); // the list is what a pull refreshes
        assertEquals("bʊk  书", ((TextView) row(toLearn, "book").findViewById(R.id.tv_explain)).getText().toString());
        row(toLearn, "book").findViewById(R.id.tv_remember).performClick();
        ApiStandIn.await("the word remembered", () -> row(toLearn, "book") == null);

        book.findViewById(R.id.right).performClick();
        RememberWordBookActivity remembered = AfterClassUser.next(book, RememberWordBookActivity.class);
        ListView known = remembered.findViewById(R.id.lv_words);
        ApiStandIn.await("the remembered words", () -> row(known, "book") != null);
        row(known, "book").findViewById(R.id.tv_reset).performClick();
        ApiStandIn.await("the word put back", () -> row(known, "book") == null);
        remembered.finish();
        AfterClassUser.returnResult(book, remembered);
        ApiStandIn.await("the word listed again", () -> row(toLearn, "book") != null);
    }

    /** The lesson's preview opened from its detail, on its words page: the first word's word-book button. */
    private static TextView previewWord(CourManaYsActivity detail) {
        detail.findViewById(R.id.rl_ySCourseManage_yuxi).performClick();
        YuXiActivity preview = AfterClassUser.next(detail, YuXiActivity.class);
        ViewPager pages = preview.findViewById(R.id.vp_items);
        ApiStandIn.await("the preview", () -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return preview.findViewById(R.id.tv_add_word);
    }

    /** The list row that shows the word, or null. */
    private static View row(ListView list, String word) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.tv_word);
            if (text != null && row.getVisibility() == View.VISIBLE && word.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }
}
