package com.gardenor.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.gardenor.downloader.real.DownloadTask;
import com.gardenor.downloader.real.db.TaskDao;
import com.gardenor.downloader.real.db.TaskInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerImplTest {
    private static final byte[] BODY = new byte[20000];

    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 7);
        }
    }

    private HttpServer server;
    private final List<String> ranges = new ArrayList<>();
    private File folder;
    private Context context;
    /** The managers are process-wide: each test opens a task table of its own user. */
    private static int run;
    private String user;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (start > 0) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (BODY.length - 1) + "/" + BODY.length);
            }
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, BODY.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY, start, BODY.length - start);
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        folder = new File(context.getFilesDir(), "dl");
        user = "u" + (++run);
        DownloadManagerImpl.getInstance().setConfig(new DownloadOptions(folder.getPath(), user, 2));
        com.gardenor.downloader.real.DownloadManager.getInstance().openDb(context, user);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private TaskInfo waitFinished(String url) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TaskInfo info = DownloadManagerImpl.getInstance().getTask(url);
            if (info != null && info.state == DownloadTask.STATE_FINISHED) {
                return info;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("download did not finish");
    }

    @Test
    public void downloadsFileKeepsRecordAndTellsListeners() throws Exception {
        final List<String> events = new ArrayList<>();
        final File[] finished = new File[1];
        DownloadManagerImpl.getInstance().addListener(new TaskInfo.DownloadListener() {
            @Override
            public void onStart(TaskInfo task) {
                events.add("start");
            }

            @Override
            public void onFinish(TaskInfo task, File file) {
                events.add("finish");
                finished[0] = file;
            }
        });
        String url = url("book.mp4");
        DownloadManagerImpl.getInstance().addTask(url, "Book", "video", "{\"id\":\"7\"}");

        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TaskInfo info = DownloadManagerImpl.getInstance().getTask(url);
        assertEquals(Arrays.asList("start", "finish"), events);
        assertEquals(new File(folder, "book.mp4"), finished[0]);
        assertArrayEquals(BODY, java.nio.file.Files.readAllBytes(finished[0].toPath()));
        assertEquals(BODY.length, info.total);
        assertEquals("{\"id\":\"7\"}", info.extra);

        // the record survives in the user's task table
        DownloadTask stored = new TaskDao(context, user).getByUrl(url);
        assertNotNull(stored);
        assertEquals(DownloadTask.STATE_FINISHED, stored.state);
        assertEquals("Book", stored.name);
    }

    @Test
    public void resumesFromWhatTheFileHolds() throws Exception {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "part.mp4"))) {
            out.write(BODY, 0, 5000);
        }
        String url = url("part.mp4");
        DownloadManagerImpl.getInstance().addTask(url, "Part", "video", null);

        waitFinished(url);
        assertEquals(Arrays.asList("bytes=5000-"), ranges);
        assertArrayEquals(BODY, java.nio.file.Files.readAllBytes(new File(folder, "part.mp4").toPath()));
    }

    @Test
    public void aPauseAndResumeWhileAReadWaitsFinishesOnce() throws Exception {
        // the first reply holds its second half back until released
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch sent = new CountDownLatch(1);
        ExecutorService threads = Executors.newCachedThreadPool();
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.setExecutor(threads);
        held.createContext("/files/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, BODY.length - start);
            try (OutputStream out = exchange.getResponseBody()) {
                if (start == 0) {
                    out.write(BODY, 0, 10000);
                    out.flush();
                    release.await();
                    start = 10000;
                }
                out.write(BODY, start, BODY.length - start);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            sent.countDown();
        });
        held.start();
        final List<File> finished = new ArrayList<>();
        TaskInfo.DownloadListener listener = new TaskInfo.DownloadListener() {
            @Override
            public void onFinish(TaskInfo task, File file) {
                finished.add(file);
            }
        };
        DownloadManagerImpl.getInstance().addListener(listener);
        String url = "http://127.0.0.1:" + held.getAddress().getPort() + "/files/held.mp4";
        try {
            DownloadManagerImpl.getInstance().addTask(url, "Held", "video", null);
            for (int i = 0; i < 500 && DownloadManagerImpl.getInstance().getTask(url).downloaded < 10000; i++) {
                Thread.sleep(10);
            }
            DownloadManagerImpl.getInstance().pauseTask(url);
            DownloadManagerImpl.getInstance().addTask(url, "Held", "video", null);
            waitFinished(url);
            release.countDown();
            sent.await();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, finished.size());
            assertEquals(BODY.length, DownloadManagerImpl.getInstance().getTask(url).downloaded);
            assertArrayEquals(BODY, java.nio.file.Files.readAllBytes(finished.get(0).toPath()));
        } finally {
            DownloadManagerImpl.getInstance().removeListener(listener);
            release.countDown();
            held.stop(0);
            threads.shutdown();
        }
    }

    @Test
    public void removeTaskDropsFileAndRecord() throws Exception {
        String url = url("gone.mp4");
        DownloadManagerImpl.getInstance().addTask(url, "Gone", "video", null);
        waitFinished(url);

        DownloadManagerImpl.getInstance().removeTask(url);
        assertEquals(null, DownloadManagerImpl.getInstance().getTask(url));
        assertTrue(!new File(folder, "gone.mp4").exists());
        assertEquals(null, new TaskDao(context, user).getByUrl(url));
    }
}
