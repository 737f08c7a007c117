/*
 * A single shared instance sits in front of a per-user task store and an in-memory task cache.
 * openDb must run before addTask, which reads the user from the DAO. When the user changes, openDb
 * cancels everything in the cache, swaps the DAO and reloads that user's saved tasks. The other
 * task operations pass straight to the cache, and listeners go to the shared TaskListeners
 * registry.
 */
package com.gardenor.downloader.real;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gardenor.downloader.real.listener.TaskListener;
import com.gardenor.downloader.real.listener.TaskListeners;
import com.gardenor.downloader.real.db.TaskDao;

import java.util.List;

public class DownloadManager {

    private static class SingletonHolder {
        /**
         * The holder class is only initialised on the first getInstance call, and the JVM runs
         * that class initialisation once across threads.
         */
        private static DownloadManager instance = new DownloadManager();
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.instance;
    }

    private TaskDao taskDao;
    /**
     * 存储任务
     */
    private com.gardenor.downloader.real.cache.DownloadManager cache = new com.gardenor.downloader.real.cache.DownloadManager(5);
    private TaskListeners listeners = TaskListeners.getInstance();


    public TaskDao getTaskDao() {
        return taskDao;
    }

    public com.gardenor.downloader.real.cache.DownloadManager getCache() {
        return cache;
    }

    /**
     * 开启数据库
     */
    public void openDb(Context context, String user) {
        // On the first open there is no DAO yet; after that, a new DAO is made only when the user
        // differs, so reopening for the same user keeps the cache as it is.
        if (taskDao == null) {
            //清除缓存队列
            cache.cancelAll();
            taskDao = new TaskDao(context, user);
            Log.d("updateDB", user + "");
            // The saved tasks go back into the cache with any unfinished ones already set to
            // stopped.
            cache.addAll(loadTasks());
        } else if (!TextUtils.equals(user, taskDao.user)) {
            //清除缓存队列
            cache.cancelAll();
            //multi数据库
            taskDao = new TaskDao(context, user);
            Log.d("updateDB", "dbTaskManager不为空，创建数据库：" + user);
            cache.addAll(loadTasks());
        }

    }

    private void clearCache() {
        cache.getTasks().clear();
    }


    private List<DownloadTask> loadTasks() {
        List<DownloadTask> list = taskDao.loadAll();
        // A null list is returned as is to the caller.
        if (list == null)
            return list;
        for (DownloadTask task : list) {
            // A task saved mid-download cannot still be running after a reload, so anything not
            // finished is reset to stopped and must be started again through updateTask.
            if (task.state != DownloadTask.STATE_FINISHED) {
                task.state = DownloadTask.STATE_STOPPED;//把未下载完成的都请停止下载
            }
        }
        return list;
    }

    public void addTask(DownloadTask task) {
        if (task == null)
            return;
        // This needs openDb to have run first; otherwise taskDao is null and this line throws
        // NullPointerException.
        task.user = taskDao.user;
        cache.add(task);

    }

    /**
     * Despite its name, this asks the cache to start the task.
     */
    public void updateTask(DownloadTask task) {
        cache.start(task);
    }

    public void addTasks(List<DownloadTask> list) {
        cache.addAll(list);
    }

    public void deleteTask(DownloadTask task) {
        cache.remove(task);
    }

    public void deleteTasks(List<DownloadTask> list) {
        cache.removeAll(list);
    }

    public void stopTask(DownloadTask task) {
        cache.stop(task);
    }

    public void addListener(TaskListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(TaskListener listener) {
        listeners.removeListener(listener);
    }

    public List<DownloadTask> getAllTasks() {
        return cache.getTasks();
    }

    public DownloadTask getTaskByUrl(String url) {
        return cache.getTask(url);
    }


}
