/*
 * Appends timestamped lines to a private app file and mirrors each one to logcat. An instance must
 * be opened before log does anything, and close stops writing until open is called again. The
 * static init and write pair keep one shared logger on the file "app_log", so callers can log
 * without holding an instance. Calls to write are silently dropped until init has run.
 */
package com.yy.sdk.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger {

	private static FileLogger sLogger = null;
	
	Context mContext;
	String mFileName;
	Writer mWriter;
	boolean mIsOpened = false;
	SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

	public FileLogger(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
	}

	/**
	 * MODE_APPEND keeps earlier content. If opening fails, mIsOpened stays false, so later log
	 * calls return early.
	 */
	public synchronized boolean open() {
		try {
			FileOutputStream fos = mContext.openFileOutput(mFileName,
					Context.MODE_PRIVATE | Context.MODE_APPEND);
			mWriter = new OutputStreamWriter(fos);
			mIsOpened = true;
		} catch (FileNotFoundException e) {
			mIsOpened = false;
			e.printStackTrace();
		}

		return mIsOpened;
	}

	public synchronized void close() {
		if (mIsOpened) {
			try {
				mWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mIsOpened = false;
		}
	}

	public synchronized void log(String tag, String msg) {
		if (!mIsOpened) {
			return;
		}

		// The format includes milliseconds and the zone offset. For example, tag "net" and msg
		// "up" give "[<time>:net]up" followed by a newline.
		String s = String.format("[%s:%s]%s\n", mFormat.format(new Date()),
				tag, msg);
		android.util.Log.i("FileLogger", s);
		try {
			mWriter.write(s);
			// Flushing after every line pushes each entry out of the writer's buffer at once, at
			// the cost of one flush per call.
			mWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void init(Context context) {
		sLogger = new FileLogger(context, "app_log");
		sLogger.open();
	}
	
	public static void write(String tag, String msg) {
		if (sLogger != null) {
			sLogger.log(tag, msg);
		}
	}
}
