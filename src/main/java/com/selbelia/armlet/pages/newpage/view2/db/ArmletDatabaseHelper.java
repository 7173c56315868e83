/*
 * Extends DatabaseHelper by creating three more tables, record, event and history, after the
 * parent's own onCreate has run. Each table has an autoincrement _id plus accountId, userId,
 * record_time and syncFlag, and record and event are also keyed by start_time.
 */
package com.selbelia.armlet.pages.newpage.view2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.armlet.pages.newpage.db.DatabaseHelper;

public class ArmletDatabaseHelper extends DatabaseHelper {
    private static final String RECORD_TABLE_CREATE = "create table record(_id INTEGER primary key autoincrement ,accountId INTEGER,userId INTEGER,start_time LONG , temperatureA INTEGER ,  temperatureB INTEGER ,  temperatureC INTEGER , heart INTEGER,activity INTEGER , record_time LONG,syncFlag INTEGER,end_time LONG)";
    private static final String EVENT_TABLE_CREATE = "create table event(_id INTEGER primary key autoincrement ,accountId INTEGER,userId INTEGER,start_time LONG , event_type INTEGER , record_time LONG,syncFlag INTEGER)";
    private static final String HISTORY_TABLE_CREATE = "create table history(_id INTEGER primary key autoincrement ,accountId INTEGER,userId INTEGER, state INTEGER , record_time LONG,syncFlag INTEGER)";

    public ArmletDatabaseHelper(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The parent runs first, so its tables exist before these three are added in the same
        // creation pass.
        super.onCreate(db);
        db.execSQL(RECORD_TABLE_CREATE);
        db.execSQL(EVENT_TABLE_CREATE);
        db.execSQL(HISTORY_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean delete(Context context){
       // Deletes the database file with this name and returns true only if a file was removed.
       return context.deleteDatabase("linkheath.db");
    }
}
