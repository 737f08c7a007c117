/*
 * Holds process-wide speech settings in one instance created at class load and reached through
 * getInstance. BlitzAsrEngine reads the user id, trace folder and server address during login, so
 * these must be set before it logs in. It reads the session id and user id again whenever it
 * builds a message, and checks the bypass flag on each control call.
 */
package com.gardenor.asr;

class AsrGlobalConfig {
	private static final AsrGlobalConfig INSTANCE = new AsrGlobalConfig();

	private int mode = 1;
	private String userId;
	private String token;
	private String traceDir;
	private String sessionId;
	/**
	 * When true, BlitzAsrEngine skips MediaEngine setup and teardown, session entry and leaving,
	 * and mic control. Entering a session then reports state 1 at once.
	 */
	private boolean bypassEngine = false;
	/**
	 * Address of the speech server that BlitzAsrEngine gives the media engine; null leaves the
	 * engine's own.
	 */
	private String lbs;

	private AsrGlobalConfig() {
	}

	public static AsrGlobalConfig getInstance() {
		return INSTANCE;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTraceDir() {
		return traceDir;
	}

	public void setTraceDir(String traceDir) {
		this.traceDir = traceDir;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isBypassEngine() {
		return bypassEngine;
	}

	public void setBypassEngine(boolean bypassEngine) {
		this.bypassEngine = bypassEngine;
	}

	public String getLbs() {
		return lbs;
	}

	public void setLbs(String lbs) {
		this.lbs = lbs;
	}
}
