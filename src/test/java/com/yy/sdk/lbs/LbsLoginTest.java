package com.yy.sdk.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.IpInfo;
import com.yy.sdk.proto.LoginResCode;
import com.yy.sdk.proto.lbs.CImLinkdInfo;
import com.yy.sdk.proto.lbs.LoginLbsAuthType;
import com.yy.sdk.proto.lbs.PCS_LoginLbs;
import com.yy.sdk.proto.lbs.PCS_LoginLbsRes;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.SDKState;
import com.yy.sdk.util.RC4Crypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

/** An lbs login against a small lbs server on 127.0.0.1, through the key exchange and RC4. */
@RunWith(RobolectricTestRunner.class)
public class LbsLoginTest {
    private static final int EXCHANGE_KEY_RES_URI = 5380;

    private ServerSocket mServer;
    private final AtomicReference<PCS_LoginLbs> mLogin = new AtomicReference<PCS_LoginLbs>();

    @After
    public void tearDown() throws IOException {
        if (mServer != null) {
            mServer.close();
        }
    }

    /** Binds one of the lbs ports on this machine (the setting points every lbs host here). */
    private void startServer() throws IOException {
        for (short port : new short[] {4001, 5001, 6001}) {
            try {
                ServerSocket ss = new ServerSocket();
                ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                mServer = ss;
                break;
            } catch (IOException busy) {
                // try the next lbs port
            }
        }
        assertNotNull("no lbs port free", mServer);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mServer.isClosed()) {
                    try {
                        final Socket s = mServer.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static byte[] readPacket(DataInputStream in, RC4Crypt crypt) throws IOException {
        byte[] head = new byte[4];
        in.readFully(head);
        if (crypt != null) {
            crypt.decrypt(ByteBuffer.wrap(head));
        }
        int len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt();
        byte[] rest = new byte[len - 4];
        in.readFully(rest);
        if (crypt != null) {
            crypt.decrypt(ByteBuffer.wrap(rest));
        }
        byte[] packet = new byte[len];
        System.arraycopy(head, 0, packet, 0, 4);
        System.arraycopy(rest, 0, packet, 4, rest.length);
        return packet;
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            // the client's public key: modulus, then exponent, each after a short length
            ByteBuffer key = ByteBuffer.wrap(readPacket(in, null)).order(ByteOrder.LITTLE_ENDIAN);
            IProtoHelper.skipHeader(key);
            byte[] modulus = IProtoHelper.unMarshallByteArray(key);
            byte[] exponent = IProtoHelper.unMarshallByteArray(key);
            PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent)));
            byte[] rc4Key = new byte[16];
            new SecureRandom().nextBytes(rc4Key);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            byte[] sealed = rsa.doFinal(rc4Key);
            ByteBuffer res = ByteBuffer.allocate(12 + sealed.length).order(ByteOrder.LITTLE_ENDIAN);
            res.putInt(12 + sealed.length).putInt(EXCHANGE_KEY_RES_URI).putShort((short) 200);
            res.order(ByteOrder.BIG_ENDIAN).putShort((short) sealed.length).put(sealed);
            out.write(res.array());
            out.flush();

            RC4Crypt crypt = new RC4Crypt();
            crypt.setKey(rc4Key);
            while (true) {
                ByteBuffer packet = ByteBuffer.wrap(readPacket(in, crypt)).order(ByteOrder.LITTLE_ENDIAN);
                if (IProtoHelper.peekUri(packet) != PCS_LoginLbs.URI) {
                    continue;
                }
                IProtoHelper.skipHeader(packet);
                PCS_LoginLbs login = new PCS_LoginLbs();
                login.unmarshall(packet);
                mLogin.set(login);

                PCS_LoginLbsRes answer = new PCS_LoginLbsRes();
                answer.resCode = LoginResCode.SUCCESS;
                answer.userId = login.userId;
                answer.uid = 4242;
                answer.cookie = new byte[] {7, 7};
                answer.appId = 12;
                answer.clientIp = 0x0100007f;
                CImLinkdInfo linkd = new CImLinkdInfo();
                linkd.m_strIp = "127.0.0.1".getBytes();
                linkd.m_vecPort.add((short) 4101);
                answer.linkds.add(linkd);
                out.write(bytes(crypt.encrypt(IProtoHelper.protoToByteBuffer(PCS_LoginLbsRes.URI, answer))));
                out.flush();
            }
        } catch (Exception e) {
            // the client closed the link
        }
    }

    private static byte[] bytes(ByteBuffer bb) {
        byte[] b = new byte[bb.remaining()];
        bb.get(b);
        return b;
    }

    @Test
    public void loginGetsTheLinkdAddressesFromTheLocalLbs() throws Exception {
        startServer();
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
        assertEquals("app-1", mLogin.get().appId);
        assertEquals("alice", mLogin.get().userId);
        assertEquals(4242, config.userData().uid);
        IpInfo linkd = config.userData().linkAddrs.get(0);
        assertEquals("127.0.0.1", IpInfo.getIpString(linkd.getIP()));
        assertEquals((short) 4101, (short) linkd.getTcpPorts().get(0));
    }
}
