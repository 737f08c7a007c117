package com.gardenor.dasheng.util.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private ServerSocket server;
    private Thread serverThread;
    private final byte[] body = "%PDF-1.4 lesson one".getBytes(StandardCharsets.US_ASCII);

    /** Answers every GET on 127.0.0.1: 200 with the body, or 404 for paths with "missing". */
    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int c;
                    while ((c = in.read()) != -1) {
                        head.append((char) c);
                        if (head.toString().endsWith("\r\n\r\n")) {
                            break;
                        }
                    }
                    OutputStream out = s.getOutputStream();
                    if (head.toString().contains("missing")) {
                        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                    } else {
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                        out.write(body);
                    }
                    out.flush();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        serverThread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        serverThread.join(2000);
    }

    private static class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<String>();
        DownloadTask last;

        private void add(String e, DownloadTask t) {
            events.add(e);
            last = t;
        }

        public void onDownloadExist(DownloadTask t) { add("exist", t); }
        public void onDownloadStart(DownloadTask t) { add("start", t); }
        public void onDownloadSuccessed(DownloadTask t) { add("success", t); }
        public void onDownloadFailed(DownloadTask t) { add("failed", t); }
        public void onDownloadCanceled(DownloadTask t) { add("canceled", t); }
        public void onDownloadUpdated(DownloadTask t, long total, long done, long speed) {
            if (!events.contains("progress")) {
                events.add("progress");
            }
        }
    }

    private static void waitFor(Recorder r, String event) throws InterruptedException {
        for (int i = 0; i < 500 && !r.events.contains(event); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    @Test
    public void courseFileIsDownloadedOnceAndThenFoundByItsUrl() throws Exception {
        String pdf = url("/course/unit1.pdf?v=2");
        Recorder first = new Recorder();
        DownloadManager.getInstance().download(pdf, first);
        waitFor(first, "success");
        assertEquals("start", first.events.get(0));
        assertTrue(first.events.toString(), first.events.contains("progress") && first.events.contains("success"));
        File file = first.last.file;
        assertTrue(file.getName().endsWith(".pdf"));
        assertEquals(new String(body, StandardCharsets.US_ASCII), new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        assertTrue(DownloadManager.getInstance().isDownloaded(pdf, DownloadTask.FILE_TYPE_PDF));
        assertEquals(file.getAbsolutePath(), DownloadTask.getLocalPath(pdf));

        Recorder second = new Recorder();
        DownloadManager.getInstance().download(pdf, second);
        assertEquals("[exist]", second.events.toString());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndAnAudioTaskReportsToItsCallbackRef() throws Exception {
        Recorder failed = new Recorder();
        String missing = url("/missing.mp3");
        DownloadManager.getInstance().download(missing, failed);
        waitFor(failed, "failed");
        assertTrue(failed.events.contains("failed"));
        assertTrue(!DownloadManager.getInstance().isDownloaded(missing, DownloadTask.DOWNLOAD_DIR));

        // callers name the listener callbackRef and the url audioPath: both still work
        Recorder audio = new Recorder();
        DownloadTask task = new DownloadTask();
        task.audioPath = url("/audio/word.mp3");
        task.callbackRef = new WeakReference<DownloadListener>(audio);
        task.downloadType = 1;
        task.setTargetFile(new File(Files.createTempDirectory("audio").toFile(), "word.mp3"));
        DownloadTask.enqueue(task);
        waitFor(audio, "success");
        assertTrue(audio.events.toString(), audio.events.contains("success"));
        assertNotNull(audio.last);
        assertEquals(1, audio.last.type);
        assertEquals(body.length, audio.last.getTargetFile().length());
    }
}
