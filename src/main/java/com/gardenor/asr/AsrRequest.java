package com.gardenor.asr;

/**
 * 语音评测参数类
 */
public class AsrRequest {

	public static final int TYPE_AUTO = 0; // auto select eval type
	public static final int TYPE_WORD = 1; // single word eval
	public static final int TYPE_SENTENCE = 2; // sentence eval
	public static final int TYPE_PARAGRAPH = 3; // paragraph eval
	public static final int TYPE_FREE = 4; // free talk
	static final int TYPE_CHOICE = 5; // multiple-choice eval(internal)

	private String sessionId;
	private String refText;
	private int type;
	private String audioPath;
	private int retryCount = 0;
	private String lastResult;
	private int timeoutSec=0;

	/**
	 * 构造函数
	 */
	public AsrRequest(String sessionId, int type, String refText,
			String audioPath) {
		this.sessionId = sessionId;
		this.type = type;
		this.refText = refText;
		this.audioPath = audioPath;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getType() {
		return type;
	}

	/**
	 * Change request type, only used for after normalize refText
	 */
	void setType(int t) {
		this.type = t;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public String getRefText() {
		return refText;
	}

	void setRefText(String refText) {
		this.refText = refText;
	}

	public String getLastResult() {
		return lastResult;
	}

	/**
	 * 返回语音文件路径
	 */
	public String getAudioPath() {
		return audioPath;
	}

	/**
	 * 说话超时时间(秒)
	 */
	public int getTimeoutSec() {
		return timeoutSec;
	}

	/**
	 * 设置说话超时时间(秒)
	 */
	public void setTimeoutSec(int timeoutSec) {
		this.timeoutSec = timeoutSec;
	}
}
