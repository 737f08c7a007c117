/*
 * Reads and writes one user's download tasks on top of BaseDao, with a DownloadDbHelper made for
 * that user. Rows are turned into DownloadTask objects through fromCursor and back through
 * toContentValues. Lookups, deletes and updates match on the url column.
 */
package com.gardenor.downloader.real.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.gardenor.downloader.real.DownloadTask;

import java.util.List;

public class TaskDao extends BaseDao {



    /**
     * DownloadManager compares this with the incoming user to decide whether to reopen, and copies
     * it onto each task it adds.
     */
    public String user;

    @Override
    public Object cursorToEntity(Cursor cursor) {
        return toTask(cursor);
    }


    @Override
    public ContentValues entityToValues(Object entity) {
        return toValues((DownloadTask) entity);
    }



    public TaskDao(Context context, String user) {
        super(new DownloadDbHelper(context, user));
        this.user = user;
    }


    public DownloadTask toTask(Cursor cursor) {
        return DownloadTask.fromCursor(cursor);
    }

    public ContentValues toValues(DownloadTask task) {
        return DownloadTask.toContentValues(task);
    }

    @Override
    public String getTableName() {
        // This is built the same way as the helper's table name, so both point at the same
        // per-user table.
        return TableUtils.getTableName(DownloadDbHelper.tableName, user);
    }

    public DownloadTask getByUrl(String url) {
        return (DownloadTask) queryOne("url=?", new String[]{url});
    }


    public void deleteByUrl(String url) {
        delete("url=?", new String[]{url});
    }


    @Override
    public void init() {


    }

    /**
     * The result is always true; the inherited update's outcome is not looked at.
     */
    public boolean update(DownloadTask task) {
        Log.d("mm",task.state+"");
        update(task, "url=?", new String[]{task.getUrl()});
        return true;
    }


    /**
     * DownloadManager calls this on each open and resets any unfinished task it returns to
     * stopped.
     */
    public List<DownloadTask> loadAll() {
        return query(null, null, null, null, null, "", null);
    }


    public boolean hasAny() {
        return hasRecords();
    }

}
