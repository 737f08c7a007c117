package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.prepare.PrePareSentenceFragment;
import com.gardenor.dasheng.activity.course.prepare.PrepareGrammarFragment;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The preview of a lesson booked, opened by its 预习 button on the first tab: the lesson's summary,
 * words, sentences and grammar from /User/getCoursePrevInfo; a sentence read into the microphone
 * (espeak-ng's recording of it) and scored by pocketsphinx high, another sentence read instead
 * ("The weather is cold today.", espeak-ng's, at 16 kHz: cold_today.wav) low.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class LessonPreviewTest {
    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void previewShowsTheLessonAndScoresTheSentenceRead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        bookALessonTomorrow();
        HomeActivity home = AfterClassUser.home();
        // the first tab lists the lesson booked (course 1001) with its 预习 button, once the
        // stand-in's list has replaced what the tab showed before
        TextView[] prepare = {null};
        ApiStandIn.await("my lessons", () -> {
            ListView shown = home.findViewById(R.id.rv_course_list);
            prepare[0] = shown == null || shown.getAdapter() == null || shown.getAdapter().getCount() == 0 ? null
                    : shown.getAdapter().getView(0, null, shown).findViewById(R.id.btn_enter_class);
            return prepare[0] != null && "预习".contentEquals(prepare[0].getText());
        });
        prepare[0].performClick();
        YuXiActivity preview = AfterClassUser.next(home, YuXiActivity.class);
        ViewPager pages = preview.findViewById(R.id.vp_items);
        ApiStandIn.await("the preview", () -> pages.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(pages.getHeight() > 4 * preview.findViewById(R.id.ll_tab).getHeight()); // the pages under a short tab strip

        TextView target = preview.findViewById(R.id.tv_study_score_content);
        assertEquals("Talk about what you read and who you read with.", target.getText().toString());

        pages.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView word = preview.findViewById(R.id.tv_word);
        assertEquals("book", word.getText().toString());
        // its "+ 单词本" (WordBookTest puts the word into the word book)
        assertEquals("+ 单词本", ((TextView) preview.findViewById(R.id.tv_add_word)).getText().toString());

        pages.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = fragment(preview, PrePareSentenceFragment.class).getView().findViewById(R.id.v_read);
        java.util.ArrayList<View> english = new java.util.ArrayList<>();
        ((View) row.getParent()).findViewsWithText(english, "I read books with my friends.",
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, english.size());
        row.findViewById(R.id.iv_play_demo).performClick(); // the teacher's reading, from the stand-in
        java.io.File demo = AudioDownloader.getAudioFile(ApiStandIn.url() + "/files/ac-sentence.wav");
        ApiStandIn.await("the sentence's audio", () -> demo.length() > 1000);
        speakIntoTheMicrophone("/com/gardenor/dasheng/fragment/course/read_books.wav");
        row.findViewById(R.id.iv_recorded).performClick();
        TextView score = row.findViewById(R.id.tv_score);
        ApiStandIn.await("the score", () -> score.getVisibility() == View.VISIBLE);
        assertTrue(score.getText().toString(), Integer.parseInt(score.getText().toString()) >= 80);
        // another sentence read instead scores below 60: the score shows no number
        speakIntoTheMicrophone("cold_today.wav");
        row.findViewById(R.id.iv_recorded).performClick();
        ApiStandIn.await("the low score", () -> score.getText().length() == 0);
        assertEquals(View.VISIBLE, score.getVisibility());
        // back on the sentences after the first page, the sentence read is scored again
        pages.setCurrentItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pages.setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        speakIntoTheMicrophone("/com/gardenor/dasheng/fragment/course/read_books.wav");
        row.findViewById(R.id.iv_recorded).performClick();
        ApiStandIn.await("the score again", () -> score.getText().length() > 0);

        pages.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView grammar = fragment(preview, PrepareGrammarFragment.class).getView().findViewById(R.id.tv_title);
        assertEquals("Present simple", grammar.getText().toString());
    }

    /** The student (on another device) books Anna Reyes's first free time tomorrow: over an hour ahead. */
    private static void bookALessonTomorrow() throws Exception {
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("user_id", "");
        JSONArray days = com.gardenor.dasheng.lessons.Lessons.schedule(user, "2001");
        for (int i = 1; i < days.length(); i++) {
            String slots = days.getJSONObject(i).getString("time");
            if (!slots.isEmpty()) {
                ApiStandIn.post("/Reserve/doReserve", "userId", user, "date",
                        days.getJSONObject(i).getString("date").replace("-", ""), "time", slots.split(",")[0],
                        "teachType", "51TalkAC");
                return;
            }
        }
        throw new AssertionError("no free time");
    }

    private static Fragment fragment(YuXiActivity preview, Class<? extends Fragment> type) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static void speakIntoTheMicrophone(String wav) throws Exception {
        byte[] bytes;
        try (InputStream in = LessonPreviewTest.class.getResourceAsStream(wav)) {
            bytes = in.readAllBytes();
        }
        ByteBuffer pcm = ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        short[] speech = new short[pcm.remaining() / 2];
        pcm.asShortBuffer().get(speech);
        int[] played = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (played[0] >= speech.length) {
                    return -1;
                }
                int n = Math.min(size, speech.length - played[0]);
                System.arraycopy(speech, played[0], data, offset, n);
                played[0] += n;
                return n;
            }
        });
    }
}
