/*
 * Creates the SQLite table that stores user records: an auto-incrementing _id with account,
 * password and headimg text columns. The table is built in onCreate, which SQLiteOpenHelper runs
 * when the database file is first created.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户记录数据库的表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private String tableName = "userrecord";
    /**
     * "if not exists" keeps the statement harmless if the table is already there.
     */
    private String createTableSql = "create table if not exists " + tableName
            + "(_id integer primary key autoincrement, account varchar,"
            + "password varchar,headimg varchar)";

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version) {

        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(createTableSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
