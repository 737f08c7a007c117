package com.gardenor.dasheng;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Starts the API stand-in of stubs/api once for the test JVM, on a free port of 127.0.0.1, and
 * stops it when the JVM ends: stubs/api/server.py alone, and, for the tests whose application is a
 * {@link Payer}, src/test/api/paying_stand_in.py, which adds the tests' payer (see buyPackage).
 * Their log goes to target/api-stand-in.log (or the build folder's).
 */
public final class ApiStandIn {

    private static final java.util.Map<String, String> URLS = new java.util.HashMap<>();
    private static String script = "stubs/api/server.py";
    private static File log;

    private ApiStandIn() {
    }

    /** The application of a test that pays (LocalApiApplication): its stand-in has the tests' payer. */
    public interface Payer {
    }

    /** Set by each test's application: whether its stand-in is the paying one. */
    static synchronized void serve(boolean payer) {
        script = payer ? "src/test/api/paying_stand_in.py" : "stubs/api/server.py";
    }

    /** The stand-in's base URL (what ServerConfig.serverUrl is set to), starting it if needed. */
    public static synchronized String url() {
        return URLS.computeIfAbsent(script, ApiStandIn::start);
    }

    private static String start(String script) {
        File root = new File(System.getProperty("user.dir"));
        File buildDir = new File(System.getProperty("buildDir", "target"));
        log = new File(buildDir.isAbsolute() ? buildDir : new File(root, buildDir.getPath()), "api-stand-in.log");
        log.getParentFile().mkdirs();
        int port = freePort();
        try {
            ProcessBuilder pb = new ProcessBuilder("python3", script, "--port", String.valueOf(port))
                    .directory(root).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(log));
            final Process process = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String base = "http://127.0.0.1:" + port;
            long deadline = System.currentTimeMillis() + 15000;
            while (System.currentTimeMillis() < deadline) {
                if (!process.isAlive()) {
                    throw new IllegalStateException("the API stand-in ended; see " + log);
                }
                if (alive(base)) {
                    return base;
                }
                Thread.sleep(50);
            }
            throw new IllegalStateException("the API stand-in did not answer; see " + log);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in's log (each request's path and code, and the SMS codes it made). */
    public static File log() {
        url();
        return log;
    }

    /**
     * Runs the main looper until the condition holds (the app's HTTP calls answer on other threads
     * and post their results to the main thread), failing after ten seconds.
     */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A form post to the stand-in, as another client (another device) would send it; the reply's JSON. */
    public static org.json.JSONObject post(String path, String... nameValues) throws Exception {
        return new org.json.JSONObject(send(path, nameValues));
    }

    /**
     * An account registered earlier (on another device), where it went through the register's purpose and
     * identity steps (its occupation saved); its user id.
     */
    public static String registered(String phone, String password) throws Exception {
        String userId = post("/User/userRegister", "username", phone, "password", password)
                .getJSONObject("res").getString("userId");
        post("/Experience/confirmOccup", "userId", userId, "occup", "1");
        return userId;
    }

    /**
     * The student places an order for a package (a product id of the purchase area) and it is
     * paid, as a payment provider's notice would tell a real server: done by the tests alone
     * (src/test/api), as the stand-ins answer unpaid.
     */
    public static void buyPackage(String userId, String productId) throws Exception {
        send("/Pay/order", "userId", userId, "point_id", productId);
        String orderId = post("/Pay/myOrder", "userId", userId).getJSONObject("res")
                .getJSONArray("list").getJSONObject(0).getString("order_id");
        post("/Test/payOrder", "userId", userId, "orderId", orderId);
    }

    private static String send(String path, String... nameValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(nameValues[i]).append('=')
                    .append(java.net.URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    private static boolean alive(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/__alive").openConnection();
            c.setConnectTimeout(200);
            try (InputStream in = c.getInputStream()) {
                return c.getResponseCode() == 200;
            }
        } catch (IOException e) {
            return false;
        }
    }

    static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
