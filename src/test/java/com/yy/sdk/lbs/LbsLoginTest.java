package com.yy.sdk.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.gardenor.standin.LbsServer;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.SDKState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** An lbs login against the lbs stand-in of stubs/server on 127.0.0.1, through the key exchange and RC4. */
@RunWith(RobolectricTestRunner.class)
public class LbsLoginTest {

    private LbsServer mServer;

    @After
    public void tearDown() throws IOException {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void loginGetsTheLinkdAddressesFromTheLocalLbs() throws Exception {
        mServer = LbsServer.start((short) 4101);
        YYConfig config = new YYConfig(RuntimeEnvironment.getApplication());
        config.userData().appIdStr = "app-1";
        config.userData().appSecret = "secret";
        config.userData().name = "alice";
        LbsManager lbs = new LbsManager(RuntimeEnvironment.getApplication(), config, new SDKState());

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger result = new AtomicInteger(-1);
        assertTrue(lbs.login(LoginLbsAuthType.NAME_MAPPING, new IResultListener.Stub() {
            @Override
            public void onOpSuccess() throws RemoteException {
                result.set(200);
                done.countDown();
            }

            @Override
            public void onOpFailed(int reason) throws RemoteException {
                result.set(reason);
                done.countDown();
            }
        }));
        assertTrue("no answer from the lbs", done.await(30, TimeUnit.SECONDS));
        lbs.disconnect();

        assertEquals(200, result.get());
        assertTrue("RSA key of " + mServer.keyBits.get(0) + " bits", mServer.keyBits.get(0) >= 2048);
        assertEquals("app-1", mServer.logins.get(0).appId);
        assertEquals("alice", mServer.logins.get(0).userId);
        assertEquals(LbsServer.FIRST_UID, config.userData().uid);
        IpInfo linkd = config.userData().linkAddrs.get(0);
        assertEquals("127.0.0.1", IpInfo.getIpString(linkd.getIP()));
        assertEquals((short) 4101, (short) linkd.getTcpPorts().get(0));
    }
}
