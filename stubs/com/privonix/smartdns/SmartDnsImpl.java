// Stand-in for the HTTP DNS SDK, which is not in the tree: its core: a worker pool and the addresses found, by host.
package com.privonix.smartdns;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartDnsImpl {
    /** Runs lookups off the caller's thread. */
    public static class ThreadPool {
        private final ExecutorService mExecutor = Executors.newCachedThreadPool();

        public void addTask(Runnable task) {
            mExecutor.execute(task);
        }
    }

    private final ThreadPool mThreadPool = new ThreadPool();
    private final HashMap<String, HttpIP> mFinalIPs = new HashMap<String, HttpIP>();

    public ThreadPool getThreadPool() {
        return mThreadPool;
    }

    public synchronized void addFinalIPList(HttpIP ip, int rid) {
        mFinalIPs.put(ip.mHost, ip);
    }

    /** True when addresses of host are known. */
    public synchronized boolean getHttpIP(String host, int rid, int timeoutMs) {
        HttpIP ip = mFinalIPs.get(host);
        return ip != null && !ip.mIps.isEmpty();
    }
}
