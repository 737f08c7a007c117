package com.gardenor.asr;

/**
 * 语音评测结果回调,
 * 范例：ResultEvent event = (ResultEvent) result;
 */
public class ResultEvent extends AsrResult {

	
	public final static int KIND_PARTIAL = 1; // 分析中
	public final static int KIND_RESULT = 2; // 分析完成
	public final static int KIND_VQD = 3; // VQD判分完成

	private int status; // the code to return speech ASR result, 0 : success, -1:
						// failed.
	private String text; // recognized text
	private int score; // duration in millisecond
	private int resultCount;
	private String audioPath; // the path for local
	private int kind; // KIND_PARTIAL, KIND_RESULT, KIND_VQD

	static ResultEvent createPartial() {
		return new ResultEvent(KIND_PARTIAL);
	}

	static ResultEvent createResult() {
		return new ResultEvent(KIND_RESULT);
	}

	static ResultEvent createVqd() {
		return new ResultEvent(KIND_VQD);
	}

	private ResultEvent(int kind) {
		this.value = getClass().getSimpleName();
		this.kind = kind;
	}


	public int getStatus() {
		return status;
	}

	public int getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}

	public int getResultCount() {
		return resultCount;
	}

	public int getScore() {
		return score;
	}

	public String getAudioPath() {
		return audioPath;
	}

	void setStatus(int status) {
		this.status = status;
	}

	void setResultCount(int count) {
		this.resultCount = count;
	}

	void setText(String text) {
		this.text = text;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
}
