package com.gardenor.downloader.real;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One file to download: where from, where to, and how far it got. Its row in the task table
 * keeps it across runs.
 */
public class DownloadTask {
	/** Not started. */
	public static final int STATE_NONE = 0;
	/** The whole file is there. */
	public static final int STATE_FINISHED = 1;
	/** Started, waiting for a free download thread. */
	public static final int STATE_WAITING = 2;
	public static final int STATE_DOWNLOADING = 3;
	/** Stopped by an error, or left unfinished by an earlier run. */
	public static final int STATE_STOPPED = 4;
	/** Paused by the user. */
	public static final int STATE_PAUSED = 5;

	public String url;

	/** The name shown for the task (the tag it was added with). */
	public String name;

	public String folder;

	public String fileName;

	/** First extra: the kind of file (e.g. "video"). */
	public String extra1;

	/** Second extra: the caller's data (e.g. the item's JSON). */
	public String extra2;

	public volatile int state;

	public volatile long currentSize;

	public volatile long totalSize;

	/** The user whose task table holds the task. */
	public String user;

	/** When the task was made, ms. */
	public long date;

	/** When the download finished, ms. */
	public long completeTime;

	/** Set to stop the running download. */
	public volatile boolean cancelled;

	public String getUrl() {
		return url;
	}

	public String getFolder() {
		return folder;
	}

	public String getFileName() {
		return fileName;
	}

	public static DownloadTask fromCursor(Cursor cursor) {
		DownloadTask task = new DownloadTask();
		task.name = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
		task.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
		task.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("current_size"));
		task.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("totalSize"));
		task.folder = cursor.getString(cursor.getColumnIndexOrThrow("save_dir"));
		task.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
		task.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		task.date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
		task.extra1 = cursor.getString(cursor.getColumnIndexOrThrow("file_type"));
		task.completeTime = cursor.getLong(cursor.getColumnIndexOrThrow("completeTime"));
		task.extra2 = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
		task.user = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
		return task;
	}

	public static ContentValues toContentValues(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("tag", task.name);
		values.put("fileName", task.fileName);
		values.put("showFileName", task.name);
		values.put("current_size", task.currentSize);
		values.put("totalSize", task.totalSize);
		values.put("save_dir", task.folder);
		values.put("state", task.state);
		values.put("url", task.url);
		values.put("date", task.date);
		values.put("file_type", task.extra1);
		values.put("completeTime", task.completeTime);
		values.put("extra", task.extra2);
		values.put("uid", task.user);
		return values;
	}

	public static class DownloadTaskBuilder {
		private final DownloadTask task = new DownloadTask();

		public DownloadTaskBuilder setUrl(String url) {
			task.url = url;
			return this;
		}

		public DownloadTaskBuilder setName(String name) {
			task.name = name;
			return this;
		}

		public DownloadTaskBuilder setFolder(String folder) {
			task.folder = folder;
			return this;
		}

		public DownloadTaskBuilder setFileName(String fileName) {
			task.fileName = fileName;
			return this;
		}

		public DownloadTaskBuilder setExtra1(String extra1) {
			task.extra1 = extra1;
			return this;
		}

		public DownloadTaskBuilder setExtra2(String extra2) {
			task.extra2 = extra2;
			return this;
		}

		public DownloadTask build() {
			task.date = System.currentTimeMillis();
			return task;
		}
	}
}
