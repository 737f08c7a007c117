package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.HomeActivity;
import com.gardenor.dasheng.activity.course.prepare.PrePareSentenceFragment;
import com.gardenor.dasheng.activity.course.prepare.PrepareGrammarFragment;
import com.gardenor.dasheng.activity.course.prepare.YuXiActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.fragment.course.SpeechRecorder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The lesson preview against the API stand-in: the lesson's summary, words, sentences and grammar
 * from /User/getCoursePrevInfo; a word put into the word book; a sentence read into the
 * microphone (espeak-ng's recording of it) and scored by pocketsphinx.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class LessonPreviewTest {
    private static final String MODEL = "/usr/share/pocketsphinx/model/en-us/";

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void previewShowsTheLessonAndScoresTheSentenceRead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        HomeActivity home = AfterClassUser.home();
        YuXiActivity.startActivity(home, "1001", "5001");
        YuXiActivity preview = AfterClassUser.next(home, YuXiActivity.class);
        ViewPager pages = preview.findViewById(R.id.vp_items);
        ApiStandIn.await("the preview", () -> pages.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());

        TextView target = preview.findViewById(R.id.tv_study_score_content);
        assertEquals("Talk about what you read and who you read with.", target.getText().toString());

        pages.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView word = preview.findViewById(R.id.tv_word);
        assertEquals("book", word.getText().toString());
        TextView add = preview.findViewById(R.id.tv_add_word);
        assertEquals("+ 单词本", add.getText().toString());
        add.performClick();
        ApiStandIn.await("the word book", () -> "已添加".contentEquals(add.getText()));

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
        assertTrue(score.getText().toString(), Integer.parseInt(score.getText().toString()) >= 60);

        pages.setCurrentItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView grammar = fragment(preview, PrepareGrammarFragment.class).getView().findViewById(R.id.tv_title);
        assertEquals("Present simple", grammar.getText().toString());
    }

    private static Fragment fragment(YuXiActivity preview, Class<? extends Fragment> type) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void speakIntoTheMicrophone(String wav) throws Exception {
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
        SpeechRecorder.setModel(MODEL + "en-us", MODEL + "cmudict-en-us.dict");
        java.lang.reflect.Field decoder = SpeechRecorder.class.getDeclaredField("decoder");
        decoder.setAccessible(true);
        decoder.set(SpeechRecorder.getInstance(), null);
    }
}
