/*
 * Runs submitted tasks one at a time, in submission order, on one lazily created background
 * thread.
 */
package com.gardenor.userevent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ExecutorService pool;
	
	public static synchronized void submit(Runnable runnable) {
		if (pool == null) {
			pool = Executors.newSingleThreadExecutor();
		}
		pool.execute(runnable);
	}

}
