package com.gardenor.downloader.real.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table as entities: subclasses convert between cursor rows, content values and their
 * entity class. All access goes through DownloadDbHelper.lock.
 */
public abstract class BaseDao {
	private final SQLiteOpenHelper helper;

	public BaseDao(SQLiteOpenHelper helper) {
		this.helper = helper;
		init();
	}

	public abstract Object cursorToEntity(Cursor cursor);

	public abstract ContentValues entityToValues(Object entity);

	public abstract String getTableName();

	/** Runs once, at construction. */
	public abstract void init();

	public long insert(Object entity) {
		DownloadDbHelper.lock.lock();
		try {
			return helper.getWritableDatabase().insert(getTableName(), null, entityToValues(entity));
		} finally {
			DownloadDbHelper.lock.unlock();
		}
	}

	public int update(Object entity, String whereClause, String[] whereArgs) {
		DownloadDbHelper.lock.lock();
		try {
			return helper.getWritableDatabase().update(getTableName(), entityToValues(entity), whereClause, whereArgs);
		} finally {
			DownloadDbHelper.lock.unlock();
		}
	}

	public int delete(String whereClause, String[] whereArgs) {
		DownloadDbHelper.lock.lock();
		try {
			return helper.getWritableDatabase().delete(getTableName(), whereClause, whereArgs);
		} finally {
			DownloadDbHelper.lock.unlock();
		}
	}

	public List query(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<Object> list = new ArrayList<Object>();
		DownloadDbHelper.lock.lock();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			cursor = db.query(getTableName(), columns, selection, selectionArgs, groupBy, having,
					orderBy == null || orderBy.length() == 0 ? null : orderBy, limit);
			while (cursor.moveToNext()) {
				list.add(cursorToEntity(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DownloadDbHelper.lock.unlock();
		}
		return list;
	}

	/** The first row that matches, or null. */
	public Object queryOne(String selection, String[] selectionArgs) {
		List list = query(null, selection, selectionArgs, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean hasRecords() {
		DownloadDbHelper.lock.lock();
		try {
			return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), getTableName()) > 0;
		} finally {
			DownloadDbHelper.lock.unlock();
		}
	}
}
