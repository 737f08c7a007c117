package com.gardenor.dasheng.fragment.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerSocket server;
    private Thread serverThread;
    private final byte[] mp3 = "ID3 teacher intro".getBytes(StandardCharsets.US_ASCII);

    /** Answers every GET on 127.0.0.1 with 200 and the mp3 bytes. */
    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        serverThread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    InputStream in = s.getInputStream();
                    StringBuilder head = new StringBuilder();
                    int c;
                    while ((c = in.read()) != -1 && !head.append((char) c).toString().endsWith("\r\n\r\n")) {
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + mp3.length + "\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                    out.write(mp3);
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

    private static class Events implements DownloadListener {
        final List<String> seen = new ArrayList<String>();

        public void onDownloadExist(DownloadTask t) { seen.add("exist"); }
        public void onDownloadStart(DownloadTask t) { seen.add("start"); }
        public void onDownloadSuccessed(DownloadTask t) { seen.add("success"); }
        public void onDownloadFailed(DownloadTask t) { seen.add("failed"); }
        public void onDownloadCanceled(DownloadTask t) { seen.add("canceled"); }
        public void onDownloadUpdated(DownloadTask t, long total, long done, long speed) { }

        void await(String event) throws InterruptedException {
            for (int i = 0; i < 500 && !seen.contains(event); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private AudioDownloader downloader(String path, File target, Events events) {
        AudioDownloader task = new AudioDownloader();
        task.url = "http://127.0.0.1:" + server.getLocalPort() + path;
        task.type = 1;
        task.listener = new WeakReference<DownloadListener>(events);
        task.setTargetFile(target);
        return task;
    }

    @Test
    public void audioIsSavedToTheCallersFileAndTheListenerIsTold() throws Exception {
        File target = new File(folder.getRoot(), "intro.mp3");
        Events events = new Events();
        AudioDownloader.startDownload(downloader("/tea/intro.mp3", target, events));
        events.await("success");
        assertTrue(events.seen.toString(), events.seen.contains("start") && events.seen.contains("success"));
        assertArrayEquals(mp3, Files.readAllBytes(target.toPath()));
    }
}
