/*
 * Installs a process-wide handler that writes each uncaught exception to a timestamped file in the
 * given directory, along with the device model, SDK level and thread name. It then passes the
 * exception on to the handler that was installed before.
 */
package com.yy.sdk.util;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExceptionCatcher {
	final static SimpleDateFormat DATE_FORMAT_yyMMdd_HHmmss = new SimpleDateFormat(
			"yyMMdd_HHmmss", Locale.getDefault());
	static Thread.UncaughtExceptionHandler savedDefaultHandler;

	public static void Init(final String directory) {
		savedDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// File names have the form java_log_yyMMdd_HHmmss.txt with one-second resolution,
				// so two crashes in the same second write the same file.
				String path = "java_log_"
						+ DATE_FORMAT_yyMMdd_HHmmss.format(new Date()) + ".txt";
				PrintStream ps = null;
				try {
					ps = new PrintStream(new FileOutputStream(new File(
							directory, path)));
					ps.println("PHONE_MODEL=" + Build.MODEL);
					ps.println("ANDROID_VERSION=" + Build.VERSION.SDK_INT);
					ps.println("THREAD_NAME=" + Thread.currentThread().getName());
					ex.printStackTrace(ps);
					ps.println();
					ps.flush();
				} catch (Exception e) {
					Log.w("lorlator", "fail to save crash log", e);
				} finally {
					
					if (null != ps) {
						try {
							ps.close();
						} catch (Exception e) {
						}
					}
				}
				
				// Delegation happens even when writing the log failed, so the earlier handler's
				// crash behavior is kept.
				if (null != savedDefaultHandler) {
					savedDefaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}
}
