package com.gardenor.dasheng.util.cache.file;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.gardenor.dasheng.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file download, run on DownloadManager's pool: the url is read into tempFile and, when it is
 * complete, renamed to file. Progress, success, failure and cancel go back through the manager to
 * the listener. Course files are kept in DOWNLOAD_DIR under the md5 of their url with the url's
 * extension, so that a finished download is found again by its url.
 */
public class DownloadTask implements Runnable {

    /** The folder of downloaded course files (PDFs, exercises, audio). */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "com.gardenor.dasheng" + File.separator + "download";
    /** Course files of every kind lie in the same folder. */
    public static final String CACHE_DIR = DOWNLOAD_DIR;
    public static final String FILE_TYPE_PDF = DOWNLOAD_DIR;
    public static final String TYPE_PDF = DOWNLOAD_DIR;
    public static final String TYPE_FILE = DOWNLOAD_DIR;
    public static final String EXERCISE = DOWNLOAD_DIR;

    protected static final String TAG = "DownloadTask";
    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 15000;

    public String url;
    /** The same url, as some callers name it. */
    public String audioPath;
    /** The key under which the manager keeps the task: its url. */
    public String key;
    public File file;
    public File tempFile;
    /** The finished file, once the download succeeded. */
    public File saveFile;
    public String localPath;
    public File audioFile;
    public String mimeType;
    public int priority;
    /** 1 while the download runs. */
    public int runFlag;
    /** 1 scheduled, 2 running, 8 canceled, 16 done, 32 failed (set by the manager). */
    public int state;

    /** The caller's kind of download; callers name it type, downloadType, mode or category. */
    public int type;
    public int downloadType;
    public int mode;
    public int category;
    /** The caller's request code; callers name it taskType or requestCode. */
    public int taskType;
    public int requestCode;

    /** The listener, held weakly; callers set it under any of these names. */
    public WeakReference<DownloadListener> listenerRef;
    public WeakReference<DownloadListener> listener;
    public WeakReference<DownloadListener> owner;
    public WeakReference<DownloadListener> ownerRef;
    public WeakReference<DownloadListener> callbackRef;

    private Object tag;
    private volatile boolean stopped;

    public DownloadTask() {
    }

    /** A task for url into basePath (DOWNLOAD_DIR when null), reporting to listener. */
    public static DownloadTask create(String url, String basePath, DownloadListener listener) {
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.key = url;
        task.setFile(getLocalFile(basePath, buildFileName(hashUrl(url)), getSuffix(url)));
        task.listenerRef = new WeakReference<DownloadListener>(listener);
        return task;
    }

    /** Schedules the task; its callbacks go to its listener. */
    public static void enqueue(DownloadTask task) {
        task.prepare();
        DownloadListener l = task.listenerRef == null ? null : task.listenerRef.get();
        DownloadManager.getInstance().schedule(task, l);
    }

    /** Where the url's file lies once it is downloaded. */
    public static String buildLocalPath(String url) {
        return getLocalFile(null, buildFileName(hashUrl(url)), getSuffix(url)).getAbsolutePath();
    }

    /**
     * Joins the names that callers use for one value: the url, the listener, the kind and the
     * request code; and makes the key and the temp file. The manager's schedule calls it.
     */
    void prepare() {
        if (TextUtils.isEmpty(url)) {
            url = audioPath;
        }
        if (TextUtils.isEmpty(key)) {
            key = url;
        }
        if (listenerRef == null) {
            listenerRef = firstOf(listener, owner, ownerRef, callbackRef);
        }
        int kind = type != 0 ? type : (downloadType != 0 ? downloadType : (mode != 0 ? mode : category));
        type = downloadType = mode = category = kind;
        int code = taskType != 0 ? taskType : requestCode;
        taskType = requestCode = code;
        if (file == null && !TextUtils.isEmpty(url)) {
            setFile(getLocalFile(null, buildFileName(hashUrl(url)), getSuffix(url)));
        }
    }

