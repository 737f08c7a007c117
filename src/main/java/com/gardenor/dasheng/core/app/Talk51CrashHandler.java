/*
 * Crash handler that, once init is called, takes the place of the thread default handler and keeps
 * the old one. On an uncaught exception it writes the device and app details and the stack traces
 * to a file in the crash folder. It then uploads every file in that folder with
 * MainApplication.MyUploadTask, which deletes each one after it is sent, and finally passes the
 * exception to the old handler. init also uploads crash files left from earlier runs.
 */
package com.gardenor.dasheng.core.app;

import android.os.Build;
import android.os.Environment;

import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.LevelLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 程序异常捕获类
 */
public class Talk51CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Talk51CrashHandler";
    //私有实例
    private static Talk51CrashHandler INSTANCE = new Talk51CrashHandler();

    /** 系统默认的UncaughtException处理类 */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 单例实例对象
     */
    public static Talk51CrashHandler getInstance() {
        // A single eagerly created instance. Calling init more than once would make it its own
        // previous handler.
        return INSTANCE;
    }

    public void init() {
        // The old handler must be read before this one is installed, or it would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // 上传本地崩溃日志
        submitCrashLogs();
    }

    /**
     * 未捕获异常处理逻辑
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Every write step is inside one try block, so an error while saving still lets the upload
        // and the old handler run.
        try {
            LevelLogger.error(TAG, "程序崩溃(Projet Crash): uncaughtException, thread: " + thread + " name: "
                    + thread.getName() + "" + thread.getId() + " exception: " + ex);
            StringWriter stackTrace = new StringWriter();
            PrintWriter printStream = new PrintWriter(stackTrace);
            ex.printStackTrace(printStream);
            // Walks the cause chain and prints each cause's trace after the main one.
            Throwable cause = ex.getCause();
            // 循环的输出崩溃信息的栈堆栈信息
            while (cause != null) {
                cause.printStackTrace(printStream);
                cause = cause.getCause();
            }
            printStream.close();
            String result = stackTrace.toString();

            String diskCacheDir = getDiskCacheDir();
            // The name carries the current milliseconds, so each crash normally gets a new file.
            // The size check only affects a file that already exists under that name.
            final File crashFile = new File(diskCacheDir, "crash" +"--" + System.currentTimeMillis()
                    + ".log");
            if (crashFile.exists()) {
                if (crashFile.length() > 5 * 1024 * 1024) {
                    boolean deleted = crashFile.delete();
                    LevelLogger.debug(TAG, "delete > 5M "+deleted);
                }
            }
            if (!crashFile.exists() && !crashFile.createNewFile()) {
                return;
            }
            // Opens in append mode. The header lists OS release, device model, user id, app
            // version and local time, then the traces.
            FileOutputStream fos = new FileOutputStream(crashFile, true);
            long time = System.currentTimeMillis();
            String date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
            fos.write((Build.VERSION.RELEASE+ "\nphone_model : "+ Build.MODEL+"\n"+"user_id : "+ AppState.userId+"\napp_verison:"+AppState.versionName+"\n"+date+"\n"+result + "").getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload runs on the crashing thread before the old handler, which may end the
        // process. The file written above can therefore be sent now.
        submitCrashLogs();
        if (mDefaultHandler != null) {
            // 交给系统处理异常
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String getDiskCacheDir() {
        String crashPath;
        // Uses external storage when mounted, otherwise the data directory. The folder is created
        // if missing, so callers get an existing path when mkdirs succeeds.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            crashPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "" + File.separator + "crash/";
        } else {
            crashPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "" + File.separator + "crash/";
        }
        File crashDir = new File(crashPath);
        if(!crashDir.exists()){
            crashDir.mkdirs();
        }

        return crashPath;
    }

    // 提交本地崩溃日志到云端
    private void submitCrashLogs(){
        // Every entry of the crash folder is uploaded, whatever its name.
        String diskCacheDir = getDiskCacheDir();
        File f = new File(diskCacheDir);
        if (!f.exists()){
            return;
        }

        File root = new File(diskCacheDir);
        File[] logs = root.listFiles();
        // An empty or unreadable folder ends the method with nothing uploaded.
        if(logs ==null || logs.length == 0){
            return;
        }

        LevelLogger.debug(TAG, "Found " + logs.length + " crash logs");
        for (File log : logs) {
            if (log == null) {
                continue;
            }
            final String savedFileName = log.getAbsolutePath();
            String lastModifyDate = "unknown";
            try {
                lastModifyDate = DateUtil.format(log.lastModified(), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
            }
            // 上传日志，上传成功后删除本地文件
            MainApplication.MyUploadTask uploadTask = new MainApplication.MyUploadTask(new String[] {
                    AppState.userId, lastModifyDate, "1" }, null, savedFileName);
            // Kind "1" marks a crash file. The date is "unknown" when formatting throws. Each
            // upload runs in turn on the calling thread.
            uploadTask.savedFileName = log;
            uploadTask.run();
        }
    }
}
