/*
 * Works as a base activity that ensures the audio files for a list of URLs exist on disk. Missing
 * files are downloaded to a temporary ".laji" path and renamed to ".mp3" on success.
 * buildAudioFile queues the downloads and records them in mPendingJobs. The listener callbacks
 * remove finished jobs, and checkIfLast reports when none remain. onDestroy cancels any jobs still
 * pending.
 */
package com.gardenor.dasheng.activity;

import com.gardenor.dasheng.core.AbsBaseActivity;
import com.gardenor.dasheng.fragment.course.AudioDownloader;
import com.gardenor.dasheng.util.cache.file.DownloadListener;
import com.gardenor.dasheng.util.cache.file.DownloadManager;
import com.gardenor.dasheng.util.cache.file.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class DownLoadAudioActvity extends AbsBaseActivity implements DownloadListener {

    /** 下载队列 */
    protected List<AudioDownloader> mPendingJobs;
    /**
     * Indexed like the list passed to buildAudioFile, with null where no file path exists. It is
     * allocated on the first call and reallocated when a later list is longer.
     */
    protected String[] mAllFiles;

    /**
     * Returns true when no file needed downloading; URLs that map to no file are skipped without
     * affecting the result.
     */
    protected boolean buildAudioFile(List<String> arr) {
        int index = 0;
        boolean ready = true;
        int len = arr == null ? 0 : arr.size();
        if (mAllFiles == null || mAllFiles.length < len) {
            mAllFiles = new String[len];
        }
        while (index < len) {
            String urlStr = arr.get(index);
            File target = AudioDownloader.getCourseReviewFile(urlStr);
            if (target == null) {
                index++;
                continue;
            }
            mAllFiles[index] = target.getAbsolutePath();
            if (!target.exists()) {
                // For ".../a.mp3" the download goes to ".../a.laji", and any leftover partial file
                // there is deleted first.
                String path = target.getAbsolutePath().replace(".mp3", ".laji");
                File tmp = new File(path);
                tmp.delete();
                AudioDownloader job = new AudioDownloader();
                // Held weakly, so a running download does not keep the activity reachable.
                job.listener = new WeakReference<DownloadListener>(this);
                job.url = arr.get(index);
                job.priority = 1;
                job.taskType = 10002;
                job.setIndex(index);
                job.setTargetFile(tmp);
                AudioDownloader.startDownload(job);
                ready = false;
                if (mPendingJobs == null) {
                    mPendingJobs = new LinkedList<AudioDownloader>();
                }
                mPendingJobs.add(job);
            }
            index++;
        }
        return ready;
    }

    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long totalSize, long downloadedSize, long flow) {

    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // Only jobs queued by buildAudioFile carry type 10002 and are renamed from ".laji" back to
        // the ".mp3" path.
        if (task.taskType == 10002) {
            if (mPendingJobs != null) {
                mPendingJobs.remove(task);
            }
            AudioDownloader downloader = (AudioDownloader) task;
            File target = downloader.getTargetFile();
            String oldPath = target.getAbsolutePath();
            String newPath = oldPath.replace(".laji", ".mp3");
            target.renameTo(new File(newPath));
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        if (mPendingJobs != null) {
            mPendingJobs.remove(task);
        }
    }

    @Override
    public void onDownloadExist(DownloadTask task) {
        if (mPendingJobs != null) {
            mPendingJobs.remove(task);
        }
    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {

    }

    /**
     * Returns false when nothing was ever queued, because the list is still null; it is true only
     * after queued jobs have all ended.
     */
    protected boolean checkIfLast() {
        if (mPendingJobs != null && mPendingJobs.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each pending download by its URL, then empties the list.
        if (mPendingJobs != null && mPendingJobs.size() > 0) {
            DownloadManager mgr = DownloadManager.getInstance();
            for (AudioDownloader job : mPendingJobs) {
                mgr.cancel(job.url, this);
            }
        	mPendingJobs.clear();
        }
    }
}
