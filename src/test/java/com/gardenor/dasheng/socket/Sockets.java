package com.gardenor.dasheng.socket;

import java.lang.reflect.Field;

/** Test helper: each test's app starts with its own classroom socket, as a fresh app start has. */
public final class Sockets {

    private Sockets() {
    }

    /**
     * A fresh app whose user (Mia) logs in through the login screen and opens Home, whose classroom
     * socket then logs in on the stand-in; then a class is opened from the course list, which sets
     * AppState.classEntered. Returns the user's id.
     */
    public static long loggedIn(com.gardenor.standin.ClassroomServer server) {
        fresh();
        org.robolectric.Robolectric.buildActivity(com.gardenor.dasheng.activity.HomeActivity.class,
                com.gardenor.dasheng.account.Screens.logIn("13800900002", "mia12345")).setup();
        com.gardenor.dasheng.ApiStandIn.await("Home's socket login", () -> server.seen.contains("login 900002"));
        com.gardenor.dasheng.config.AppState.classEntered = true;
        return 900002L;
    }

    /** Drops the socket that an earlier test's app left (its worker may still be busy or logged out). */
    public static void fresh() {
        try {
            SocketManager2 old = SocketManager2.getInstance();
            old.disconnect();
            // its worker would log in again after the reconnect delay, beside the new app's socket
            old.worker().getLooper().quit();
            Field instance = SocketManager2.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
