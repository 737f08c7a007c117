/*
 * Downloads an APK on the thread that runs it and saves it under a timestamped name in a
 * "download" folder on external storage. While the bytes are copied, progress goes through a
 * Handler that updates notification 102; at the end the handler cancels that notification. The
 * installer opens only when the archive's signatures equal the running app's signatures. The
 * caller's shared running flag is cleared at the end of run, whether storage was missing, the copy
 * finished or an IOException was caught.
 */
package com.gardenor.dasheng.task;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApkDownloader implements Runnable {
	private Handler handler;
	private String url;
	private String fileName;
	private WeakReference<Context> contextRef;
	private NotificationCompat.Builder notificationBuilder;
	private AtomicBoolean running;

	public ApkDownloader(String url, NotificationCompat.Builder builder,
			NotificationManager manager, Context context, AtomicBoolean running) {
		this.url = url;
		this.running = running;
		this.notificationBuilder = builder;
		// Handler's no-argument constructor binds to the Looper of the constructing thread, so
		// this object must be built on a thread with a Looper, such as the main thread. The
		// notification updates run on that thread.
		handler = new ProgressHandler(builder, manager);
		if (context != null) {
			// Only the application context is held, and only weakly; a null context leaves
			// contextRef null, so installApk returns early.
			contextRef = new WeakReference<Context>(context
					.getApplicationContext());
		}
	}

	@Override
	public void run() {
		// When storage is not mounted, nothing is downloaded and only the running flag is cleared.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String rootDir = Environment.getExternalStorageDirectory()
					+ File.separator;
			String savePath = rootDir + "download";
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL u = new URL(url);
				conn = (HttpURLConnection) u
						.openConnection();
				// Asks the server not to compress the response, so the content length counts the
				// bytes that are read and progress can reach 100.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				// 获取文件大小
				int length = conn.getContentLength();
				// 创建输入流
				is = conn.getInputStream();
				File file = new File(savePath);
				// 判断文件目录是否存在
				if (!file.exists()) {
					// mkdir creates only the last folder, which sits directly under the storage
					// root.
					file.mkdir();
				}
				notificationBuilder.setContentTitle("正在下载DemoApp客户端");
				// The timestamp makes each run write a new file. installApk reads this field to
				// find the file.
				fileName = System.currentTimeMillis() + "-demoapp.apk";
				File outputFile = new File(savePath, fileName);
				fos = new FileOutputStream(outputFile);
				int count = 0;
				byte[] buffer = new byte[1024];
				for (;;) {
					int numRead = is.read(buffer);
					count += numRead;
					if (numRead < 0) {
						// 发送下载完成的消息
						installApk(savePath);
						// Drops a progress update that is still queued, so it cannot post the
						// notification again after 10001 cancels it.
						handler.removeMessages(10002);
						handler.sendEmptyMessage(10001);
						break;
					} else {
						fos.write(buffer, 0, numRead);
					}
					// Percentage of the content length, e.g. 512000 of 1024000 bytes read gives
					// (512000 / 1024000) * 100 = 50.
					int progress = (int) (((float) count / length) * 100);
					// 10002: 进度更新
					if (!handler.hasMessages(10002)) {
						Message message = Message.obtain();
						message.what = 10002;
						message.arg1 = progress;
						handler.sendMessage(message);
					}
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		running.set(false);
	}

	/**
	 * Each failed check returns without a message, which leaves the downloaded file on disk
	 * uninstalled.
	 */
	private void installApk(String savePath) {
		File file = new File(savePath, fileName);
		if (!file.exists()) {
			return;
		}
		if (contextRef == null) {
			return;
		}
		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		if (!hasSameSignature(context, file)) {
			return;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
				"application/vnd.android.package-archive");
		// The new-task flag is needed because the activity is started from the application
		// context, not from an Activity.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(installIntent);
	}

	/**
	 * Returns true only when both packages are readable and their signature arrays are equal in
	 * length and in order. An archive with an empty signature array is rejected.
	 */
	private boolean hasSameSignature(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo ownInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || ownInfo == null) {
				return false;
			}
			Signature[] archiveSigs = archiveInfo.signatures;
			Signature[] ownSigs = ownInfo.signatures;
			if (archiveSigs == null || ownSigs == null || archiveSigs.length == 0) {
				return false;
			}
			return Arrays.equals(archiveSigs, ownSigs);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * A null stream is skipped and an IOException on close is only logged, so the cleanup in
	 * finally cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the downloader's message codes into calls on one notification; it shares the builder
	 * whose title the downloader set before the first progress update.
	 */
	private static class ProgressHandler extends Handler {
		private NotificationManager notificationManager;
		private NotificationCompat.Builder builder;

		public ProgressHandler(NotificationCompat.Builder builder,
				NotificationManager manager) {
			this.builder = builder;
			this.notificationManager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			// 10001: 下载完成，取消通知；10002: 更新进度；102: 通知id
			if (msg.what == 10001) {
				notificationManager.cancel(102);
				return;
			} else if (msg.what != 10002) {
				return;
			}
			// Determinate bar with a maximum of 100, matching the percentage in arg1.
			builder.setProgress(100, msg.arg1, false);
			notificationManager.notify(102,
					builder.build());
		}
	}
}
