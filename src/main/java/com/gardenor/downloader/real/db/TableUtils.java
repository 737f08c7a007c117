package com.gardenor.downloader.real.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * Per-user table names.
 */
public class TableUtils {
	/** base + "_" + the user, with every character that a table name can't hold turned into '_'. */
	public static String getTableName(String base, String user) {
		if (TextUtils.isEmpty(user)) {
			return base;
		}
		return base + "_" + user.replaceAll("[^A-Za-z0-9_]", "_");
	}

	public static boolean tableExists(SQLiteDatabase db, TableBuilder table) {
		Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[]{table.tableName});
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
