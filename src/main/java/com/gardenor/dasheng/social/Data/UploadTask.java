package com.gardenor.dasheng.social.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one local file by HTTP PUT to uploadBaseUrl + getSavePath() and reports the file's full
 * URL to the callback. The storage host is a setting; while it is empty every upload fails.
 */
public abstract class UploadTask implements Runnable {

    /**
     * Base URL of the file storage, e.g. "http://127.0.0.1:8080/"; empty means none configured.
     */
    public static volatile String uploadBaseUrl = "";

    private static final int TIMEOUT_MS = 30 * 1000;

    protected final Object flag;
    protected final String localPath;
    protected final WeakReference<UploadCallback> mCbRef;

    public interface UploadCallback {
        void onUploadComplete(boolean success, Object flag, String fullName);
    }

    public UploadTask(Object flag, UploadCallback callback, String localPath) {
        this.flag = flag;
        this.localPath = localPath;
        this.mCbRef = callback == null ? null : new WeakReference<UploadCallback>(callback);
    }

    protected UploadCallback getCallback() {
        return mCbRef == null ? null : mCbRef.get();
    }

    /**
     * The file's name under the storage base URL.
     */
    protected abstract String getSavePath();

    @Override
    public void run() {
        String fullName = uploadBaseUrl + getSavePath();
        boolean ok = uploadBaseUrl.length() > 0 && localPath != null && put(new File(localPath), fullName);
        UploadCallback callback = getCallback();
        if (callback != null) {
            callback.onUploadComplete(ok, flag, ok ? fullName : null);
        }
    }

    private static boolean put(File file, String url) {
        if (!file.isFile()) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setFixedLengthStreamingMode(file.length());
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
            } finally {
                in.close();
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
