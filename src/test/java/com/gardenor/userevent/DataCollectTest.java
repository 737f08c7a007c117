package com.gardenor.userevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {
    private HttpServer server;
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    private volatile int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            uploads.add(body.toString("UTF-8"));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        // the store is a singleton on the first caller's files: start from an empty one, whatever
        // earlier tests (the splash screen) recorded
        java.lang.reflect.Field store = RWFileDao.class.getDeclaredField("INSTANCE");
        store.setAccessible(true);
        store.set(null, null);
        Constant.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits until the collection thread has handled everything submitted so far. */
    private static void drain() throws Exception {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        ThreadPool.submit(() -> {
            synchronized (done) {
                ran[0] = true;
                done.notifyAll();
            }
        });
        synchronized (done) {
            while (!ran[0]) {
                done.wait(5000);
            }
        }
    }

    @Test
    public void eventsAreStoredAndPostedFromTheFifthOnKeptWhileTheServerFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataCollect.init(context);
        status = 500;
        DataCollect.onPvEvent(context, "PG_one");
        DataCollect.onClickEvent(context, "CK_two", new Pair<>("t_id", "9"));
        DataCollect.onAppEvent(context, "SYS_three");
        DataCollect.onPvEvent(context, "PG_four");
        drain();
        assertEquals("nothing is sent below five events", 0, uploads.size());

        DataCollect.onPvEvent(context, "PG_five");
        drain();
        assertEquals(1, uploads.size());
        assertEquals("a refused upload keeps the events", 5, RWFileDao.instance(context).getLogCount());

        status = 200;
        DataCollect.onPvEvent(context, "PG_six");
        drain();
        assertEquals(2, uploads.size());
        String sent = uploads.get(1);
        assertTrue(sent.contains("model=pv&action=PG_one"));
        assertTrue(sent.contains("model=click&action=CK_two"));
        assertTrue(sent.contains("note=t_id%3D9"));
        assertTrue(sent.contains("action=PG_six"));
        assertEquals("an accepted upload clears the store", 0, RWFileDao.instance(context).getLogCount());
    }
}
