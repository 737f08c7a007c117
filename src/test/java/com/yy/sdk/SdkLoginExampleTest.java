package com.yy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.gardenor.standin.LbsServer;
import com.yy.sdk.outlet.Call;
import com.yy.sdk.outlet.Group;
import com.yy.sdk.outlet.GroupCall;
import com.yy.sdk.service.LorlaTorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The README's example: a caller logs in through the signalling SDK's public entry
 * (YYMobileSDK.getSDKClient(...).login(...)), against the lbs/linkd stand-in of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginExampleTest {

    private LbsServer signalling;

    @After
    public void tearDown() throws Exception {
        YYMobileSDK.getSDKClient(RuntimeEnvironment.getApplication()).stop();
        signalling.stop();
    }

    @Test
    public void aCallerLogsInThroughTheSdk() throws Exception {
        signalling = LbsServer.start((short) 0);
        Application app = RuntimeEnvironment.getApplication();
        // the host app declares the SDK's service; Robolectric binds it in-process
        LorlaTorService service = Robolectric.setupService(LorlaTorService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LorlaTorService.class), service.onBind(new Intent()));

        // --- the example: log in and wait for the client to start ---
        final CountDownLatch started = new CountDownLatch(1);
        YYMobileClient client = YYMobileSDK.getSDKClient(app);
        client.addClientListener(new ClientListener() {
            @Override
            public void onClientStarted() {
                started.countDown();
            }
        });
        client.login("app-1", "secret", YYMobileSDK.AuthType.TYPE_USERNAME, "alice", "token");
        // ---

        long end = System.currentTimeMillis() + 30000;
        while (started.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            started.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("the client never started", 0, started.getCount());
        assertTrue(client.isStarted());
        assertEquals("alice", signalling.logins.get(0).userId);
        assertEquals(Integer.valueOf(client.getMyUid()), signalling.linkdLogins.get(0));
    }

    /** A listener that hears nothing but what a test overrides. */
    private static class ClientListener implements IClientListener {
        public void onClientStarted() {
        }

        public void onClientKicked() {
        }

        public void onClientFailed(YYMobileSDK.ClientError error) {
        }

        public void onClientRecvTransmitMessage(String peerUserName, String message) {
        }

        public void onClientTransmitMessageRes(int requestID, YYMobileSDK.TrasmitMessageRes result) {
        }

        public void onClientReconnecting() {
        }

        public void on1v1MessageRes(long callId, String toUserName, byte[] message, long messageId,
                YYMobileSDK.MSG_DIRECTION direction, YYMobileSDK.MSG_FAILED_REASON reason) {
        }

        public void onUserQueryResult(String userId, YYMobileSDK.UserState stateInfo) {
        }

        public void onIncomingCall(Call call) {
        }

        public void onIncomingGroupCall(GroupCall call) {
        }

        public void onMissIncomingCall(String sessionId) {
        }

        public void onCreateGroupResult(Group group, boolean isSuc) {
        }

        public void onFetchAllGroupInfoRes(List listGroup, boolean isSuc) {
        }
    }
}
