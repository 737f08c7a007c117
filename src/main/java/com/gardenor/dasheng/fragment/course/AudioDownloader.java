/*
 * Maps audio URLs to local files in fixed folders on external storage, runs audio downloads
 * through DownloadManager, and empties the general audio folder on a weekly schedule. Each
 * get*File helper takes the last URL segment as the file name, drops its extension, adds the
 * requested one, and creates the target folder. It returns null when storage is not mounted, when
 * the folder can't be made, or when the name has no dot. startDownload schedules the object as
 * both the task and its own listener, so DownloadManager events reach the callbacks below, which
 * forward them to the weakly held listenerRef and delete audioFile on failure or cancel.
 */
package com.gardenor.dasheng.fragment.course;

import android.os.Environment;
import android.text.TextUtils;

import com.gardenor.afast.utils.SharedPreferenceUtil;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;
import com.gardenor.dasheng.util.DateUtil;
import com.gardenor.dasheng.util.LevelLogger;

import java.io.File;
import java.util.Date;

public class AudioDownloader extends DownloadTask implements
        DownloadListener {

    /**
     * Every instance gets priority 1 and the audio/mpeg MIME type; the other DownloadTask fields
     * are left as inherited.
     */
    public AudioDownloader() {
        priority = 1;
        mimeType = "audio/mpeg";
    }

    /**
     * Resolves audioFile from the URL-style path through getAudioFile, which may leave it null,
     * yet the result is always true; audioFile is what the failure and cancel callbacks delete.
     */
    public boolean setAudioPath(String path) {
        audioFile = getAudioFile(path);

        return true;
    }

    /**
     * localPath is computed from url just before scheduling, so url must already be set. Passing
     * the task as its own listener routes DownloadManager events into the onDownload* methods of
     * this class.
     */
    public static void startDownload(AudioDownloader task) {
        task.localPath = buildLocalPath(task.url);
        DownloadManager.getInstance().schedule(task, task);
    }

    /**
     * Root folder for general course audio, and the folder clearExpiredAudio empties; unlike the
     * get*File helpers it does not check that storage is mounted.
     */
    public static String getAudioRootPath() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "51talk"
                + File.separator + "audio";
    }

    /**
     * Same naming rules as getFolderFile, but the folder is social/audio/<tag> under the app
     * folder and the extension comes from fileExt.
     */
    public static File getSocialFile(String tag, String url, String fileExt){
        url = url.trim();
        // Spaces become %20 before the name is taken, so the local name matches the encoded form:
        // a URL ending in media/word 1.mp3 gives the name word%201, and the file is word%201 plus
        // fileExt.
        url = url.replace(" ", "%20");
        String fileName = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        // Only the last dot counts, so a.b.mp3 gives a.b; a name with no dot, including the empty
        // name from a URL that ends in a slash, takes the else branch and yields null.
        int dex = fileName.lastIndexOf(".");
        if (dex != -1) {
            fileName = fileName.substring(0, dex);
            String path = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "51talk" +
                        File.separator + "social" + File.separator + "audio" +
                        File.separator + tag;
            }
            if (path == null) {
                LevelLogger.error(TAG, "sd card not available");
                return null;
            }

            File dir = new File(path);
            // A plain file at the folder path would make mkdirs fail, so it is removed first.
            if (dir.isFile()){
                dir.delete();
            }
            // mkdirs returns false when the folder already exists, so isDirectory decides whether
            // the path is usable; null is returned only when neither holds.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                LevelLogger.error(TAG, "can not create audio folder");
                return null;
            }

            return new File(dir, fileName + fileExt);
        } else {
            LevelLogger.error(TAG, "can not get task name for:"
                    + url);
            return null;
        }
    }

    /**
     * 获取课程历史的音频路径
     */
    public static File getLessonHistoryFile(String url) {
        return getFolderAudioFile(url,"LessonHistory");
    }

    /**
     * 获取课程复习的音频路径
     */
    public static File getCourseReviewFile(String url) {
        return getFolderAudioFile(url,"CourseReview");
    }

    /**
     * 获取课程返回音频路径(通用音频保存方式)
     */
    public static File getFolderAudioFile(String url, String folderName) {
        return getFolderFile(url, folderName, ".mp3");
    }

    /**
     * General form of these helpers: the folder is <external storage>/<app folder>/<folderName>,
     * created if needed, and the file is the URL's last segment without its extension plus
     * fileExt; null in the same three cases as the other helpers.
     */
    public static File getFolderFile(String url, String folderName, String fileExt) {
        url = url.trim();
        url = url.replace(" ", "%20");
        String fileName = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        int dex = fileName.lastIndexOf(".");
        if (dex != -1) {
            fileName = fileName.substring(0, dex);
            String path = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                        "51talk" + File.separator + folderName;
            }
            if (path == null) {
                LevelLogger.error(TAG, "sd card not available");
                return null;
            }

            File dir = new File(path);
            if (dir.isFile()){
                dir.delete();
            }
            if (!dir.mkdirs() && !dir.isDirectory()) {
                LevelLogger.error(TAG, "can not create audio folder");
                return null;
            }

            // the extension is the one passed in fileExt
            return new File(dir, fileName + fileExt);
        } else {
            LevelLogger.error(TAG, "can not get task name for:"
                    + url);
            return null;
        }
    }

    /**
     * Like getFolderFile, but always under getAudioRootPath and always .mp3, so these files land
     * where clearExpiredAudio later deletes them.
     */
    public static File getAudioFile(String url) {
        url = url.trim();
        url = url.replace(" ", "%20");
        String fileName = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        int dex = fileName.lastIndexOf(".");

        if (dex != -1) {
            fileName = fileName.substring(0, dex);
            String path = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                path = getAudioRootPath();
            }
            if (path == null) {
                LevelLogger.error(TAG, "sd card not available");
                return null;
            }

            File dir = new File(path);
            if (dir.isFile())
                dir.delete();
            if (!dir.mkdirs() && !dir.isDirectory()) {
                LevelLogger.error(TAG, "can not create audio folder");
                return null;
            }

            return new File(dir, fileName + ".mp3");
        } else {
            LevelLogger.error(TAG, "can not get task name for:"
                    + url);
            return null;
        }
    }


    /**
     * 获取群里面的对话音频文件名 (.mp3)
     * 地址:51talk/GroupChat/audio/lid/name.mp3
     */
    public static File getGroupChatAudioFile(String lid, String url){
        return getGroupChatFile(lid, url, ".mp3");
    }

    /**
     * 获取群里面的对话音频文件名 (.*)
     */
    public static File getGroupChatFile(String lid, String url, String fileExt){
        // Files go under GroupChat/audio/<lid>; the name rules match getFolderFile, so a last
        // segment with no dot gives null.
        url = url.trim();
        url = url.replace(" ", "%20");
        String fileName = url.substring(url.lastIndexOf("/") + 1,
                url.length());
        int dex = fileName.lastIndexOf(".");
        if (dex != -1) {
            fileName = fileName.substring(0, dex);
            String path = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "51talk" +
                        File.separator + "GroupChat" + File.separator + "audio" +
                        File.separator + lid;
            }
            if (path == null) {
                LevelLogger.error(TAG, "sd card not available");
                return null;
            }
            File dir = new File(path);
            if (dir.isFile()){
                dir.delete();
            }
            if (!dir.mkdirs() && !dir.isDirectory()) {
                LevelLogger.error(TAG, "can not create audio folder");
                return null;
            }

            return new File(dir, fileName + fileExt);
        } else {
            LevelLogger.error(TAG, "can not get task name for:"
                    + url);
            return null;
        }
    }


    /**
     * 清理过期的音频
     */
    public static void clearExpiredAudio() {
        // lastDate holds when the folder was last cleared, or when this check first ran, as text
        // in the yyyy-MM-dd HH:mm:ss pattern that both parse and format below use.
        String lastClearDate = SharedPreferenceUtil.getStringValueFromSP(
                "Audio", "lastDate", "");
        Date today = new Date();

        // The first run only records the current time, so nothing is deleted until a week after
        // that call.
        if (TextUtils.isEmpty(lastClearDate)) {
            SharedPreferenceUtil.setStringDataIntoSP("Audio", "lastDate",
                    DateUtil.format(today, "yyyy-MM-dd HH:mm:ss"));
        } else {
            try {
                Date lastDate = DateUtil.parse(lastClearDate,
                        "yyyy-MM-dd HH:mm:ss");
                // Clears only after more than 7 days: with lastDate at day D, time T, the first
                // call after D+7 at T deletes files, and earlier calls do nothing and leave
                // lastDate as it is.
                if (today.after(DateUtil.addDays(lastDate, 7))) {
                    File audioDir = new File(getAudioRootPath());
                    if (audioDir.isDirectory()) {
                        File[] files = audioDir.listFiles();
                        // Only direct entries of the audio folder are deleted; the loop stops at
                        // the first entry that can't be deleted and leaves the rest for a later
                        // run.
                        for (File file : files) {
                            if (file == null) {
                                continue;
                            }

                            boolean ret = file.delete();
                            if (!ret) {
                                LevelLogger.error(TAG,
                                        "can not delete audio file");
                                break;
                            }
                        }
                    }

                    // The date is reset even when the loop stopped early, so the next attempt
                    // waits another 7 days.
                    SharedPreferenceUtil.setStringDataIntoSP("Audio",
                            "lastDate", DateUtil.format(today,
                                    "yyyy-MM-dd HH:mm:ss"));
                }
            } catch (Exception e) {
                // A parse failure or any other exception is only printed and lastDate is not
                // updated, so the check runs again on the next call.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each forwarding callback checks both the reference and its referent, because listenerRef may
     * be unset and the weakly held listener may already be collected.
     */
    @Override
    public void onDownloadStart(DownloadTask task) {
        if (listenerRef != null) {
            DownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDownloadStart(task);
            }
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long total, long current, long speed) {
        if (listenerRef != null) {
            DownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDownloadUpdated(task, total, current, speed);
            }
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        if (listenerRef != null) {
            DownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDownloadSuccessed(task);
            }
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {

        // The target file is removed before the listener is told, so a later lookup of the same
        // path finds no leftover download.
        if (audioFile != null) {
            audioFile.delete();
        }

        if (listenerRef != null) {
            DownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDownloadFailed(task);
            }
        }
    }

    /**
     * Nothing is forwarded when the file already exists, so the listener gets no callback in that
     * case.
     */
    @Override
    public void onDownloadExist(DownloadTask task) {
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {

        // Cancel cleans up audioFile in the same way as failure.
        if (audioFile != null) {
            audioFile.delete();
        }

        if (listenerRef != null) {
            DownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onDownloadCanceled(task);
            }
        }
    }
}
