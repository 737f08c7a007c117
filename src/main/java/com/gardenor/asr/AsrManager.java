/*
 * Static facade that forwards init, deInit, start, stop and cancel to one AsrEngineImpl held by a
 * private singleton. start rejects a null request with -1 before the engine sees it.
 */
package com.gardenor.asr;

import android.content.Context;

public class AsrManager {
	private static final AsrManager INSTANCE = new AsrManager();
	private AsrEngineImpl engine = new AsrEngineImpl();

	private static AsrManager getInstance() {
		return INSTANCE;
	}

	private AsrManager() {
	}

	private static AsrEngineImpl getEngine() {
		return getInstance().engine;
	}

	public static int init(final AsrSpec spec, final AsrListener listener, Context context) {
		return getEngine().init(context, spec, listener);
	}

	public static void deInit() {
		getEngine().deInit();
	}

	/**
	 * enterSession and leaveSession are private, so callers outside this class cannot reach them
	 * through the facade.
	 */
	private static int enterSession(final String sessionId) {
		return getEngine().enterSession(sessionId);
	}

	private static int leaveSession() {
		return getEngine().leaveSession();
	}

	public static int start(final AsrRequest request) {
		if (request == null) {
			return -1;
		}
		return getEngine().start(request);
	}

	public static int stop() {
		return getEngine().stop();
	}

	public static int cancel() {
		return getEngine().cancel();
	}
}
