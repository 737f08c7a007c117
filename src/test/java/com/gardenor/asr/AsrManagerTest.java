package com.gardenor.asr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.SessionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A speech session runs on the media engine's stand-in (stubs/com/gardenor/blitz) and the vqd
 * library's stand-in that the build makes; the speech server setting points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AsrManagerTest {
    private final List<AsrResult> events = new ArrayList<>();

    private void waitFor(EngineState state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!events.isEmpty() && events.get(events.size() - 1) instanceof StateChangeEvent
                    && ((StateChangeEvent) events.get(events.size() - 1)).getCurrentState() == state) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no change to " + state + " in " + events.size() + " events");
    }

    @Test
    public void sessionIsEnteredAtInitAndLeftAtDeInit() throws Exception {
        enterSession();

        assertEquals(0, ((InitEvent) events.get(0)).getCode());
        assertEquals(EngineState.STATE_ENTERING, ((StateChangeEvent) events.get(1)).getCurrentState());
        assertEquals("lesson-1", ((StateChangeEvent) events.get(2)).getSessionId());
        assertEquals(SessionState.SESSION_STATE_ENTERED, MediaEngine.SDK().GetSessionState());

        AsrManager.deInit();
        waitFor(EngineState.STATE_INIT);
        assertTrue(events.size() >= 5);
        assertEquals(EngineState.STATE_LEAVE, ((StateChangeEvent) events.get(3)).getCurrentState());
    }

    @Test
    public void deInitDuringARecordingFinishesItsWavFile() throws Exception {
        enterSession();
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.wav");
        assertEquals(0, AsrManager.start(new AsrRequest("lesson-1", AsrRequest.TYPE_SENTENCE, "i go home", wav.getPath())));

        AsrManager.deInit(); // the page closes while the student still speaks
        waitFor(EngineState.STATE_INIT);
        RandomAccessFile file = new RandomAccessFile(wav, "r");
        file.seek(4); // the RIFF size, filled in when the file is closed
        assertEquals(file.length() - 8, Integer.reverseBytes(file.readInt()));
        file.close();
    }

    /** Inits the engine for a sentence of user-1 in lesson-1 and waits until its session is entered. */
    private void enterSession() throws Exception {
        AsrGlobalConfig.getInstance().setLbs("127.0.0.1:8001");
        AsrSpec spec = AsrSpec.createSentence();
        spec.setText("user-1");
        spec.setAudioUrl("lesson-1");
        assertEquals(0, AsrManager.init(spec, new AsrListener() {
            @Override
            public void onResult(AsrResult result) {
                events.add(result);
            }
        }, RuntimeEnvironment.getApplication()));
        waitFor(EngineState.STATE_ENTERED);
    }

    @Test
    public void vqdScoresTheAudioFedUpToStop() throws Exception {
        final String[] result = {null};
        VqdEngine vqd = new VqdEngine();
        vqd.login(RuntimeEnvironment.getApplication(), new AsrManager2.ManagerListener() {
            public void onVolume(int volume) {}
            public void onStateChange(int state) {}
            public void onAudioData(int module, int aec, short[] buff, int len) {}
            public void onResult(int module, String content) {
                result[0] = content;
            }
        });
        assertEquals(0, vqd.enterSession("lesson-1"));
        assertEquals(0, vqd.start(new AsrRequest("lesson-1", AsrRequest.TYPE_SENTENCE, "i go home", "")));
        short[] silence = new short[160];
        short[] voice = new short[160];
        java.util.Arrays.fill(voice, (short) 4000);
        for (int i = 0; i < 4000; i++) {
            vqd.feedAudio(i < 2000 ? silence : voice, 160); // 20 s of silence, then 20 s of voice
        }
        vqd.stop();
        vqd.fetchScore();
        long deadline = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).startsWith("{\"overall\" : 50,"));
        vqd.leaveSession();
        vqd.logout();
    }

    @Test
    public void theScoreHistoryIsReadBack() throws Exception {
        File history = new File(Environment.getExternalStorageDirectory(), "acasr/historyScores.db");
        history.delete();
        VqdEngine first = new VqdEngine();
        assertEquals(0, first.login(RuntimeEnvironment.getApplication(), null));
        first.addScore(70);
        first.addScore(80);

        VqdEngine second = new VqdEngine();
        assertEquals(0, second.login(RuntimeEnvironment.getApplication(), null));
        second.addScore(90);
        ObjectInputStream saved = new ObjectInputStream(new FileInputStream(history));
        assertEquals(Arrays.asList(70, 80, 90), saved.readObject());
        saved.close();
    }
}
