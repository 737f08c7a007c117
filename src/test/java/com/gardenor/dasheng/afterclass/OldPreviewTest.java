package com.gardenor.dasheng.afterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.gardenor.dasheng.ApiStandIn;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.course.NewPrepareL1_L3Activity;
import com.gardenor.dasheng.activity.course.NewPrepareL4_L6Activity;
import com.gardenor.dasheng.activity.course.WordFragment;
import com.gardenor.dasheng.activity.course.prepare.PreparePhraseFragment;
import com.gardenor.dasheng.bean.CourManagerBean;
import com.gardenor.dasheng.bean.DuanYuBean;
import com.gardenor.dasheng.bean.KeyWordBean;
import com.gardenor.dasheng.bean.NewPrepareBeanRep;
import com.gardenor.dasheng.bean.TestCoursePrevInfoRep;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.dao.PreviewApi;
import com.gardenor.dasheng.fragment.course.NewPrepareL1_L3Fragment;
import com.gardenor.dasheng.fragment.course.PrepareSentenceFragment;
import com.gardenor.dasheng.fragment.course.TestCoursePrepareFragment;
import com.gardenor.dasheng.lessons.Lessons;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The other version's preview screens, which nothing in the current program opens: each is shown
 * as its host shows it and used by taps; a sentence read into the microphone (espeak-ng's
 * recording) is scored by pocketsphinx.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterClassUser.class)
public class OldPreviewTest {
    @Before
    public void microphoneAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void trialPreviewShowsTheWordAndScoresTheSentenceRead() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable(TestCoursePrepareFragment.KEY_PREV_INFO, new TestCoursePrevInfoRep("book", "书",
                "I read books with my friends.", "我和朋友一起读书。", ApiStandIn.url() + "/files/ac-sentence.wav"));
        View page = show(new TestCoursePrepareFragment(), args);
        assertEquals("book", ((TextView) page.findViewById(R.id.tv_word)).getText().toString());

