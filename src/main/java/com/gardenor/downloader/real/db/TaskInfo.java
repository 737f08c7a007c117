package com.gardenor.downloader.real.db;

import com.gardenor.downloader.real.DownloadTask;

import java.io.File;

/**
 * A snapshot of a download task for the UI: the values of the task when it was taken.
 */
public class TaskInfo {
	/** The task's url, which identifies it. */
	public String url;

	/** The name shown for the task. */
	public String name;

	/** The caller's data given with the task (e.g. the item's JSON). */
	public String extra;

	/** Where the file is (or will be). */
	public String filePath;

	/** One of DownloadTask's STATE_ values. */
	public int state;

	/** Bytes downloaded so far. */
	public long downloaded;

	/** Size of the whole file in bytes (-1 or 0 while unknown). */
	public long total;

	/** A snapshot of the task, or null for no task. */
	public static TaskInfo fromTask(DownloadTask task) {
		if (task == null) {
			return null;
		}
		TaskInfo info = new TaskInfo();
		info.url = task.url;
		info.name = task.name;
		info.extra = task.extra2;
		info.filePath = new File(task.folder, task.fileName).getAbsolutePath();
		info.state = task.state;
		info.downloaded = task.currentSize;
		info.total = task.totalSize;
		return info;
	}

	/** Two snapshots are equal when they are of the same url. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TaskInfo)) {
			return false;
		}
		String otherUrl = ((TaskInfo) o).url;
		return url == null ? otherUrl == null : url.equals(otherUrl);
	}

	@Override
	public int hashCode() {
		return url == null ? 0 : url.hashCode();
	}

	/** Events of the download tasks, on the main thread. */
	public interface TaskListener {
		/** A task was added. */
		void onStart(TaskInfo task);

		/** A task was started and waits for its turn. */
		void onWait(TaskInfo task);

		void onDownloading(TaskInfo task);

		void onPause(TaskInfo task);

		void onError(TaskInfo task);

		void onFinish(TaskInfo task, File file);

		void onRemove(TaskInfo task);
	}

	/** A TaskListener whose events do nothing unless overridden. */
	public abstract static class DownloadListener implements TaskListener {
		@Override
		public void onStart(TaskInfo task) {
		}

		@Override
		public void onWait(TaskInfo task) {
		}

		@Override
		public void onDownloading(TaskInfo task) {
		}

		@Override
		public void onPause(TaskInfo task) {
		}

		@Override
		public void onError(TaskInfo task) {
		}

		@Override
		public void onFinish(TaskInfo task, File file) {
		}

		@Override
		public void onRemove(TaskInfo task) {
		}
	}
}