    @SafeVarargs
    private static WeakReference<DownloadListener> firstOf(WeakReference<DownloadListener>... refs) {
        for (WeakReference<DownloadListener> ref : refs) {
            if (ref != null) {
                return ref;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ target file and tag

    public void setFile(File target) {
        file = target;
        tempFile = target == null ? null : new File(target.getPath() + ".tmp");
    }

    public void setTargetFile(File target) {
        setFile(target);
    }

    public File getFile() {
        return file;
    }

    public File getTargetFile() {
        return file;
    }

    public File getTempFile() {
        return tempFile;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setIndex(int index) {
        setTag(index);
    }

    public void setItem(Object item) {
        setTag(item);
    }

    public void setConversation(Object conversation) {
        setTag(conversation);
    }

    public void setListener(DownloadListener l) {
        listenerRef = new WeakReference<DownloadListener>(l);
    }

    public boolean isRunning() {
        return runFlag == 1;
    }

    public boolean isDownloading() {
        return isRunning();
    }

    /** Asks the running download to stop; it reports a cancel. */
    public void stop() {
        stopped = true;
    }

    /** Drops the listener. */
    public void release() {
        listenerRef = listener = owner = ownerRef = callbackRef = null;
    }

    // ------------------------------------------------------------------ the download

    @Override
    public void run() {
        DownloadManager manager = DownloadManager.getInstance();
        runFlag = 1;
        HttpURLConnection conn = null;
        try {
            if (stopped) {
                manager.sendCancel(this);
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = conn.getContentLength();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (stopped) {
                        manager.sendCancel(this);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    manager.sendProgress(this, total, done);
                }
            }
            if (total > 0 && done != total) {
                throw new IOException("incomplete: " + done + " of " + total);
            }
            if (file.exists()) {
                file.delete();
            }
            if (!tempFile.renameTo(file)) {
                throw new IOException("can not rename " + tempFile);
            }
            saveFile = file;
            manager.sendSuccess(this);
        } catch (Exception e) {
            manager.sendFailure(this);
        } finally {
            runFlag = 0;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // ------------------------------------------------------------------ names of cached files

    /** The md5 of the url (trimmed), the base of its file's name. */
    public static String hashUrl(String url) {
        return Md5Util.md5Hex(url == null ? "" : url.trim());
    }

    public static String encodeUrl(String url) {
        return hashUrl(url);
    }

    public static String normalizeUrl(String url) {
        return hashUrl(url);
    }

    public static String buildFileName(String hash) {
        return hash;
    }

    public static String toFileName(String hash) {
        return hash;
    }

    public static String toCacheName(String hash) {
        return hash;
    }

    /** The extension of the url's last path segment, without the dot; "" when it has none. */
    public static String getSuffix(String url) {
        String name = getFileNameFromUrl(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getExtension(String url) {
        return getSuffix(url);
    }

    public static String getFileSuffix(String url) {
        return getSuffix(url);
    }

    public static String getFileExtension(String url) {
        return getSuffix(url);
    }

    /** The last path segment of the url, without its query. */
    public static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** A file name without its extension. */
    public static String getFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    /** basePath (DOWNLOAD_DIR when empty) / name.suffix, or name alone when there is no suffix. */
    public static File getLocalFile(String basePath, String name, String suffix) {
        String dir = TextUtils.isEmpty(basePath) ? DOWNLOAD_DIR : basePath;
        return new File(dir, TextUtils.isEmpty(suffix) ? name : name + "." + suffix);
    }

    /** The same file; makeDir also creates its folder. */
    public static File getFile(String basePath, String name, String suffix, boolean makeDir) {
        File file = getLocalFile(basePath, name, suffix);
        if (makeDir && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    public static File getCacheFile(String basePath, String name, String suffix, boolean makeDir) {
        return getFile(basePath, name, suffix, makeDir);
    }

    /** The downloaded copy of the url when there is one, else the url itself. */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File local = getLocalFile(null, buildFileName(hashUrl(url)), getSuffix(url));
        return local.exists() ? Uri.fromFile(local).toString() : url;
    }

    public static String resolveAudioUrl(String url) {
        return resolveUrl(url);
    }

    /** The path of the downloaded copy when there is one, else the url. */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File local = getLocalFile(null, buildFileName(hashUrl(url)), getSuffix(url));
        return local.exists() ? local.getAbsolutePath() : url;
    }

    public static String getPlayPath(String url) {
        return getLocalPath(url);
    }
}
