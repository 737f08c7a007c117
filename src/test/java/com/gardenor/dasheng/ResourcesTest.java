package com.gardenor.dasheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.Activity;

import com.gardenor.ac.classroom.shape.AnswerDialog;
import com.gardenor.ac.openclass.frag.pdf.DownloadProgressView;
import com.gardenor.dasheng.dialog.HongbaoDialog;
import com.gardenor.dasheng.view.expandview.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources as the code that reads them needs them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** FeedBackActivity's rows: a tap on the header opens the answer box of the row. */
    @Test
    public void feedbackRowOpensItsAnswerBoxOnTapOfTheHeader() {
        View row = LayoutInflater.from(context).inflate(R.layout.cell_feedback_list, new FrameLayout(context), false);
        ExpandableLayout expand = (ExpandableLayout) row.findViewById(R.id.row);
        TextView header = (TextView) row.findViewById(R.id.header_text);
        ImageView checked = (ImageView) row.findViewById(R.id.checked_img);
        EditText input = (EditText) row.findViewById(R.id.et_input_content);
        assertNotNull(checked);

        ViewGroup headerRow = (ViewGroup) expand.getChildAt(0);
        assertSame(headerRow, header.getParent());
        assertEquals(View.GONE, input.getVisibility());

        headerRow.performClick();
        assertTrue(expand.isExpanded());
        assertEquals(View.VISIBLE, input.getVisibility());
    }

    /** The classroom quiz: a tap on an answer tells the listener its position. */
    @Test
    public void quizDialogTellsTheTappedAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> answers = new ArrayList<>();
        AnswerDialog dialog = new AnswerDialog(activity, new AnswerDialog.OnAnswerListener() {
            @Override
            public void onAnswer(long classId, long questionId, int index) {
                answers.add(index);
            }
        });
        dialog.show();
        dialog.findViewById(R.id.answerB).performClick();
        assertEquals(1, (int) answers.get(0));
    }

    /** The update prompt: its two buttons reach the listeners that the caller gave. */
    @Test
    public void updateDialogButtonsReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        HongbaoDialog dialog = new HongbaoDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("ok");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps.add("no");
            }
        });
        dialog.show();
        assertNotNull(dialog.findViewById(R.id.hongbao_bg));
        dialog.findViewById(R.id.tv_hongbao_no).performClick();
        dialog.findViewById(R.id.tv_hongbao_ok).performClick();
        assertEquals("[no, ok]", taps.toString());
    }

    /** The textbook download overlay: a failed download offers a retry that reaches the caller. */
    @Test
    public void downloadOverlayOffersRetryAfterAFailure() {
        DownloadProgressView view = new DownloadProgressView(context);
        final List<View> retries = new ArrayList<>();
        view.setLayerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries.add(v);
            }
        });
        view.setStatus(1);
        TextView text = (TextView) view.findViewById(R.id.tv_loading_txt);
        assertEquals("教材加载失败，点击重试", text.getText().toString());
        view.getChildAt(view.getChildCount() - 1).performClick();
        assertEquals(1, retries.size());
    }

    /**
     * ReserveDialog and CourseScheduleAdapter name their default cover as "drawable://2131166144";
     * the image loader opens that id as a bitmap.
     */
    @Test
    public void literalDrawableIdIsTheDefaultCoverBitmap() {
        assertEquals(2131166144, R.drawable.openclass_loadfail);
        assertNotNull(BitmapFactory.decodeResource(context.getResources(), 2131166144));
    }

    /** Texts whose length or characters the code's spans depend on. */
    @Test
    public void textsKeepThePositionsThatTheirSpansUse() {
        Resources res = context.getResources();
        // TabAccountFragment colours the credit and the count 5 characters after the credit
        String stats = res.getString(R.string.task_statistics, "120", 7);
        assertEquals("7", stats.substring(3 + 5, 3 + 5 + 1));
        // RegisterActivity: a link from character 10, an underline over characters 0-17
        assertTrue(res.getString(R.string.register_xieyi).length() > 10);
        assertTrue(res.getString(R.string.register_tiaokuan).length() >= 17);
        // EvaluateTeacherActivity colours from the first full-width bracket on
        assertTrue(res.getString(R.string.evaluate_introduce).indexOf('（') >= 0);
        // WeiboShareEditActivity formats the characters left into its template
        assertTrue(String.format(res.getString(R.string.left_count_template), 140).contains("140"));
    }
}
