/*
 * A single shared manager that tracks download tasks by key, runs them on a fixed thread pool and
 * reports their outcome to listeners. download() reports an existing local file at once; otherwise
 * schedule() replaces any task with the same key, marks it started and submits it. Progress and
 * results come in through the send* methods, which post Messages through WeakHandler to handleMsg.
 * handleMsg then updates the task state, the task map and the task's listener.
 */
package com.gardenor.dasheng.util.cache.file;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.gardenor.dasheng.util.ListUtils;
import com.gardenor.dasheng.util.WeakHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务管理类 DownloadManager没有具体下载功能，负责管理下载任务<br>
 * DownloadTask 具体下载的任务 获得下载管理实类{@link DownloadManager#getInstance()} <br>
 * 调用 {@link DownloadManager#cancel(String, DownloadListener)}可以取消特定下载，或者
 * {@link DownloadManager#cancelAll(List, DownloadListener)} 取消一组下载任务
 */
public class DownloadManager implements WeakHandler.MessageListener {
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILED = 1;
	private static final int MSG_CANCELED = 2;
	private static final int MSG_PROGRESS = 3;
	/**
	 * This is the fixed pool size, so at most three tasks run at once and further submissions wait
	 * in the pool's queue.
	 */
	public static final int THREAD_COUNT = 3;
	private static DownloadManager instance;
	private ExecutorService executor;
	/**
	 * Entries are removed on success, failure or cancel, or when schedule replaces a task under
	 * the same key.
	 */
	private HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
	private final WeakHandler handler = new WeakHandler(this);

	private DownloadManager() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(THREAD_COUNT);
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载地址
	 * @param listener
	 *            监听事件
	 * @return DownloadTask
	 */
	public DownloadTask download(String url, DownloadListener listener) {
		return download(url, listener, null);
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            url
	 * @param listener
	 * @param basePath
	 *            基本路径（可空）
	 */
	public DownloadTask download(String url, DownloadListener listener, String basePath) {
		// A null or empty url fails at once with a null task, so listeners must accept
		// onDownloadFailed(null).
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onDownloadFailed(null);
			}
			return null;
		}
		DownloadTask task = DownloadTask.create(url, basePath, listener);
		// When the target file is already on disk, nothing is scheduled, but the task is still
		// returned so the caller can read its file.
		if (task.file.exists()) {
			if (listener != null) {
				listener.onDownloadExist(task);
			}
			return task;
		}
		schedule(task, listener);
		return task;
	}

	/**
	 * schedule请求
	 * 
	 * @param task
	 * @param listener
	 */
	public void schedule(DownloadTask task, DownloadListener listener) {
		task.prepare();
		String key = task.key;
		// Rescheduling a key cancels the older task first, with no callback because null is
		// passed.
		if (tasks.containsKey(key)) {
			this.cancel(key, null);
			tasks.remove(key);
		}

		notifyStart(task, listener);
		tasks.put(key, task);
		// notifyStart has just set state 2, so the task leaves schedule with state 1 until
		// handleMsg sets 2, 16, 32 or 8.
		task.state = 1;
		if (task.tempFile != null) {
			task.tempFile.delete();
		}
		executor.submit(task);
	}

	/**
	 * 回调开始下载
	 * 
	 * @param task_
	 * @param downloadListener
	 */
	private void notifyStart(DownloadTask task_, DownloadListener downloadListener) {
		String key = task_.key;
		if (TextUtils.isEmpty(key)) {
			return;
		}
		task_.state = 2;
		if (downloadListener != null) {
			downloadListener.onDownloadStart(task_);
		}
	}

	/**
	 * 取消下载任务
	 * 
	 * @param url_
	 * @param downloadListener
	 */
	public void cancel(String url_, DownloadListener downloadListener) {
		if (!TextUtils.isEmpty(url_)) {
			DownloadTask task = tasks.get(url_);
			tasks.remove(url_);
			if (task != null && downloadListener != null) {
				downloadListener.onDownloadCanceled(task);
			}
			if (task != null) {
				// The listener is told before stop() runs, and release() follows.
				task.stop();
				task.state = 8;
				task.release();
			}
		}
	}

	/**
	 * 取消一组任务
	 * 
	 * @param urls
	 * @param downloadListener
	 */
	public void cancelAll(List<String> urls, DownloadListener downloadListener) {
		if (ListUtils.isEmpty(urls)) {
			return;
		}
		int size = urls.size();
		for (int i = 0; i < size; i++) {
			cancel(urls.get(i), downloadListener);
		}
	}

	/**
	 * The two sizes travel in a Bundle, and handleMsg reads them back under the same keys.
	 */
	public void sendProgress(DownloadTask task, long toalSize, long finishedSize) {
		Message m = Message.obtain();
		m.what = MSG_PROGRESS;
		m.obj = task;
		Bundle data = new Bundle();
		data.putLong("toalSize", toalSize);
		data.putLong("finishedSize", finishedSize);
		m.setData(data);
		handler.sendMessage(m);
	}

	public void sendCancel(DownloadTask task) {
		Message message = Message.obtain();
		message.what = MSG_CANCELED;
		message.obj = task;
		handler.sendMessage(message);
	}

	public void sendSuccess(DownloadTask task) {
		Message message = Message.obtain();
		message.what = MSG_SUCCESS;
		message.obj = task;
		handler.sendMessage(message);
	}

	public void sendFailure(DownloadTask task) {
		Message message = Message.obtain();
		message.what = MSG_FAILED;
		message.obj = task;
		handler.sendMessage(message);
	}

	@Override
	public void handleMsg(Message msg) {
		DownloadTask task = (DownloadTask) msg.obj;
		String key = task.key;
		DownloadListener listener = task.listenerRef == null ? null : task.listenerRef.get();

		switch (msg.what) {
			case MSG_SUCCESS:
				task.state = 16;
				tasks.remove(key);
				if (listener != null) {
					listener.onDownloadSuccessed(task);
				}
				break;
			case MSG_FAILED:
				task.state = 32;
				tasks.remove(key);
				if (listener != null) {
					listener.onDownloadFailed(task);
				}
				if (task.tempFile != null) {
					task.tempFile.delete();
				}
				// Both files are deleted so that download() and isDownloaded() do not later report
				// a partial file as existing.
				if (task.file != null) {
					task.file.delete();
				}
				break;
			case MSG_CANCELED:
				task.state = 8;
				DownloadTask current = tasks.get(key);
				// replaced is true when schedule stored a newer task under this key before this
				// message arrived. In that case the newer task's map entry and the temp file are
				// left alone.
				boolean replaced = current != null && current != task;
				if (!replaced) {
					tasks.remove(key);
				}
				if (listener != null) {
					listener.onDownloadCanceled(task);
				}
				if (task.tempFile != null && !replaced) {
					task.tempFile.delete();
				}
				break;
			case MSG_PROGRESS:
				task.state = 2;
				Bundle data = msg.getData();
				long totalSize = data.getLong("toalSize");
				long finishedSize = data.getLong("finishedSize");

				if (listener != null) {
					// Speed is always reported as 0.
					listener.onDownloadUpdated(task, totalSize, finishedSize, 0);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 下载本地文件是否存在
	 * 
	 * @param url
	 * @param basePath
	 */
	public boolean isDownloaded(String url, String basePath) {
		// Derives the path from the url's hash and suffix under basePath without creating a task.
		File file = DownloadTask.getLocalFile(basePath, DownloadTask.buildFileName(DownloadTask.hashUrl(url)), DownloadTask.getSuffix(url));
		return file == null ? false : file.exists();
	}

	public void shutdown() {
		executor.shutdownNow();
	}

	public void attachListener(String key, DownloadListener downloadListener) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		DownloadTask task = tasks.get(key);
		if (task != null) {
			task.setListener(downloadListener);
		}

	}

	/**
	 * 统计 runFlag 为 1 的任务数
	 */
	public long getActiveCount() {
		if (tasks == null) {
			return 0;
		}
		long count = 0;
		for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
			// Only tasks still in the map are counted, because finished, failed and cancelled
			// tasks were removed.
			if (entry.getValue().runFlag == 1) {
				count++;
			}
		}
		return count;
	}

}
