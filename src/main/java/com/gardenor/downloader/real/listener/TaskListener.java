package com.gardenor.downloader.real.listener;

import com.gardenor.downloader.real.DownloadTask;

/**
 * Events of the download queue, each with the task concerned.
 */
public interface TaskListener {
	/** The task entered the queue. */
	void onAdded(DownloadTask task);

	/** The task left the queue; its file and record are gone. */
	void onRemoved(DownloadTask task);

	/** The task was started and waits for a free download thread. */
	void onStarted(DownloadTask task);

	/** The task was paused. */
	void onStopped(DownloadTask task);

	/** More of the file has arrived. */
	void onProgress(DownloadTask task);

	void onFinished(DownloadTask task);

	void onError(DownloadTask task);
}
