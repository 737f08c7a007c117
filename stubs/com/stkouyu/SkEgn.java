package com.stkouyu;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud speech evaluation SDK (its JNI class SkEgn), whose library and servers are
 * not here. Engines and sessions are kept, and fed audio is counted; nothing is sent or evaluated,
 * so no result comes back through the callback.
 */
public class SkEgn {
    /** Callback code of a JSON result. */
    public static final int a = 1;

    /** The result callback: session id, code, result bytes and their length. */
    public interface a_2 {
        int a(byte[] session, int code, byte[] result, int size);
    }

    private static final class Engine {
        String session;
        long fedBytes;
    }

    private static final Map<Long, Engine> engines = new HashMap<>();
    private static long nextHandle = 1;
    private static long nextSession = 1;

    /** @return the engine's handle, or 0 when cfg is empty. */
    public static synchronized long skegn_new(String cfg, Context context) {
        if (cfg == null || cfg.isEmpty()) {
            return 0;
        }
        long handle = nextHandle++;
        engines.put(handle, new Engine());
        return handle;
    }

    /** Starts a session; its id goes into sessionId (as text, cut to the buffer). */
    public static synchronized int skegn_start(long handle, String param, byte[] sessionId, a_2 callback,
            Context context) {
        Engine engine = engines.get(handle);
        if (engine == null || param == null || engine.session != null) {
            return -1;
        }
        engine.session = String.format("%032x", nextSession++);
        engine.fedBytes = 0;
        if (sessionId != null) {
            byte[] id = engine.session.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(id, 0, sessionId, 0, Math.min(id.length, sessionId.length));
        }
        return 0;
    }

    public static synchronized int skegn_feed(long handle, byte[] data, int size) {
        Engine engine = engines.get(handle);
        if (engine == null || engine.session == null || size < 0 || data == null || size > data.length) {
            return -1;
        }
        engine.fedBytes += size;
        return 0;
    }

    public static synchronized int skegn_stop(long handle) {
        return endSession(handle);
    }

    public static synchronized int skegn_cancel(long handle) {
        return endSession(handle);
    }

    public static synchronized int skegn_delete(long handle) {
        return engines.remove(handle) != null ? 0 : -1;
    }

    private static int endSession(long handle) {
        Engine engine = engines.get(handle);
        if (engine == null || engine.session == null) {
            return -1;
        }
        engine.session = null;
        return 0;
    }
}
