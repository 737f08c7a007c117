package com.gardenor.downloader.real.cache;

import android.text.TextUtils;

import com.gardenor.downloader.real.DownloadTask;
import com.gardenor.downloader.real.db.TaskDao;
import com.gardenor.downloader.real.listener.TaskListeners;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The queue of download tasks: at most a fixed number download at once, each resuming from what
 * its file already holds. Every change is written to the task table and told to TaskListeners.
 */
public class DownloadManager {
	/** Progress events come at most this often per task, ms. */
	private static final long PROGRESS_INTERVAL = 300;

	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	private final ExecutorService executor;

	private final OkHttpClient client = new OkHttpClient();

	private final TaskListeners listeners = TaskListeners.getInstance();

	/** The run each task was last started as; a worker of an older run gives up. */
	private final Map<DownloadTask, Object> runs = Collections.synchronizedMap(new IdentityHashMap<DownloadTask, Object>());

	public DownloadManager(int maxRunning) {
		executor = Executors.newFixedThreadPool(maxRunning);
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	public DownloadTask getTask(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		for (DownloadTask task : tasks) {
			if (url.equals(task.url)) {
				return task;
			}
		}
		return null;
	}

	private TaskDao dao() {
		return com.gardenor.downloader.real.DownloadManager.getInstance().getTaskDao();
	}

	private void save(DownloadTask task) {
		TaskDao dao = dao();
		if (dao != null) {
			dao.update(task);
		}
	}

	/** Puts the task into the queue (and its table) if it is new, then starts it. */
	public void add(DownloadTask task) {
		if (!tasks.contains(task)) {
			tasks.add(task);
			TaskDao dao = dao();
			if (dao != null && dao.getByUrl(task.url) == null) {
				dao.insert(task);
			}
			listeners.onAdded(task);
		}
		start(task);
	}

	/** Takes tasks read from the table into the queue without starting them. */
	public void addAll(List<DownloadTask> list) {
		if (list == null) {
			return;
		}
		for (DownloadTask task : list) {
			if (getTask(task.url) == null) {
				tasks.add(task);
			}
		}
	}

	/** Starts (or resumes) a task that is not finished and not already on its way. */
	public void start(final DownloadTask task) {
		if (task == null || task.state == DownloadTask.STATE_FINISHED
				|| task.state == DownloadTask.STATE_WAITING || task.state == DownloadTask.STATE_DOWNLOADING) {
			return;
		}
		final Object run = new Object();
		runs.put(task, run);
		task.cancelled = false;
		task.state = DownloadTask.STATE_WAITING;
		save(task);
		listeners.onStarted(task);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, run);
			}
		});
	}

	/** Whether the task was started again since this worker's run began. */
	private boolean replaced(DownloadTask task, Object run) {
		return runs.get(task) != run;
	}

	private boolean cancelled(DownloadTask task, Object run) {
		return task.cancelled || replaced(task, run);
	}

	/** Pauses a task; what it downloaded stays for a later start. */
	public void stop(DownloadTask task) {
		if (task == null || task.state == DownloadTask.STATE_FINISHED) {
			return;
		}
		task.cancelled = true;
		task.state = DownloadTask.STATE_PAUSED;
		save(task);
		listeners.onStopped(task);
	}

	/** Stops the task and drops it with its record and file. */
	public void remove(DownloadTask task) {
		if (task == null) {
			return;
		}
		task.cancelled = true;
		tasks.remove(task);
		TaskDao dao = dao();
		if (dao != null) {
			dao.deleteByUrl(task.url);
		}
		new File(task.folder, task.fileName).delete();
		listeners.onRemoved(task);
	}

	public void removeAll(List<DownloadTask> list) {
		if (list == null) {
			return;
		}
		for (DownloadTask task : list) {
			remove(task);
		}
	}

	/** Stops every running download and empties the queue (its records stay). */
	public void cancelAll() {
		for (DownloadTask task : tasks) {
			task.cancelled = true;
		}
		tasks.clear();
	}

	private void download(DownloadTask task, Object run) {
		if (cancelled(task, run)) {
			return;
		}
		task.state = DownloadTask.STATE_DOWNLOADING;
		save(task);
		listeners.onProgress(task);
		File dir = new File(task.folder);
		dir.mkdirs();
		File file = new File(dir, task.fileName);
		long start = file.exists() ? file.length() : 0;
		Request.Builder request = new Request.Builder().url(task.url);
		if (start > 0) {
			request.header("Range", "bytes=" + start + "-");
		}
		try (Response response = client.newCall(request.build()).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			// A server that ignores the range sends the whole file again.
			if (response.code() != 206) {
				start = 0;
			}
			long length = response.body().contentLength();
			task.totalSize = length < 0 ? -1 : start + length;
			task.currentSize = start;
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			try {
				out.setLength(start);
				out.seek(start);
				InputStream in = response.body().byteStream();
				byte[] buffer = new byte[8192];
				long lastEvent = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (cancelled(task, run)) {
						return;
					}
					out.write(buffer, 0, n);
					task.currentSize += n;
					long now = System.currentTimeMillis();
					if (now - lastEvent >= PROGRESS_INTERVAL) {
						lastEvent = now;
						listeners.onProgress(task);
					}
				}
			} finally {
				out.close();
			}
			if (replaced(task, run)) {
				return;
			}
			if (task.totalSize < 0) {
				task.totalSize = task.currentSize;
			}
			task.state = DownloadTask.STATE_FINISHED;
			task.completeTime = System.currentTimeMillis();
			save(task);
			listeners.onFinished(task);
		} catch (IOException e) {
			if (cancelled(task, run)) {
				return;
			}
			task.state = DownloadTask.STATE_STOPPED;
			save(task);
			listeners.onError(task);
		}
	}
}
