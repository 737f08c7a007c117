package com.gardenor.dasheng.download;

/**
 * Hears one file's download: its progress, and its end (code 0 or more and the stored file's
 * path when it succeeded, a negative code when it failed).
 */
public interface DownloadListener {
	void onFinish(int code, Object object);

	void onProgress(int progress);
}
