/*
 * Maps rows of the linkheath table to and from TableData objects. Each method casts the Context's
 * application to HealthApplication and takes the database from its getDB(), so the app must run
 * with that Application class. Rows with type 4 act as children of the row named by their
 * parentid: getTableData leaves them out, and getChildRecord returns them for one parent. Reads
 * copy each column into a new TableData and close the cursor before returning. Insert and delete
 * return what SQLite reports, a new row id or a count of removed rows.
 */
package com.selbelia.armlet.pages.newpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.armlet.pages.main.HealthApplication;

import java.util.ArrayList;
import java.util.List;

public class TableDataUtil {

    /**
     * Returns every row that is not a child, newest first, because the query sorts by start_time
     * descending. An empty table gives an empty list, never null.
     */
    public static List<TableData> getTableData(Context context){
        List<TableData> lists = new ArrayList<>();
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        // All columns of all rows are fetched, and the type filter runs in Java, so every row is
        // read even when most are children.
        Cursor cursor = database1.query("linkheath",null,null,null,null,null,
                "start_time desc");
        while(cursor.moveToNext()){
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            // Type 4 rows are children, which getChildRecord returns, so they are skipped here.
            if(type!=4) {
                TableData data = new TableData();
                data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                data.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                data.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
                data.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
                data.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                data.setEmoji(cursor.getInt(cursor.getColumnIndex("emoji")));
                data.setState(cursor.getString(cursor.getColumnIndex("state")));
                data.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
                data.setHeart(cursor.getInt(cursor.getColumnIndex("heart")));
                data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                lists.add(data);
            }
        }
        cursor.close();
        return lists;
    }


    /**
     * Walks the table until it finds the row whose _id equals id, then stops. Returns null when no
     * row matches, so callers must check for null.
     */
    public static TableData getTableDataById(Context context,int id){
        TableData data = null;
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        Cursor cursor = database1.query("linkheath",null,null,null,null,null,
                "start_time desc");
        while(cursor.moveToNext()){
            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            if(_id != id){
                continue;
            }else {
                data = new TableData();
                data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                data.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                data.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
                data.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
                data.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                data.setEmoji(cursor.getInt(cursor.getColumnIndex("emoji")));
                data.setState(cursor.getString(cursor.getColumnIndex("state")));
                data.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
                data.setHeart(cursor.getInt(cursor.getColumnIndex("heart")));
                data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                break;
            }
        }
        cursor.close();
        return data;
    }

    /**
     * Inserts a new row built from data and returns its _id, or -1 if the insert fails. The id
     * held in data is not written, because _id is assigned by AUTOINCREMENT.
     */
    public static long addTabelData(Context context,TableData data){
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        //往数据表中插入一条数据
        ContentValues values = new ContentValues();
        values.put("start_time",data.getStart_time());
        values.put("end_time",data.getEnd_time());
        values.put("temp",data.getTemp());
        values.put("emoji",data.getEmoji());
        values.put("state",data.getState());
        values.put("detail",data.getDetail());
        values.put("imageurl",data.getUrl());
        values.put("heart",data.getHeart());
        values.put("type",data.getType());
        // For a type 4 row this must be the parent row's _id, or getChildRecord will not find it.
        values.put("parentid",data.getParentid());
        return database1.insert("linkheath",null,values);
    }

    /**
     * Overwrites the display columns of the row whose _id equals data's id. start_time, end_time
     * and parentid keep their stored values. If no row has that id, nothing changes.
     */
    public static void modifyInfomation(Context context,TableData data){
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        Cursor cursor = database1.query("linkheath",null,null,null,null,null,
                null);
        // only updates when the table has at least one row
        if(cursor.moveToNext()){
            ContentValues values = new ContentValues();
            values.put("temp",data.getTemp());
            values.put("emoji",data.getEmoji());
            values.put("state",data.getState());
            values.put("detail",data.getDetail());
            values.put("imageurl",data.getUrl());
            values.put("heart",data.getHeart());
            values.put("type",data.getType());
            // The id is bound as text, e.g. 12 becomes "12"; SQLite converts it to match the
            // integer _id column.
            database1.update("linkheath",values,"_id=?",new String[]{""+data.getId()});
        }
        cursor.close();
    }

    /**
     * Children are rows with type 4 and parentid equal to parentId. No order is requested, so they
     * come back in SQLite's scan order.
     */
    public static List<TableData> getChildRecord(Context context,int parentId){
        List<TableData> lists = new ArrayList<>();
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        Cursor cursor = database1.query("linkheath",null,null,null,null,null,
                null);
        while(cursor.moveToNext()){
            // parentid is read as long, and the int parentId is widened for the comparison, e.g.
            // parentId 7 matches a stored 7.
            long _id = cursor.getLong(cursor.getColumnIndex("parentid"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            if(parentId == _id && type == 4){
                TableData data = new TableData();
                data.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                data.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
                data.setEnd_time(cursor.getLong(cursor.getColumnIndex("end_time")));
                data.setTemp(cursor.getString(cursor.getColumnIndex("temp")));
                data.setEmoji(cursor.getInt(cursor.getColumnIndex("emoji")));
                data.setState(cursor.getString(cursor.getColumnIndex("state")));
                data.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
                data.setHeart(cursor.getInt(cursor.getColumnIndex("heart")));
                data.setType(cursor.getInt(cursor.getColumnIndex("type")));
                data.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                lists.add(data);
            }
        }
        cursor.close();
        return lists;
    }

    /**
     * Deletes every row whose start_time equals startTime and returns how many went. Several rows
     * that share one start time are all removed.
     */
    public static int deleteData(Context context,long startTime){
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        SQLiteDatabase database1 = app.getDB().getReadableDatabase();
        // startTime is bound as its decimal string, e.g. 1500 becomes "1500".
        return database1.delete("linkheath","start_time=?",new String[]{startTime+""});
    }

    /** Deletes the one row whose _id is this id. */
    public static int deleteDataById(Context context,int id){
        HealthApplication app = (HealthApplication)context.getApplicationContext();
        // Returns the number of rows removed, which is 0 when no row has this id.
        return app.getDB().getReadableDatabase().delete("linkheath","_id=?",new String[]{id+""});
    }
}