        LessonPreviewTest.speakIntoTheMicrophone("/com/gardenor/dasheng/fragment/course/read_books.wav");
        page.findViewById(R.id.bt_record_one).performClick();
        TextView score = page.findViewById(R.id.ibt_score_one);
        ApiStandIn.await("the score", () -> score.getVisibility() == View.VISIBLE);
        assertTrue(score.getText().toString(), Integer.parseInt(score.getText().toString()) >= 80);
    }

    @Test
    public void trialPreviewsSentenceEndsWithThePlayIconBackAndTheRecordTip() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // a 1 s clip
        Bundle args = new Bundle();
        args.putSerializable(TestCoursePrepareFragment.KEY_PREV_INFO, new TestCoursePrevInfoRep("book", "书",
                "I read books with my friends.", "我和朋友一起读书。", ApiStandIn.url() + "/files/trial-sentence.mp3"));
        View page = show(new TestCoursePrepareFragment(), args);
        android.widget.ImageButton play = page.findViewById(R.id.bt_play_one);
        play.performClick(); // 播放
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_draw_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the clip ends
        assertEquals(R.drawable.btn_draw_play_press, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_record_hide).getVisibility());
    }

    @Test
    public void lessonPreviewScoresTheSentenceAndWordReadAndShowsTheGrammar() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewPrepareL1_L3Activity.class)
                .putExtra(NewPrepareL1_L3Activity.KEY_COUR_ID, "1001").putExtra(NewPrepareL1_L3Activity.KEY_APPOINT_ID, "1");
        AfterClassUser.home(); // the student's session
        NewPrepareL1_L3Activity preview = Robolectric.buildActivity(NewPrepareL1_L3Activity.class, open).setup().get();
        View sentences = preview.findViewById(R.id.rl_prepare_sentence);
        ApiStandIn.await("the preview", () -> sentences.getVisibility() == View.VISIBLE);
        android.support.v4.view.ViewPager words = preview.findViewById(R.id.vp_viewpager);
        assertEquals(2, words.getAdapter().getCount());
        sentences.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PrepareSentenceFragment list = (PrepareSentenceFragment) preview.getSupportFragmentManager().findFragmentByTag("sentence");
        View row = ((android.view.ViewGroup) list.getView().findViewById(R.id.ll_sentence_containor)).getChildAt(0);
        assertEquals("I read books with my friends.", ((TextView) row.findViewById(R.id.tv_en_sentence)).getText().toString());
        assertWord("录音", row.findViewById(R.id.bt_record_word));

        LessonPreviewTest.speakIntoTheMicrophone("/com/gardenor/dasheng/fragment/course/read_books.wav");
        row.findViewById(R.id.bt_record_word).performClick();
        TextView score = row.findViewById(R.id.ibt_score_word);
        ApiStandIn.await("the score", () -> score.getText().length() > 0);
        assertTrue(score.getText().toString(), Integer.parseInt(score.getText().toString()) >= 80);
        // read again, another sentence instead: one tap records, and the low score shows no number
        LessonPreviewTest.speakIntoTheMicrophone("cold_today.wav");
        row.findViewById(R.id.bt_record_word).performClick();
        ApiStandIn.await("the low score", () -> score.getText().length() == 0);

        preview.findViewById(R.id.rl_prepare_word).performClick();
        View word = ((Fragment) words.getAdapter().instantiateItem(words, 0)).getView();
        LessonPreviewTest.speakIntoTheMicrophone("book.wav"); // espeak-ng's "book", at 16 kHz
        word.findViewById(R.id.bt_record_word).performClick();
        TextView wordScore = word.findViewById(R.id.ibt_score_word);
        ApiStandIn.await("the word's score", () -> wordScore.getText().length() > 0);
        // pocketsphinx scores the synthetic voice's one word lower than its sentences: a number (60 or more) shows
        assertTrue(wordScore.getText().toString(), Integer.parseInt(wordScore.getText().toString()) >= 60);
        preview.findViewById(R.id.rl_prepare_grammer).performClick();
        android.widget.ListView grammar = preview.findViewById(R.id.lv_grammer);
        assertEquals("Present simple", ((com.gardenor.dasheng.bean.GrammarBean) grammar.getAdapter().getItem(0)).content);
    }

    @Test
    public void wordWithOneExampleSentenceShowsItsPage() throws Exception {
        // the reply's older shape gives each word one example sentence
        NewPrepareBeanRep reply = new NewPrepareBeanRep();
        reply.parseJson(new JSONObject("{\"remindMsg\":{\"keywords\":[{\"id\":\"7\",\"e_content\":\"book\","
                + "\"c_content\":\"书\",\"e_sentence\":\"I read books with my friends.\",\"c_sentence\":\"我和朋友一起读书。\"}]}}"));
        Bundle args = new Bundle();
        args.putSerializable(NewPrepareL1_L3Fragment.KEY_PREPARE_WORD, reply.getKeywords().get(0));
        View page = show(new NewPrepareL1_L3Fragment(), args);
        assertEquals("book", ((TextView) page.findViewById(R.id.tv_word)).getText().toString());
        assertEquals("I read books with my friends.", ((TextView) page.findViewById(R.id.tv_eSentence1)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ll_example_two).getVisibility());
    }

    @Test
    public void sentencesPageOfALessonWithoutSentencesCloses() {
        ActivityController<AbsBaseActivity> host = Robolectric.buildActivity(AbsBaseActivity.class).setup();
        PrepareSentenceFragment list = new PrepareSentenceFragment();
        list.setSentences(null); // the lesson has no sentences
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        host.pause().stop().destroy();
        assertTrue(host.get().isDestroyed());
    }

    @Test
    public void levelFourToSixWordPreviewScoresTheWordRead() throws Exception {
        CourManagerBean lesson = new CourManagerBean();
        lesson.setCourseID("1001");
        lesson.setAppointId("1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewPrepareL4_L6Activity.class)
                .putExtra("course_pdf_url", lesson);
        AfterClassUser.home(); // the student's session
        NewPrepareL4_L6Activity preview = Robolectric.buildActivity(NewPrepareL4_L6Activity.class, open).setup().get();
        android.support.v4.view.ViewPager words = preview.findViewById(R.id.vp_prepare46_viewpager);
        ApiStandIn.await("the words", () -> words.getAdapter() != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = ((Fragment) words.getAdapter().instantiateItem(words, 0)).getView();
        assertEquals("book", ((TextView) page.findViewById(R.id.tv_new_word)).getText().toString());
        assertWord("回放", page.findViewById(R.id.bt_playbackdraw_one));

        LessonPreviewTest.speakIntoTheMicrophone("book.wav");
        View ring = page.findViewById(R.id.rpb_record_one);
        ApiStandIn.await("the recording", () -> { // the speech model loads first
            if (ring.getVisibility() != View.VISIBLE) page.findViewById(R.id.bt_record_one).performClick();
            return ring.getVisibility() == View.VISIBLE;
        });
        TextView score = page.findViewById(R.id.ibt_score_one);
        ApiStandIn.await("the word's score", () -> score.getVisibility() == View.VISIBLE);
        assertTrue(score.getText().toString(), Integer.parseInt(score.getText().toString()) >= 60);
    }

    @Test
    public void olderWordPageShowsItsControlsAndAddsTheWord() throws Exception {
        AfterClassUser.home(); // the student's session
        // the page of the course's first word, as the older preview loads its words (the reply's older shape)
        List<KeyWordBean> words = PreviewApi.getKeyWords(AppConfig.userId, "1001", RuntimeEnvironment.getApplication());
        View page = show(new WordFragment(words.get(0), 0, words.size()), null);
        assertWord("播放", page.findViewById(R.id.imgView_danci_play));
        View add = page.findViewById(R.id.imgView_add_word);
        assertEquals(R.drawable.add_word, shadowOf(add.getBackground()).getCreatedFromResId()); // 加入 生词本
        add.performClick();
        ApiStandIn.await("the word added", // 已加入 生词本
                () -> shadowOf(add.getBackground()).getCreatedFromResId() == R.drawable.also_add_word);
    }

    @Test
    public void olderWordPagePlaysTheWord() throws Exception {
        AfterClassUser.home(); // the student's session
        List<KeyWordBean> words = PreviewApi.getKeyWords(AppConfig.userId, "1001", RuntimeEnvironment.getApplication());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        View page = show(new WordFragment(words.get(0), 0, words.size()), null);
        page.findViewById(R.id.imgView_danci_play).performClick(); // 播放
        ApiStandIn.await("the word playing",
                () -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void olderWordPageComesBackWhenItsScreenIsRecreated() throws Exception {
        AfterClassUser.home(); // the student's session
        List<KeyWordBean> words = PreviewApi.getKeyWords(AppConfig.userId, "1001", RuntimeEnvironment.getApplication());
        ActivityController<AbsBaseActivity> host = Robolectric.buildActivity(AbsBaseActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WordFragment(words.get(0), 0, words.size()), "word").commitNow();
        host.recreate(); // the screen turned, or the system brought the app back
        Fragment page = host.get().getSupportFragmentManager().findFragmentByTag("word");
        assertEquals(words.get(0).getE_content().trim(),
                ((TextView) page.getView().findViewById(R.id.txtView_word)).getText().toString());
    }

    @Test
    public void phrasesPlayTheLastPhraseTappedWhileTheFirstStillLoads() throws Exception {
        String files = ApiStandIn.url() + "/files/";
        List<DuanYuBean> phrases = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            DuanYuBean phrase = new DuanYuBean();
            phrase.setE_content("phrase " + i);
            phrase.setMp3_url("phrase" + i + ".mp3");
            phrase.mp3UrlPrefix = files;
            phrases.add(phrase);
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a phone's player
            players.add(shadow);
        });
        CountDownLatch firstLoaded = new CountDownLatch(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(DataSource.toDataSource(files + "phrase1.mp3"))) {
                try { // the first phrase's clip loads slowly
                    firstLoaded.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        PreparePhraseFragment fragment = new PreparePhraseFragment();
        fragment.setPhraseList(phrases);
        android.widget.ListView list = show(fragment, null).findViewById(R.id.lv_items);
        for (int i = 0; i < 3; i++) { // play on the first phrase, then the second and the third while it loads
            list.getAdapter().getView(i, null, list).findViewById(R.id.imgView_duanyu_play).performClick();
        }
        firstLoaded.countDown();
        ShadowMediaPlayer last = players.get(players.size() - 1);
        ApiStandIn.await("the third phrase playing", () -> last.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("the phrase playing", DataSource.toDataSource(files + "phrase3.mp3"), last.getDataSource());
    }

    /** The control shows, with its word over it (a text of the control's own frame). */
    private static void assertWord(String word, View control) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(control.isShown() && control.getHeight() > 0);
        assertEquals(word, Lessons.findExact((View) control.getParent(), word).getText().toString());
    }

    private static View show(Fragment fragment, Bundle args) {
        AbsBaseActivity host = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }
}
