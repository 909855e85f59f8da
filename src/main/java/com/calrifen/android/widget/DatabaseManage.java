/*
 * Wraps the user.db database, at version 1, for reading and changing rows of the userrecord table
 * through DatabaseHelper. open must run before any query or change, since every other method uses
 * the database field it sets, and close releases it. Each change method returns the new row id or
 * affected row count, and -1 when it catches an exception.
 */
package com.calrifen.android.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class DatabaseManage {

    private Context context = null;
    private SQLiteDatabase database = null;
    private DatabaseHelper helper = null;

    public DatabaseManage(Context context) {
        this.context = context;
    }

    /**
     * 打开数据库
     */
    public void open() {
        try {
            // A SQLiteException from creating or opening the file is printed and swallowed,
            // leaving database null.
            helper = new DatabaseHelper(context, "user.db", null, 1);
            if (helper == null) {
                Log.v("msg", "is null");
            } else {
                // If this throws, database stays null and later calls fail inside their own try
                // blocks.
                database = helper.getWritableDatabase();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (database != null) {
            database.close();
        }
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * 查询表中所有数据
     */
    public Cursor queryAll() {
        // Returns null instead of a cursor if the query throws, for example before open has run;
        // the caller owns the returned cursor and must close it.
        Cursor cursor = null;
        try {
            String queryAllSql = "select * from userrecord";
            cursor = database.rawQuery(queryAllSql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 插入数据，表中ID是自动增加的
     *
     */
    public long insertRecord(String account,
                             String password, String headimg) {
        long row = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("account", account);
            values.put("password", password);
            values.put("headimg", headimg);
            // insert returns the new row's _id, or -1 on failure, the same value the catch block
            // sets.
            row = database.insert("userrecord", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        }
        return row;
    }

    /**
     * 删除数据，根据主键ID来删除表中数据行
     *
     */
    public int deleteRecord(String id) {
        int row = 0;
        try {
            String orderWhere = "_id=?";
            // id + "" turns a null id into the string "null", which matches no integer _id.
            String[] orderWhereArg = new String[]{id + ""};
            // Returns the number of rows deleted, so 0 means no row had that _id.
            row = database.delete("userrecord", orderWhere, orderWhereArg);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        }
        return row;
    }

    /**
     * 更新表中数据
     *
     */
    public int updateRecord(int id, String account, String password, String headimg) {
        int row = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("account", account);
            values.put("password", password);
            values.put("headimg", headimg);
            String[] orderWhereArg = new String[]{id + ""};
            // All three columns are overwritten, set to NULL where a null argument was passed.
            row = database.update("userrecord", values, "_id=?", orderWhereArg);
        } catch (Exception e) {
            e.printStackTrace();
            row = -1;
        }
        return row;
    }
}
