/*
 * Opens the SQLite file download_file.db, which all users share, and defines one download table
 * per user, named from a base name plus the user. The constructor puts the column list into a
 * TableBuilder. onCreate runs the CREATE statement it generates, and onOpen runs it again on every
 * open. On a version change either way, this user's table is dropped and recreated, so its rows
 * are lost.
 */
package com.gardenor.downloader.real.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME="download_file.db";

    private static final int DB_VERSION = 1;

    static final Lock lock = new ReentrantLock();



    /**
     * TaskDao builds its table name from this same base name and the user, so both classes agree
     * as long as they combine it the same way.
     */
    static  String tableName="download";//table名字

    private TableBuilder table;

    private String user;//用户名

    DownloadDbHelper(Context context,String user) {
        super(context, DB_NAME, null, DB_VERSION);
        this.user=user;
        this.table = new TableBuilder(TableUtils.getTableName(tableName, user));
        // Only _id has constraints: an integer primary key that autoincrements and is not null.
        // Every other column takes nulls.
        table.addColumn(new Column("_id","INTEGER",true,true,true))
                .addColumn(new Column("tag","VARCHAR"))//文件的标签


                .addColumn(new Column("fileName","VARCHAR"))//文件名

                .addColumn(new Column("showFileName","VARCHAR"))

                .addColumn(new Column("current_size","INTEGER"))//当前的下载位置

                .addColumn(new Column("totalSize","INTEGER"))//文件的总长度

                .addColumn(new Column("save_dir","VARCHAR"))//文件的下载保存地址

                .addColumn(new Column("state","INTEGER"))//文件的状态

                .addColumn(new Column("url","INTEGER"))//网络文件的地址

                .addColumn(new Column("date", "INTEGER"))

                .addColumn(new Column("file_type", "VARCHAR"))

                .addColumn(new Column("completeTime","INTEGER"))//下载完成的时间

                .addColumn(new Column("extra", "VARCHAR"))//备用字段

                .addColumn(new Column("uid","VARCHAR"));//用户ID

    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("updateDB",table.buildCreateSql()+"");
        db.execSQL(table.buildCreateSql());
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        onCreate(db); // the file is shared by all users: each user's table is made when first opened
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this user's table is dropped; tables that other users keep in the same file are
        // left in place.
        if (TableUtils.tableExists(db,table)) {
            String dropSql = "DROP TABLE IF EXISTS " + TableUtils.getTableName(tableName,user);
            db.execSQL(dropSql);
        }
        // recreate table;
        onCreate(db);
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path as an upgrade.
        onUpgrade(db, oldVersion, newVersion);
    }


    public TableBuilder getTable() {
        return table;
    }

}
