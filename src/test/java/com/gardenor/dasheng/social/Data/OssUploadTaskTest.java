package com.gardenor.dasheng.social.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class OssUploadTaskTest {

    private HttpServer server;

    private static class Result implements UploadTask.UploadCallback {
        boolean called;
        boolean success;
        Object flag;
        String url;

        @Override
        public void onUploadComplete(boolean success, Object flag, String fullName) {
            this.called = true;
            this.success = success;
            this.flag = flag;
            this.url = fullName;
        }
    }

    @After
    public void tearDown() {
        UploadTask.uploadBaseUrl = "";
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void voiceMessageIsPutToTheStorageAndItsUrlComesBack() throws Exception {
        final AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<byte[]> stored = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            stored.set(out.toByteArray());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        UploadTask.uploadBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        File audio = File.createTempFile("voice", ".aac");
        audio.deleteOnExit();
        Files.write(audio.toPath(), new byte[]{1, 2, 3, 4});
        Object message = new Object();
        Result result = new Result();
        new OssUploadTask(message, result, audio.getAbsolutePath()).run();

        assertTrue(result.success);
        assertSame(message, result.flag);
        assertTrue(path.get(), path.get().matches("PUT /chat/\\d+\\.aac"));
        assertEquals(UploadTask.uploadBaseUrl + path.get().substring(5), result.url);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, stored.get());
    }

    @Test
    public void withoutAStorageHostTheUploadFails() throws Exception {
        File audio = File.createTempFile("voice", ".aac");
        audio.deleteOnExit();
        Result result = new Result();
        new OssUploadTask("m", result, audio.getAbsolutePath()).run();
        assertTrue(result.called);
        assertFalse(result.success);
        assertNull(result.url);
    }
}
