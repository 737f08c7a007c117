package com.b.a.a.blitz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import com.gardenor.blitz.MediaEngine;
import com.gardenor.blitz.SessionState;
import com.gardenor.dasheng.activity.ConfigDebugActivity;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.LogUtil;
import com.gardenor.log.LogSessionWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A classroom media session on the media engine's stand-in (stubs/com/gardenor/blitz), with the
 * media server setting pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BlitzSdkWrapperTest {
    private final List<String> calls = new ArrayList<>();

    private final EngineApi listener = new EngineApi() {
        public void onUserUpdate(String uid) { calls.add("join " + uid); }
        public void onLeave() { calls.add("leave"); }
        public void onReady(boolean success) { calls.add("ready " + success); }
        public void onSessionState(boolean entered, int code) { calls.add("session " + entered); }
        public void onLocalViewAdded(SurfaceView sv) { }
        public void onLocalViewRemoved(SurfaceView sv) { }
        public void onRenderStart(String uid, SurfaceView sv) { }
        public void onRenderStop(String uid, SurfaceView sv) { }
        public void onUserLevel(String uid, boolean self, int level) { }
        public void notifyUserLinked(String uid, boolean linked, boolean active) { }
    };

    private void waitUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; calls: " + calls);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        // the app's classes are shared by the tests that run after this one
        BlitzSdkWrapper.getInstance().removeListener(listener);
        ConfigDebugActivity.DebugConfig.debugEnabled = false;
    }

    @Test
    public void sessionIsStartedAndStopped() throws Exception {
        AppState.application = RuntimeEnvironment.getApplication();
        LogUtil.init(AppState.application, new LogSessionWriter());
        AppState.userId = "student-1";
        ConfigDebugActivity.DebugConfig.debugEnabled = true;
        BlitzSdkProxy.debugLbs = "127.0.0.1:8001";
        final BlitzSdkWrapper sdk = BlitzSdkWrapper.getInstance();
        sdk.addListener(listener);

        sdk.startSession(RuntimeEnvironment.getApplication(), false, 8);
        waitUntil(sdk::isReady);
        sdk.joinChannel("room-7");
        waitUntil(sdk::isSessionActive);
        assertEquals(SessionState.SESSION_STATE_ENTERED, MediaEngine.SDK().GetSessionState());

        sdk.leaveChannel();
        waitUntil(() -> calls.contains("leave"));
        sdk.release();
        assertFalse(sdk.isReady());
        assertFalse(sdk.isSessionActive());
        assertEquals(calls.toString(), "ready true", calls.get(0));
        assertTrue(calls.toString(), calls.indexOf("session true") < calls.indexOf("leave"));
    }
}
