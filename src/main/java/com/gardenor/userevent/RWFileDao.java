/*
 * Appends tracked events as UTF-8 text lines to one log file under the app's files/logs folder,
 * writing a base-info header line before the first event. The single shared instance builds the
 * file name from BaseBean.uuid and a stored timestamp, so the same file is reopened after a
 * restart, and it counts the existing event lines so the header is not written twice. deleteFile
 * removes the file, clears the stored time and starts a new file.
 */
package com.gardenor.userevent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.common.utils.IoUtil;
import com.gardenor.userevent.bean.BaseBean;
import com.gardenor.userevent.bean.EventBean;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RWFileDao {
	private static final String TAG = "RWFileDao.class";
	private Context mContext;
	
	private File mOutputFile;
	/**
	 * Event lines written, not counting the header; zero makes the next insert write the header
	 * first.
	 */
	private volatile int writeLineCount;
	private static RWFileDao INSTANCE;
	
	
	private RWFileDao(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mContext = context.getApplicationContext();
		createLogFile();
		// Recounts a reopened file: a header plus three events is four lines, giving 3.
		writeLineCount = getLogCount();
		if (Constant.isDebug) Log.d("ttt", "writeLineCount = " + writeLineCount);
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * the argument.
	 */
	public static synchronized RWFileDao instance(Context context) {
		if (INSTANCE == null) {
			synchronized (RWFileDao.class) {
				if (INSTANCE == null) {
					INSTANCE = new RWFileDao(context);
				}
			}
		}
		return INSTANCE;
	}

	
	/**
	 * 创建logs文件夹和log日志文件
	 */
	public void createLogFile() {
		// 创建存放logs到日志的文件夹
		File dirFile = new File(mContext.getFilesDir().getAbsolutePath() + "/logs/");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		BaseBean.init(mContext);
		String time = EventHelper.getLogFileTime(mContext);
		// Reusing the stored time keeps the same file name across restarts; a new name uses a
		// 12-digit minute stamp.
		if (TextUtils.isEmpty(time)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
			time = format.format(new Date());
		}
		String name = BaseBean.uuid + "_" +  time + ".log";
		// 创建存放logs的文件
		File file = new File(dirFile, name);
		if (file.exists()) {
			mOutputFile = file;
		} else {
			try {
				if (file.createNewFile()) {
					mOutputFile = file;
					// The time is stored only after the file exists; if creation fails,
					// mOutputFile stays null and insert drops events until geUploadFile tries
					// again.
					EventHelper.setLogFileTime(mContext, time);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (Constant.isDebug) {
					Log.e(TAG, "create log file exception : ", e);
				}
			}
		}
	}
	public String geUploadFile() {
		if (mOutputFile == null || !mOutputFile.exists()) {
			createLogFile();
		}
		// Returns an empty string when no file could be created.
		return mOutputFile != null ? mOutputFile.getAbsolutePath() : "";
	}


	/**
	 * 将logs写入到logs日志文件
	 * @param eventBean
	 */
	public void insert(EventBean eventBean) {
		if (eventBean == null) return;
		if (mOutputFile != null && mOutputFile.exists()) {
			BufferedWriter bw = null;
			try {
				bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(mOutputFile, true), "utf-8"));
				if (writeLineCount == 0) {
					bw.write(BaseBean.getBaseBeanStr(mContext));
					bw.newLine();
					bw.flush();
				}
				bw.write(eventBean.toString());
				bw.newLine();
				bw.close();
				// Counted only after the write and close succeed.
				writeLineCount++;
			} catch (IOException e) {
				e.printStackTrace();
				if (Constant.isDebug) {
					Log.e(TAG, "write to log exception : ", e);
				}
			} finally {
				IoUtil.closeQuietly(bw);
			}
		}
	}


	/**
	 * 删除日志文件
	 */
	public void deleteFile() {
		if (mOutputFile != null && mOutputFile.exists()) {
			if (mOutputFile.delete()) {
				mOutputFile = null;
				writeLineCount = 0;
				// Clearing the stored time makes createLogFile take a new time-based name instead
				// of reusing the deleted file's stored one.
				EventHelper.setLogFileTime(mContext, "");
				createLogFile();
			}
		}
	}

	/**
	 * 获取写入logs日志文件中的日志条数（不含首行基础信息）
	 * @return 日志条数
	 */
	public int getLogCount() {
		if (mOutputFile != null && mOutputFile.exists()) {
			int line = 0;
			if (writeLineCount == 0) {			
				BufferedReader br = null;
				try {
					br = new BufferedReader(new InputStreamReader(new FileInputStream(mOutputFile), "utf-8"));
					while (br.readLine() != null) {
						line++;
					}
					br.close();
					// Subtracts the header line; a file holding only the header, or nothing,
					// counts as 0.
					writeLineCount = line > 1 ? line - 1 : 0;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					IoUtil.closeQuietly(br);
				}
			}
		} else {
			writeLineCount = 0;
		}
		return writeLineCount;
	}


}
