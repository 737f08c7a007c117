/*
 * Presents a URL-keyed singleton facade over the real download manager. The private constructor
 * registers one internal TaskListener with the real manager, and that listener converts each task
 * event into a TaskInfo event for every registered listener. setConfig must run before addTask,
 * because addTask reads the folder from the config. The other operations look tasks up through the
 * real manager and act on them there.
 */
package com.gardenor.downloader;

import android.text.TextUtils;

import com.gardenor.downloader.real.DownloadTask;
import com.gardenor.downloader.real.listener.TaskListener;
import com.gardenor.downloader.real.db.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManagerImpl implements DownloadManager {

    /**
     * Event names are translated, not passed through: added becomes onStart, started becomes
     * onWait, stopped becomes onPause and progress becomes onDownloading. TaskInfo.fromTask is
     * called once per listener inside each loop.
     */
    private TaskListener taskListener = new TaskListener() {

        @Override
        public void onAdded(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onStart(info);
            }
        }

        @Override
        public void onRemoved(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onRemove(info);
            }
        }

        @Override
        public void onStarted(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onWait(info);
            }
        }

        @Override
        public void onStopped(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onPause(info);
            }
        }

        @Override
        public void onProgress(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onDownloading(info);
            }
        }

        @Override
        public void onFinished(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                // The file path joins the task's folder and file name. For example, folder
                // ".../video_download" with name "a.mp4" gives ".../video_download/a.mp4".
                File file = new File(task.getFolder(), task.getFileName());
                listener.onFinish(info, file);
            }
        }

        @Override
        public void onError(DownloadTask task) {
            for (TaskInfo.TaskListener listener : listeners) {
                TaskInfo info = TaskInfo.fromTask(task);
                listener.onError(info);
            }
        }
    };

    /**
     * Listeners are kept in order of addition, and addListener prevents duplicates. Each event
     * goes to the listeners registered when it starts, as in TaskListeners, so a listener may
     * add or remove one while it is called.
     */
    private List<TaskInfo.TaskListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadOptions config;

    public DownloadOptions getConfig() {
        return config;
    }

    /**
     * The holder creates this instance once, so the internal listener is registered with the real
     * manager only once.
     */
    private DownloadManagerImpl() {
        com.gardenor.downloader.real.DownloadManager.getInstance().addListener(taskListener);
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization by
     * the JVM creates INSTANCE a single time even across threads.
     */
    private static class InstanceHolder {
        public static DownloadManagerImpl INSTANCE = new DownloadManagerImpl();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void addTask(String url, String tag, String key1, String key2) {

        // The method returns silently when the url is empty or setConfig has not been called yet.
        if (TextUtils.isEmpty(url) || config == null) {
            return;
        }

        // An existing task for the same url is reused, so the tag, key1 and key2 of a repeated add
        // are ignored and the existing task is handed to addTask again.
        DownloadTask task = com.gardenor.downloader.real.DownloadManager.getInstance().getTaskByUrl(url);
        if (task == null) {
            String fileName = DownloadUtils.getFileName(url);
            task = new DownloadTask.DownloadTaskBuilder()
                    .setFolder(config.folder)
                    .setFileName(fileName)
                    .setName(tag)
                    .setUrl(url)
                    .setExtra1(key1)
                    .setExtra2(key2)
                    .build();
        }

        com.gardenor.downloader.real.DownloadManager.getInstance().addTask(task);
    }

    @Override
    public void addListener(TaskInfo.TaskListener listener) {
        if (listener == null) {
            return;
        }
        // The contains check relies on equals, so a listener that compares equal to one already
        // registered is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(TaskInfo.TaskListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void pauseTask(String url) {
        DownloadTask task = com.gardenor.downloader.real.DownloadManager.getInstance().getTaskByUrl(url);
        com.gardenor.downloader.real.DownloadManager.getInstance().stopTask(task);
    }

    @Override
    public void removeTask(String url) {
        DownloadTask task = com.gardenor.downloader.real.DownloadManager.getInstance().getTaskByUrl(url);
        com.gardenor.downloader.real.DownloadManager.getInstance().deleteTask(task);
    }

    @Override
    public TaskInfo getTask(String url) {
        DownloadTask task = com.gardenor.downloader.real.DownloadManager.getInstance().getTaskByUrl(url);
        // getTask converts whatever getTaskByUrl returns, including the result for an unknown url.
        return TaskInfo.fromTask(task);
    }

    @Override
    public void startAll() {
        List<DownloadTask> tasks = com.gardenor.downloader.real.DownloadManager.getInstance().getAllTasks();
        if (tasks == null) {
            return;
        }

        for (DownloadTask task : tasks) {
            // Tasks with state 1 are skipped, and every other task is passed to the real
            // manager's addTask.
            if (task.state != 1) {
                com.gardenor.downloader.real.DownloadManager.getInstance().addTask(task);
            }
        }
    }

    @Override
    public void pauseAll() {
        List<DownloadTask> tasks = com.gardenor.downloader.real.DownloadManager.getInstance().getAllTasks();
        if (tasks == null) {
            return;
        }
        for (DownloadTask task : tasks) {
            // Tasks with state 1 are skipped here as well.
            if (task.state != 1) {
                com.gardenor.downloader.real.DownloadManager.getInstance().stopTask(task);
            }
        }
    }

    @Override
    public void clearUnfinished() {
        List<DownloadTask> tasks = com.gardenor.downloader.real.DownloadManager.getInstance().getAllTasks();
        if (tasks == null) {
            return;
        }
        // Tasks are collected first and then deleted in a single deleteTasks call. This call also
        // happens when the list is empty.
        List<DownloadTask> removeTasks = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (task.state != 1) {
                removeTasks.add(task);
            }
        }
        com.gardenor.downloader.real.DownloadManager.getInstance().deleteTasks(removeTasks);
    }

    @Override
    public List<TaskInfo> getTaskList() {
        List<DownloadTask> tasks = com.gardenor.downloader.real.DownloadManager.getInstance().getAllTasks();
        if (tasks == null) {
            // A null list from the real manager is returned as null, not as an empty list, so
            // callers must check for it.
            return null;
        }
        ArrayList<TaskInfo> infos = new ArrayList<>();
        for (DownloadTask task : tasks) {
            infos.add(TaskInfo.fromTask(task));
        }
        return infos;
    }

    @Override
    public String getFileExtension(String url) {
        return DownloadUtils.getFileExtension(url);
    }

    @Override
    public void setConfig(DownloadOptions newConfig) {
        // Only tasks built after this call use the new folder, because existing tasks keep the
        // folder they were built with.
        config = newConfig;
    }
}
