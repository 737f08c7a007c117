package com.gardenor.dasheng.fragment.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.velmevan.asr.SentenceParser;

/**
 * The microphone plays a WAV of the sentence spoken by espeak-ng (16 kHz mono); the decoder is
 * pocketsphinx with Debian's en-us model (the build puts it into the app's assets, which the recorder
 * installs), through the pocketsphinx_jni library that the build makes.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecorderTest {
    private short[] speech;
    private int played;
    private int[] stopPosition;
    private double stopScore;
    private int[] stopWordScores;

    @Before
    public void setUp() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("read_books.wav")) {
            byte[] wav = new byte[in.available()];
            int n = 0;
            while (n < wav.length) {
                n += in.read(wav, n, wav.length - n);
            }
            ByteBuffer pcm = ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN);
            speech = new short[pcm.remaining() / 2];
            pcm.asShortBuffer().get(speech);
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (played >= speech.length) {
                    return -1;
                }
                int n = Math.min(size, speech.length - played);
                System.arraycopy(speech, played, data, offset, n);
                played += n;
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    private void record(String sentence) throws Exception {
        SentenceParser parser = new SentenceParser();
        parser.calc(SpeechRecorder.normalizeText(sentence));
        File file = new File(Files.createTempDirectory("record").toFile(), "take.aac");
        SpeechRecorder.getInstance().startRecording(parser.getTxt(), parser.getWords(),
                new SpeechRecorder.RecordCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onVolume(double db) {
                    }

                    @Override
                    public void onStop(int position, double score, String[] words, int[] wordScores) {
                        stopPosition = new int[]{position};
                        stopScore = score;
                        stopWordScores = wordScores;
                    }
                }, file.getPath(), 20);
        long deadline = System.currentTimeMillis() + 60000;
        while (stopPosition == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the recording did not stop", stopPosition);
    }

    @Test
    public void spokenSentenceIsDecodedAndScored() throws Exception {
        record("I like to read books with my \u201cfriends\u201d.");

        // the duration of the speech in ms, every word heard
        assertTrue(stopPosition[0] > 2000);
        assertEquals(8, stopWordScores.length);
        assertTrue("score " + stopScore, stopScore >= 80);
        for (int wordScore : stopWordScores) {
            assertTrue(wordScore > 40);
        }
    }

    @Test
    public void sentenceIsDecodedUnderTurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            record("I like to read books with my friends.");
        } finally {
            Locale.setDefault(locale);
        }

        assertTrue(stopPosition[0] > 2000);
    }

    @Test
    public void sentenceWithWordOutsideTheDictionaryIsNotDecoded() throws Exception {
        record("I like to read qzxvwords");

        assertEquals(-2, stopPosition[0]);
        assertEquals(0, stopScore, 0);
        assertEquals(0, played);
    }
}
