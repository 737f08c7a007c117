package com.gardenor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.upload.UploadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class LogSessionWriterTest {
    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<byte[]> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            paths.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            bodies.add(body.toByteArray());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        UploadTask.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AppState.application = RuntimeEnvironment.getApplication();
        AppState.userId = "tok";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void aClosedSessionIsZippedUploadedAndThenDeleted() throws Exception {
        LogSessionWriter writer = new LogSessionWriter();
        writer.setMaxBytes(2048);
        File sessionDir = writer.getDir();
        Random random = new Random(1);
        for (int i = 0; i < 300; i++) {
            writer.write("CLASS", "frame " + random.nextLong());
        }
        writer.flush();
        assertFalse("the session folder is archived away", sessionDir.exists());
        File zip = new File(new File(AppState.application.getFilesDir(), "acmelog_zip"), sessionDir.getName() + ".zip");
        assertTrue(zip.exists());

        writer.close();
        for (int i = 0; i < 500 && zip.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse("an uploaded zip is deleted", zip.exists());
        assertEquals(1, paths.size());
        String date = sessionDir.getName().split("--")[1];
        String day = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
        assertEquals("PUT /51talkAndroid/class_log/tok/" + day + "/" + zip.getName(), paths.get(0));

        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bodies.get(0)));
        ZipEntry entry = in.getNextEntry();
        assertEquals("LogSaveUtil--" + date + ".log", entry.getName());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            log.write(buf, 0, n);
        }
        assertTrue(log.toString("UTF-8").contains("[CLASS]frame "));
    }
}
