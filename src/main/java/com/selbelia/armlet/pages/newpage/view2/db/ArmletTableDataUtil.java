/*
 * Static helpers that read and write three SQLite tables, record, event and history, reached
 * through the HealthApplication taken from the caller's application context. Each method gets its
 * own database handle. Readers copy each cursor row's columns, looked up by name, into a new data
 * object and close the cursor before returning. Most lookups by user, time or month scan the whole
 * table and filter in Java, so SQL only supplies the sort order. Inserting a record raises the
 * shared static flag newEnter, and the update and delete methods on record get their handle from
 * getDB() while every other method uses getArmletDB().
 */
package com.selbelia.armlet.pages.newpage.view2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selbelia.armlet.pages.main.HealthApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArmletTableDataUtil {

	// 插入新的record数据后置为true
	public static boolean newEnter = false;

	// 操作record表====================================
	public static List<ArmletRecordTableData> getArmletRecordTableData(
			Context mContext) {
		// Returns every record row for all users, newest record_time first; an empty table gives
		// an empty list, not null.
		List<ArmletRecordTableData> record = new ArrayList<ArmletRecordTableData>();
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("record", null, null, null, null, null,
				"record_time desc");
		while (cursor.moveToNext()) {
			ArmletRecordTableData mArmletRecordTableData = new ArmletRecordTableData();
			// Columns are found by name on every row, so their order in the table does not matter,
			// but each named column must exist in record; the three time columns are read as long
			// and the rest as int.
			mArmletRecordTableData.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			mArmletRecordTableData.setAccountId(cursor.getInt(cursor
					.getColumnIndex("accountId")));
			mArmletRecordTableData.setUserId(cursor.getInt(cursor
					.getColumnIndex("userId")));
			mArmletRecordTableData.setTemperatureA(cursor.getInt(cursor
					.getColumnIndex("temperatureA")));
			mArmletRecordTableData.setTemperatureB(cursor.getInt(cursor
					.getColumnIndex("temperatureB")));
			mArmletRecordTableData.setTemperatureC(cursor.getInt(cursor
					.getColumnIndex("temperatureC")));
			mArmletRecordTableData.setStart_time(cursor.getLong(cursor
					.getColumnIndex("start_time")));
			mArmletRecordTableData.setHeart(cursor.getInt(cursor
					.getColumnIndex("heart")));
			mArmletRecordTableData.setRecord_time(cursor.getLong(cursor
					.getColumnIndex("record_time")));
			mArmletRecordTableData.setSyncFlag(cursor.getInt(cursor
					.getColumnIndex("syncFlag")));
			mArmletRecordTableData.setEnd_time(cursor.getLong(cursor
					.getColumnIndex("end_time")));
			record.add(mArmletRecordTableData);
		}
		cursor.close();
		return record;
	}

	/**
	 * Marks every row with syncFlag 0 as synced (syncFlag 1) in a single UPDATE, across all users,
	 * with no time or user filter.
	 */
	public static void modifyRecord(Context mContext) {
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getDB().getWritableDatabase();
		db.query("record", null, null, null, null, null, null).close();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("syncFlag", "1");
		String whereClause = "syncFlag=?";
		String[] whereArgs = { "0" };
		db.update("record", mContentValues, whereClause, whereArgs);
	}

	/**
	 * Sets end_time on every record row whose start_time equals stime; if no row matches, nothing
	 * changes.
	 */
	public static void modifyRecord2(Context mContext, long stime, long etime) {
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getDB().getWritableDatabase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("end_time", etime);
		String whereClause = "start_time=?";
		// The long is bound as its decimal text, so stime 1500 runs "start_time=?" with "1500".
		String[] whereArgs = { "" + stime };
		db.update("record", mContentValues, whereClause, whereArgs);
	}

	/**
	 * Removes all record rows with this start_time, whichever user they belong to.
	 */
	public static void deleteRecord(Context mContext,long stime) {
		HealthApplication mHealthApplication = (HealthApplication)mContext.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getDB().getReadableDatabase();
		String whereClause = "start_time=?";
		String[] whereArgs = { "" + stime };
		db.delete("record", whereClause, whereArgs);
	}
	
	/**
	 * Removes every record row of one user, all times included.
	 */
	public static void deleteRecordByUseID(Context mContext,int userid) {
		HealthApplication mHealthApplication = (HealthApplication)mContext.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getDB().getReadableDatabase();
		String whereClause = "userId=?";
		String[] whereArgs = { "" + userid };
		db.delete("record", whereClause, whereArgs);
	}

	public static List<Long> getArmletRecordTotalMonth(Context mContext,
			int useid) {
		// Builds one start_time per calendar month for one user. Because rows arrive newest first,
		// the first time seen in a month is that month's latest, and later rows from the same
		// month are skipped.
		List<Long> record = new ArrayList<Long>();
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		// The transaction only groups this read; no rows change, so marking it successful commits
		// nothing.
		db.beginTransaction();
		Cursor cursor = null;
		try {
		cursor = db.query("record", null, null, null, null, null,
				"start_time desc");
		// lasttime starts at 0, the epoch, so a first row whose start_time falls in the epoch's
		// local month counts as already seen and is not added.
		long lasttime = 0;
		while (cursor.moveToNext()) {
			// The user filter runs in Java, so other users' rows are still read but never change
			// lasttime or the result.
			if (useid == cursor.getInt(cursor.getColumnIndex("userId"))) {
				long time = cursor.getLong(cursor.getColumnIndex("start_time"));
				if (time != lasttime) {
					Date newdate = new Date(time);
					Date lastdate = new Date(lasttime);
					// 同一个月只记录一次
					if ((newdate.getYear() == lastdate.getYear())
							&& (newdate.getMonth() == lastdate.getMonth())) {

					} else {
						record.add(time);
						lasttime = time;
					}
				}
			}

		}
		db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}

		return record;
	}

	public static List<ArmletRecordTableData> getArmletRecordOneMonth(
			Context mContext, int year, int month, int useid) {
		// Prints the wall-clock time before and after the scan, so the two printed values bracket
		// its duration.
		System.out.println("Table getArmletRecordOneMonth"
				+ System.currentTimeMillis());
		// year and month follow java.util.Date's rules: year counts from 1900 and month runs from
		// 0 to 11, so the third month of year Y is passed as Y-1900 and 2.
		List<ArmletRecordTableData> record = new ArrayList<ArmletRecordTableData>();
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
		cursor = db.query("record", null, null, null, null, null,
				"start_time desc");
		// lasttime only moves when a row is added, and rows arrive sorted by start_time, so of
		// several rows sharing one start_time only the first one returned is kept.
		long lasttime = 0;
		while (cursor.moveToNext()) {
			if (useid == cursor.getInt(cursor.getColumnIndex("userId"))) {
				long time = cursor.getLong(cursor.getColumnIndex("start_time"));
				if (lasttime != time) {
					Date mDate = new Date(time);
					// Example: one user's rows in the month have start_times 900, 900 and 800. The
					// first 900 is added, the second equals lasttime and is skipped, and 800 is
					// added, so the result holds one entry per distinct start_time, newest first.
					if ((mDate.getYear() == year)
							&& (mDate.getMonth() == month)) {
						ArmletRecordTableData mArmletRecordTableData = new ArmletRecordTableData();
						mArmletRecordTableData.setId(cursor.getInt(cursor
								.getColumnIndex("_id")));
						mArmletRecordTableData.setAccountId(cursor.getInt(cursor
								.getColumnIndex("accountId")));
						mArmletRecordTableData.setUserId(cursor.getInt(cursor
								.getColumnIndex("userId")));
						mArmletRecordTableData.setTemperatureA(cursor.getInt(cursor
								.getColumnIndex("temperatureA")));
						mArmletRecordTableData.setTemperatureB(cursor.getInt(cursor
								.getColumnIndex("temperatureB")));
						mArmletRecordTableData.setTemperatureC(cursor.getInt(cursor
								.getColumnIndex("temperatureC")));
						mArmletRecordTableData.setStart_time(cursor.getLong(cursor
								.getColumnIndex("start_time")));
						mArmletRecordTableData.setHeart(cursor.getInt(cursor
								.getColumnIndex("heart")));
						mArmletRecordTableData.setRecord_time(cursor.getLong(cursor
								.getColumnIndex("record_time")));
						mArmletRecordTableData.setSyncFlag(cursor.getInt(cursor
								.getColumnIndex("syncFlag")));
						mArmletRecordTableData.setEnd_time(cursor.getLong(cursor
								.getColumnIndex("end_time")));
						record.add(mArmletRecordTableData);
						lasttime = time;
					}

				}
			}

		}
		db.setTransactionSuccessful();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}
		System.out.println("Table getArmletRecordOneMonth"
				+ System.currentTimeMillis());
		return record;
	}

	/**
	 * Inserts one record row and returns its new row id, or -1 if SQLiteDatabase.insert fails; _id
	 * is not supplied, so the database assigns it.
	 */
	public static long addArmletRecordTableData(Context mContext,
			ArmletRecordTableData mArmletRecordTableData) {
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("start_time", mArmletRecordTableData.getStart_time());
		mContentValues.put("record_time",
				mArmletRecordTableData.getRecord_time());
		mContentValues.put("accountId", mArmletRecordTableData.getAccountId());
		mContentValues.put("userId", mArmletRecordTableData.getUserId());
		mContentValues.put("temperatureA",
				mArmletRecordTableData.getTemperatureA());
		mContentValues.put("temperatureB",
				mArmletRecordTableData.getTemperatureB());
		mContentValues.put("temperatureC",
				mArmletRecordTableData.getTemperatureC());
		mContentValues.put("syncFlag", mArmletRecordTableData.getSyncFlag());
		mContentValues.put("end_time", mArmletRecordTableData.getEnd_time());
		// The flag is set before the insert runs, so it becomes true whatever insert returns.
		newEnter = true;
		return db.insert("record", null, mContentValues);

	}

	/**
	 * Takes a single instant and returns every record row, for any user, whose start_time equals
	 * it exactly, ordered by record_time newest first; no row matching gives an empty list.
	 */
	public static List<ArmletRecordTableData> getRecordDataFromTimeToTime(
			Context context, long starttime) {
		System.out.println("Table getRecordDataFromTimeToTime"
				+ System.currentTimeMillis());
		List<ArmletRecordTableData> record = new ArrayList<ArmletRecordTableData>();
		HealthApplication mHealthApplication = (HealthApplication) context
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		// As in the month queries, the transaction wraps a read only and changes no data.
		db.beginTransaction();
		Cursor cursor = db.query("record", null, null, null, null, null,
				"record_time desc");
		while (cursor.moveToNext()) {
			long time = cursor.getLong(cursor.getColumnIndex("start_time"));
			if (starttime == time) {
				ArmletRecordTableData mArmletRecordTableData = new ArmletRecordTableData();
				mArmletRecordTableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				mArmletRecordTableData.setAccountId(cursor.getInt(cursor
						.getColumnIndex("accountId")));
				mArmletRecordTableData.setUserId(cursor.getInt(cursor
						.getColumnIndex("userId")));
				mArmletRecordTableData.setTemperatureA(cursor.getInt(cursor
						.getColumnIndex("temperatureA")));
				mArmletRecordTableData.setTemperatureB(cursor.getInt(cursor
						.getColumnIndex("temperatureB")));
				mArmletRecordTableData.setTemperatureC(cursor.getInt(cursor
						.getColumnIndex("temperatureC")));
				mArmletRecordTableData.setStart_time(cursor.getLong(cursor
						.getColumnIndex("start_time")));
				mArmletRecordTableData.setEnd_time(cursor.getLong(cursor
						.getColumnIndex("end_time")));
				mArmletRecordTableData.setHeart(cursor.getInt(cursor
						.getColumnIndex("heart")));
				mArmletRecordTableData.setRecord_time(cursor.getLong(cursor
						.getColumnIndex("record_time")));
				mArmletRecordTableData.setSyncFlag(cursor.getInt(cursor
						.getColumnIndex("syncFlag")));
				record.add(mArmletRecordTableData);
			}

		}
		cursor.close();
		db.setTransactionSuccessful();
		db.endTransaction();
		System.out.println("Table getRecordDataFromTimeToTime"
				+ System.currentTimeMillis());
		return record;
	}

	// 操作event表====================================
	public static List<ArmletEventTableData> getArmletEventTableData(
			Context mContext) {
		// Returns every event row for all users, newest record_time first.
		List<ArmletEventTableData> record = new ArrayList<ArmletEventTableData>();
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("event", null, null, null, null, null,
				"record_time desc");
		while (cursor.moveToNext()) {
			ArmletEventTableData mArmletEventTableData = new ArmletEventTableData();
			mArmletEventTableData.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			mArmletEventTableData.setAccountId(cursor.getInt(cursor
					.getColumnIndex("accountId")));
			mArmletEventTableData.setUserId(cursor.getInt(cursor
					.getColumnIndex("userId")));
			mArmletEventTableData.setStart_time(cursor.getLong(cursor
					.getColumnIndex("start_time")));
			mArmletEventTableData.setRecord_time(cursor.getLong(cursor
					.getColumnIndex("record_time")));
			mArmletEventTableData.setSyncFlag(cursor.getInt(cursor
					.getColumnIndex("syncFlag")));
			mArmletEventTableData.setEvent_type(cursor.getInt(cursor
					.getColumnIndex("event_type")));

			record.add(mArmletEventTableData);
		}
		cursor.close();
		return record;
	}

	/**
	 * Inserts one event row and returns the new row id, or -1 on failure; only the six columns put
	 * below are written.
	 */
	public static long addArmletEventTableData(Context mContext,
			ArmletEventTableData mArmletEventTableData) {
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		ContentValues mContentValues = new ContentValues();
		mContentValues.put("start_time", mArmletEventTableData.getStart_time());
		mContentValues.put("record_time",
				mArmletEventTableData.getRecord_time());
		mContentValues.put("accountId", mArmletEventTableData.getAccountId());
		mContentValues.put("userId", mArmletEventTableData.getUserId());
		mContentValues
				.put("event_type", mArmletEventTableData.getEvent_type());
		mContentValues.put("syncFlag", mArmletEventTableData.getSyncFlag());
		return db.insert("event", null, mContentValues);

	}

	/**
	 * Compares the starttime argument with each row's record_time, not its start_time, and keeps
	 * exact matches for any user, ordered by start_time newest first; getEventDataByStartTime
	 * below matches on start_time instead.
	 */
	public static List<ArmletEventTableData> getEventDataFromTimeToTime(
			Context context, long starttime) {
		List<ArmletEventTableData> event = new ArrayList<ArmletEventTableData>();
		HealthApplication mHealthApplication = (HealthApplication) context
				.getApplicationContext();

		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("event", null, null, null, null, null,
				"start_time desc");
		while (cursor.moveToNext()) {
			long time = cursor.getLong(cursor.getColumnIndex("record_time"));
			if (starttime == time) {
				ArmletEventTableData mArmletEventTableData = new ArmletEventTableData();
				mArmletEventTableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				mArmletEventTableData.setAccountId(cursor.getInt(cursor
						.getColumnIndex("accountId")));
				mArmletEventTableData.setUserId(cursor.getInt(cursor
						.getColumnIndex("userId")));
				mArmletEventTableData.setStart_time(cursor.getLong(cursor
						.getColumnIndex("start_time")));
				mArmletEventTableData.setRecord_time(cursor.getLong(cursor
						.getColumnIndex("record_time")));
				mArmletEventTableData.setSyncFlag(cursor.getInt(cursor
						.getColumnIndex("syncFlag")));
				mArmletEventTableData.setEvent_type(cursor.getInt(cursor
						.getColumnIndex("event_type")));
				event.add(mArmletEventTableData);
			}

		}
		cursor.close();
		return event;
	}

	/**
	 * Returns every event row, for any user, whose start_time equals starttime exactly, newest
	 * start_time first.
	 */
	public static List<ArmletEventTableData> getEventDataByStartTime(
			Context context, long starttime) {
		List<ArmletEventTableData> event = new ArrayList<ArmletEventTableData>();
		HealthApplication mHealthApplication = (HealthApplication) context
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("event", null, null, null, null, null,
				"start_time desc");
		while (cursor.moveToNext()) {
			long time = cursor.getLong(cursor.getColumnIndex("start_time"));
			if (starttime == time) {
				ArmletEventTableData mArmletEventTableData = new ArmletEventTableData();
				mArmletEventTableData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				mArmletEventTableData.setAccountId(cursor.getInt(cursor
						.getColumnIndex("accountId")));
				mArmletEventTableData.setUserId(cursor.getInt(cursor
						.getColumnIndex("userId")));
				mArmletEventTableData.setStart_time(cursor.getLong(cursor
						.getColumnIndex("start_time")));
				mArmletEventTableData.setRecord_time(cursor.getLong(cursor
						.getColumnIndex("record_time")));
				mArmletEventTableData.setSyncFlag(cursor.getInt(cursor
						.getColumnIndex("syncFlag")));
				mArmletEventTableData.setEvent_type(cursor.getInt(cursor
						.getColumnIndex("event_type")));
				event.add(mArmletEventTableData);
			}

		}
		cursor.close();
		return event;
	}

	// 操作history表====================================
	public static List<ArmletActivityHistoryData> getArmletActivityTableData(
			Context mContext) {
		// Returns all history rows, newest record_time first; the record_time column is loaded
		// into the object's time field.
		List<ArmletActivityHistoryData> record = new ArrayList<ArmletActivityHistoryData>();
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("history", null, null, null, null, null,
				"record_time desc");
		while (cursor.moveToNext()) {
			ArmletActivityHistoryData mArmletActivityHistoryData = new ArmletActivityHistoryData();
			mArmletActivityHistoryData.setId(cursor.getInt(cursor
					.getColumnIndex("_id")));
			mArmletActivityHistoryData.setAccountId(cursor.getInt(cursor
					.getColumnIndex("accountId")));
			mArmletActivityHistoryData.setUserId(cursor.getInt(cursor
					.getColumnIndex("userId")));
			mArmletActivityHistoryData.setTime(cursor.getLong(cursor
					.getColumnIndex("record_time")));
			mArmletActivityHistoryData.setSyncFlag(cursor.getInt(cursor
					.getColumnIndex("syncFlag")));
			mArmletActivityHistoryData.setState(cursor.getInt(cursor
					.getColumnIndex("state")));
			record.add(mArmletActivityHistoryData);
		}
		cursor.close();
		return record;
	}

	public static long addArmletActivityTableData(Context mContext,
			ArmletActivityHistoryData mArmletActivityData) {
		HealthApplication mHealthApplication = (HealthApplication) mContext
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		ContentValues mContentValues = new ContentValues();
		// The object's time goes into the record_time column, the same column the readers load
		// back into time.
		mContentValues.put("record_time", mArmletActivityData.getTime());
		mContentValues.put("accountId", mArmletActivityData.getAccountId());
		mContentValues.put("userId", mArmletActivityData.getUserId());
		mContentValues.put("state", mArmletActivityData.getState());
		mContentValues.put("syncFlag", mArmletActivityData.getSyncFlag());
		return db.insert("history", null, mContentValues);
	}

	/**
	 * Keeps history rows of all users whose record_time lies in the closed range from starttime to
	 * endtime, newest first.
	 */
	public static List<ArmletActivityHistoryData> getActivityDataFromTimeToTime(
			Context context, long starttime, long endtime) {
		List<ArmletActivityHistoryData> avtivity = new ArrayList<ArmletActivityHistoryData>();
		HealthApplication mHealthApplication = (HealthApplication) context
				.getApplicationContext();
		SQLiteDatabase db = mHealthApplication.getArmletDB()
				.getReadableDatabase();
		Cursor cursor = db.query("history", null, null, null, null, null,
				"record_time desc");
		while (cursor.moveToNext()) {
			long time = cursor.getLong(cursor.getColumnIndex("record_time"));
			// Both bounds are inclusive. With starttime 100 and endtime 200, rows at 100, 150 and
			// 200 are kept and rows at 99 and 201 are dropped. If starttime is greater than
			// endtime, no row passes and the list is empty.
			if ((starttime <= time) && (endtime >= time)) {
				ArmletActivityHistoryData mArmletActivityHistoryData = new ArmletActivityHistoryData();
				mArmletActivityHistoryData.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				mArmletActivityHistoryData.setAccountId(cursor
						.getInt(cursor.getColumnIndex("accountId")));
				mArmletActivityHistoryData.setUserId(cursor.getInt(cursor
						.getColumnIndex("userId")));
				mArmletActivityHistoryData.setTime(cursor.getLong(cursor
						.getColumnIndex("record_time")));
				mArmletActivityHistoryData.setSyncFlag(cursor
						.getInt(cursor.getColumnIndex("syncFlag")));
				mArmletActivityHistoryData.setState(cursor.getInt(cursor
						.getColumnIndex("state")));
				avtivity.add(mArmletActivityHistoryData);
			}

		}
		cursor.close();
		return avtivity;
	}

}
