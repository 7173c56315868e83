/*
 * Defines the name and version of the SQLite database file and the schema of its one linkheath
 * table, which is created the first time the database is opened.
 */
package com.selbelia.armlet.pages.newpage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "linkheath.db";
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on databases
     * already on the device.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * These column names must match the strings TableDataUtil uses in its queries and
     * ContentValues. AUTOINCREMENT keeps SQLite from reusing the _id of a deleted row.
     */
    private static final String NAME_TABLE_CREATE =
                        "create table linkheath" + "("
                        + "_id" + " INTEGER primary key autoincrement" + " ,"
                        + "parentid" + " INTEGER" + ","     //关联id
                        + "start_time" + " LONG " + "," //开始时间
                        + "end_time" + " LONG" + "," //结束时间
                        + "type" + " INTEGER" + " , " +//显示类型
                        "emoji"  + " INTEGER" + " , " + //显示emoji
                        "heart"  + " INTEGER" + " , " + //显示心率
                        "temp"  + " text" + "," + //显示温度
                        "state"  + " text" + " , " + //显示状态
                        "detail" + " text" + "," + //显示描述
                        "imageurl" + " text" +
                        ")";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NAME_TABLE_CREATE);
    }


    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Removes the whole database file, not just its rows, and returns true when the file was
     * deleted.
     */
    public boolean delete(Context context){
        return context.deleteDatabase(DATABASE_NAME);
    }
}
