package com.d.a;

/**
 * Stand-in for the logging library com.d.a (not served under these names): the file sink, built on
 * a file strategy (m); and, as static calls, the library's shared log, to which a(adapter) adds a
 * sink and a() drops them all.
 */
public class c extends LogAdapter {
    private static final i shared = new i();

    public c(m strategy) {
        super(strategy);
    }

    public static void a(LogAdapter adapter) {
        shared.a(adapter);
    }

    public static void a() {
        shared.clear();
    }
}
