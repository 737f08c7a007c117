package com.gardenor.downloader.real.listener;

import android.os.Handler;
import android.os.Looper;

import com.gardenor.downloader.real.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered listeners of the download queue; every event reaches each of them on the main
 * thread.
 */
public class TaskListeners implements TaskListener {
	private static final TaskListeners INSTANCE = new TaskListeners();

	private final List<TaskListener> listeners = new CopyOnWriteArrayList<TaskListener>();

	private final Handler main = new Handler(Looper.getMainLooper());

	public static TaskListeners getInstance() {
		return INSTANCE;
	}

	public void addListener(TaskListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(TaskListener listener) {
		listeners.remove(listener);
	}

	private interface Event {
		void send(TaskListener listener);
	}

	private void dispatch(final Event event) {
		main.post(new Runnable() {
			@Override
			public void run() {
				for (TaskListener listener : listeners) {
					event.send(listener);
				}
			}
		});
	}

	@Override
	public void onAdded(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onAdded(task);
			}
		});
	}

	@Override
	public void onRemoved(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onRemoved(task);
			}
		});
	}

	@Override
	public void onStarted(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onStarted(task);
			}
		});
	}

	@Override
	public void onStopped(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onStopped(task);
			}
		});
	}

	@Override
	public void onProgress(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onProgress(task);
			}
		});
	}

	@Override
	public void onFinished(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onFinished(task);
			}
		});
	}

	@Override
	public void onError(final DownloadTask task) {
		dispatch(new Event() {
			public void send(TaskListener l) {
				l.onError(task);
			}
		});
	}
}
