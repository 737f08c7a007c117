package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.CourManaYsActivity;
import com.gardenor.dasheng.activity.course.CourseReviewActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The review quiz of a lesson held, opened from its detail: a listening question with its audio
 * from the stand-in, then a reading question; the app counts the right answers and reports the
 * quiz done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class, qualifiers = "w360dp-h640dp-port-xhdpi") // a 1280 px screen
public class ReviewQuizTest {

    @Test
    public void quizCountsTheRightAnswersAndIsReportedDone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Anna Reyes's lesson held (course 1001; the third of the lessons held, latest first) → Review
        CourManaYsActivity detail = AfterClassUser.heldLesson(AfterClassUser.home(), 2);
        detail.findViewById(R.id.rl_review).performClick();
        CourseReviewActivity quiz = AfterClassUser.next(detail, CourseReviewActivity.class);

        TextView title = quiz.findViewById(R.id.tv_review_title);
        ApiStandIn.await("the quiz", () -> "Listen and choose".contentEquals(title.getText()));
        assertEquals("What does the speaker read?", ((TextView) quiz.findViewById(R.id.tv_question)).getText().toString());
        ApiStandIn.await("the question's audio", () -> AudioDownloader.getCourseReviewFile(
                ApiStandIn.url() + "/files/ac-sentence.wav").length() > 1000);
        // the question shows on the screen, and its options scroll into view below it
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(quiz.findViewById(R.id.tv_question).getGlobalVisibleRect(seen));
        option(quiz, "books").requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, option(quiz, "books").getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(option(quiz, "books").getGlobalVisibleRect(seen));
        option(quiz, "books").performClick(); // right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals("Read and choose", title.getText().toString());
        option(quiz, "on Mondays").performClick(); // wrong
        Dialog done = ShadowDialog.getLatestDialog();
        String shown = texts(done.getWindow().getDecorView());
        assertTrue(shown, shown.contains("|本次复习共2题，回答正确1题|"));
        ApiStandIn.await("the quiz reported done", () -> shadowOf(quiz).getResultCode() == Activity.RESULT_OK);
    }

    /** The texts that a view shows, each between bars. */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "|" + ((TextView) v).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }

    private static View option(Activity quiz, String text) {
        LinearLayout answers = quiz.findViewById(R.id.ll_answer);
        for (int i = 0; i < answers.getChildCount(); i++) {
            View row = answers.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(R.id.tv_option_content)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
