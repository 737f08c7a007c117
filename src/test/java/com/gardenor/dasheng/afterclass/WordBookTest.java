package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.account.Screens;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.RememberWordBookActivity;
import com.gardenor.dasheng.activity.course.WordsBookActivity;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The word book: a word put in from a lesson's preview (a lesson held → its detail → Preview: the word's card,
 * whose + 单词本 and 录音 are tapped where they lie) shows as added when the preview opens again and is listed;
 * marked as remembered it moves to the remembered words, and put back from there it is listed again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 720x1280 screen
public class WordBookTest {

    @Test
    public void previewWordIsListedRememberedAndPutBack() throws Exception {
        HomeActivity home = AfterClassUser.home();
        // the lessons held, latest first: the class, Emily Stone's lesson (course 1002: the word "mother", short texts)
        CourManaYsActivity detail = AfterClassUser.heldLesson(home, 1);
        TextView add = previewWord(detail);
        assertEquals("+ 单词本", add.getText().toString());
        Screens.tap(add);
        ApiStandIn.await("the word added", () -> "已添加".contentEquals(add.getText()));
        // the card's 录音: a sentence read instead of the word is recorded and scored low (a score without a number)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LessonPreviewTest.speakIntoTheMicrophone("/com/gardenor/dasheng/fragment/course/read_books.wav");
        View card = (View) add.getParent().getParent();
        Screens.tap(card.findViewById(R.id.v_read_word).findViewById(R.id.iv_recorded));
        TextView score = card.findViewById(R.id.v_read_word).findViewById(R.id.tv_score);
        ApiStandIn.await("the score", () -> score.getVisibility() == View.VISIBLE);
        assertEquals("", score.getText().toString());
        ((android.app.Activity) add.getContext()).finish();
        // the preview opened again shows the word as in the word book
        assertEquals("已添加", previewWord(detail).getText().toString());

        AfterClassUser.tapAccountRow(home, R.id.rl_wordbook);
        WordsBookActivity book = AfterClassUser.next(home, WordsBookActivity.class);
        ListView toLearn = book.findViewById(R.id.lv_items);
        ApiStandIn.await("the word book", () -> row(toLearn, "mother") != null);
        assertSame(book.findViewById(R.id.ptr_rv_layout), toLearn.getParent()); // the list is what a pull refreshes
        assertEquals("ˈmʌðə  母亲", ((TextView) row(toLearn, "mother").findViewById(R.id.tv_explain)).getText().toString());
        row(toLearn, "mother").findViewById(R.id.tv_remember).performClick();
        ApiStandIn.await("the word remembered", () -> row(toLearn, "mother") == null);

        book.findViewById(R.id.right).performClick();
        RememberWordBookActivity remembered = AfterClassUser.next(book, RememberWordBookActivity.class);
        ListView known = remembered.findViewById(R.id.lv_words);
        ApiStandIn.await("the remembered words", () -> row(known, "mother") != null);
        row(known, "mother").findViewById(R.id.tv_reset).performClick();
        ApiStandIn.await("the word put back", () -> row(known, "mother") == null);
        remembered.finish();
        AfterClassUser.returnResult(book, remembered);
        ApiStandIn.await("the word listed again", () -> row(toLearn, "mother") != null);
    }

    /** The lesson's preview opened from its detail, on its words page: the first word's word-book button. */
    private static TextView previewWord(CourManaYsActivity detail) {
        detail.findViewById(R.id.rl_ySCourseManage_yuxi).performClick();
        YuXiActivity preview = AfterClassUser.next(detail, YuXiActivity.class);
        ViewPager pages = preview.findViewById(R.id.vp_items);
        ApiStandIn.await("the preview", () -> pages.getAdapter() != null);
        pages.setCurrentItem(1);
        Screens.animate(preview, 1000); // the page slides in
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
