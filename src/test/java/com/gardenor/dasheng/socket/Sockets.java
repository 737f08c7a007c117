package com.gardenor.dasheng.socket;

import java.lang.reflect.Field;

/** Test helper: each test's app starts with its own classroom socket, as a fresh app start has. */
public final class Sockets {

    private Sockets() {
    }

    /** Drops the socket that an earlier test's app left (its worker may still be busy or logged out). */
    public static void fresh() {
        try {
            SocketManager2.getInstance().disconnect();
            Field instance = SocketManager2.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
