package com.gardenor.dasheng.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardenor.dasheng.LocalApiApplication;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.bean.NoticeStudentBean;
import com.gardenor.dasheng.util.CryptUtil;
import com.gardenor.dasheng.util.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The classroom socket as the app joins it: the saved load-balance setting of a debuggable app
 * names 127.0.0.1, where the test's server answers both the load-balance request and the
 * classroom connection on the app's port 6000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocalApiApplication.class)
public class SocketManager2ExchangeTest {

    private ServerSocket server;
    private ExecutorService serverThread;

    @Before
    public void setUp() throws Exception {
        CryptUtil.key = "a test key 16 b.".getBytes();
        AppState.accessToken = "4711";
        AppState.isInitialized = false;
        ServerConfig.saveLoadBalanceIp(RuntimeEnvironment.getApplication(), "127.0.0.1");
        server = new ServerSocket();
        server.setReuseAddress(true);
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try {
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 6000));
                break;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(100);
            }
        }
        server.setSoTimeout(5000);
        serverThread = Executors.newSingleThreadExecutor();
    }

    @After
    public void tearDown() throws Exception {
        SocketManager2.getInstance().release();
        server.close();
        serverThread.shutdownNow();
    }

    /** One whole packet as it arrives: the size sits after the 2-byte flag. */
    private static ByteBuffer readPacket(Socket s) throws IOException {
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] head = new byte[6];
        in.readFully(head);
        int size = ByteBuffer.wrap(head, 2, 4).getInt();
        byte[] all = new byte[size];
        System.arraycopy(head, 0, all, 0, 6);
        in.readFully(all, 6, size - 6);
        return ByteBuffer.wrap(all);
    }

    private static byte[] serverPacket(final int command, final ByteBuffer body) {
        return new Packet() {
            @Override
            public byte[] buildBody() {
                return decrypt(body);
            }

            @Override
            public int getCommandId() {
                return command;
            }
        }.encode().array();
    }

    @Test
    public void loginReachesTheClassroomServerAndItsNoticeReachesTheListener() throws Exception {
        Future<String[]> served = serverThread.submit(() -> {
            String lbCommand;
            try (Socket lb = server.accept()) {
                PacketHeader header = new PacketHeader();
                PacketDecoder.readHeader(header, readPacket(lb));
                lbCommand = header.commandID;
                // one classroom server: 127.0.0.1 with the one port 6000
                ByteBuffer body = ByteBuffer.allocate(4 + 4 + 4 + 4 + 2);
                body.putInt(0).putInt(1).put(new byte[]{127, 0, 0, 1}).putInt(1).putShort((short) 6000);
                OutputStream out = lb.getOutputStream();
                out.write(serverPacket(0x100010, body));
                out.flush();
                // the client closes it once it has the list
                lb.setSoTimeout(5000);
                lb.getInputStream().read();
            }
            Socket chat = server.accept();
            ByteBuffer auth = readPacket(chat);
            PacketHeader header = new PacketHeader();
            int size = PacketDecoder.readHeader(header, auth);
            ByteBuffer body = PacketDecoder.readBody(size, auth);
            body.getInt();
            byte[] account = new byte[body.getInt()];
            body.get(account);
            PacketDecoder.readTail(header, auth);

            byte[] text = "hand up".getBytes();
            ByteBuffer notice = ByteBuffer.allocate(1 + 8 * 3 + 4 + 4 + text.length + 1);
            notice.put((byte) 2).putLong(4711L).putLong(42L).putLong(7L).putInt(0)
                    .putInt(text.length + 1).put(text).put((byte) 0);
            OutputStream out = chat.getOutputStream();
            out.write(serverPacket(1245315, notice));
            out.flush();
            return new String[]{lbCommand, header.commandID, new String(account), header.pgEnd};
        });

        final AtomicReference<NoticeStudentBean> received = new AtomicReference<>();
        SocketManager2.SocketListener listener = (SocketManager2.SocketListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SocketManager2.SocketListener.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "listener";
                        case "onNoticeStudent":
                            received.set((NoticeStudentBean) args[0]);
                            break;
                    }
                    return null;
                });
        SocketManager2 manager = SocketManager2.getInstance();
        manager.addListener(listener);
        manager.start();

        String[] seen = served.get(10, TimeUnit.SECONDS);
        assertEquals("0x00100010", seen[0]);
        assertEquals("0x00110011", seen[1]);
        assertEquals("4711", seen[2]);
        assertEquals("0xeb", seen[3].toLowerCase());

        long end = System.currentTimeMillis() + 5000;
        while (received.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        NoticeStudentBean bean = received.get();
        assertNotNull("the server's notice never reached the listener", bean);
        assertEquals(2, bean.actType);
        assertEquals(4711L, bean.stuId);
        assertEquals(42L, bean.cID);
        assertEquals(7L, bean.teaID);
        assertEquals("hand up", bean.other);
        manager.removeListener(listener);
    }
}
