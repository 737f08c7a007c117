package com.gardenor.afast.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardenor.afast.net.callback.AbsCallback;
import com.gardenor.afast.net.request.BaseRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkGoTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] answer = (missing ? "no" : "{\"code\":1}").getBytes("UTF-8");
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what reaches the callback. */
    private static class Recorder extends AbsCallback<String> {
        volatile String result;
        volatile Exception error;
        volatile boolean done;
        volatile boolean onMainThread;

        @Override
        public void onStart(BaseRequest request) {
            // onStart may still change the request, as the app's callbacks do
            request.url(request.getBaseUrl() + "?version=9");
            request.getParams().put("tsign", "S");
        }

        @Override
        public String convertSuccess(Response response) throws Exception {
            return response.body().string();
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            result = s;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            error = e;
            done = true;
        }
    }

    private static void await(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 500 && !recorder.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", recorder.done);
    }

    @Test
    public void postSendsFormParamsAndAnswersOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        OkGo.post(url("/Video/set")).params("slot", "3").params("no_remind", 1).tag("page").execute(recorder);
        await(recorder);

        assertEquals("{\"code\":1}", recorder.result);
        assertTrue(recorder.onMainThread);
        assertEquals("POST /Video/set?version=9 slot=3&no_remind=1&tsign=S", requests.get(0));
    }

    @Test
    public void getPutsParamsInTheQueryAndAnErrorStatusGoesToOnError() throws Exception {
        Recorder recorder = new Recorder();
        OkGo.get(url("/missing")).params("page_no", 2).execute(recorder);
        await(recorder);

        assertNull(recorder.result);
        assertEquals("HTTP 404", recorder.error.getMessage());
        assertEquals("GET /missing?version=9&page_no=2&tsign=S ", requests.get(0));
    }
}
