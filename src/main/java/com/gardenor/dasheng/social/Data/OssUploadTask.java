package com.gardenor.dasheng.social.Data;

/**
 * Upload of a chat voice message or a captured image; the flag (the message) comes back to the
 * callback with the file's URL.
 */
public class OssUploadTask extends UploadTask {

    public OssUploadTask(Object flag, UploadCallback callback, String localPath) {
        super(flag, callback, localPath);
    }

    @Override
    protected String getSavePath() {
        String name = localPath == null ? "" : localPath;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && dot > name.lastIndexOf('/') ? name.substring(dot) : "";
        return "chat/" + System.currentTimeMillis() + ext;
    }
}
