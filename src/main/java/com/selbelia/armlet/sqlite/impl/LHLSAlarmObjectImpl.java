/*
 * Persists alarm settings through an ORMLite DAO keyed by a String alarm id and fetched in the
 * constructor. On failure mInitialized is cleared and the DAO set to null, and each data method
 * then returns false or null. Besides id-based access, it answers which of a user's enabled alarms
 * a given temperature reaches, by filtering and then ordering.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.selbelia.armlet.core.LHACAlarmObject;

import java.sql.SQLException;
import java.util.List;

/**
 * LHACAlarmObject LH 数据库
 */
public class LHLSAlarmObjectImpl extends LHLocalStorageSingleBaseImpl implements LHLSAlarmObject {
	private static final String TAG = LHLSAlarmObjectImpl.class.getSimpleName();

	private Dao<LHACAlarmObject, String> mAlarmObjects;

	public LHLSAlarmObjectImpl() {

		try {
			mAlarmObjects = mOrmLiteSqliteOpenHelper.getDao(LHACAlarmObject.class);
		} catch (SQLException e) {
			mInitialized = false;
			mAlarmObjects = null;
		}
	}

	@Override
	public int countOf() {
		return -1;
	}

	@Override
	public boolean clearAllData() {
		return false;
	}

	@Override
	public boolean insertAlarmObject(LHACAlarmObject mode) {
		if (mInitialized) {
			try {
				if (1 == mAlarmObjects.create(mode)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "--insertAlarmObject--", e);
			}
		}
		return false;
	}

	@Override
	public boolean updateNewAlarmObject(LHACAlarmObject newMode) {
		if (mInitialized) {
			try {
				// update matches on the id field of newMode and reports true only when exactly one
				// stored row changed.
				if (1 == mAlarmObjects.update(newMode)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "--updateNewAlarmObject--", e);
			}
		}
		return false;
	}

	@Override
	public boolean deleteAlarmObjectByAlarmId(String alarmId, String userID) {
		if (mInitialized) {
			try {
				// Deletion uses alarmId as the primary key; an unknown id deletes 0 rows and
				// returns false.
				if (1 == mAlarmObjects.deleteById(alarmId)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "--deleteAlarmObjectByAlarmId--", e);
			}
		}
		return false;
	}

	@Override
	public LHACAlarmObject getAlarmObjectByAlarmId(String alarmId, String userID) {
		if (mInitialized) {
			try {
				LHACAlarmObject alarmObject = mAlarmObjects.queryForId(alarmId);
				return alarmObject;
			} catch (SQLException e) {
				Log.e(TAG, "--deleteAlarmObjectByAlarmId--", e);
			}
		}
		return null;
	}

	@Override
	public List<LHACAlarmObject> getAllAlarmObjectWithUserId(String userID) {
		if (mInitialized) {
			try {
				// queryForEq matches the user_id column exactly. A user with no alarms gives an
				// empty list, while null means failure.
				List<LHACAlarmObject> alarms = mAlarmObjects.queryForEq("user_id", userID);
				return alarms;
			} catch (SQLException e) {
				Log.e(TAG, "--getAllAlarmObjectWithUserId--", e);
			}
		}
		return null;
	}

	@Override
	public LHACAlarmObject getAlarmObjectByTemperature(int temperature, String userID) {
		if (mInitialized) {
			QueryBuilder<LHACAlarmObject, String> db = mAlarmObjects.queryBuilder();
			try {
				// Ascending order on invertval_value decides which matching alarm queryForFirst
				// returns.
				db.orderBy("invertval_value", true);
				// Conditions: user_id equals userID, alarm_value is at least temperature, and
				// alarm_switch equals 1. Example: alarms (value 37, interval 10, on), (38, 5, on)
				// and (39, 1, off) with temperature 37 leave the first two; interval 5 sorts
				// first, so the 38 alarm is returned.
				Where<LHACAlarmObject, String> where = db.where();
				where.eq("user_id", userID);
				where.and();
				where.ge("alarm_value", temperature);
				where.and();
				where.eq("alarm_switch", 1);

				PreparedQuery<LHACAlarmObject> preparedQuery = db.prepare();
				// queryForFirst returns null when no row matches.
				LHACAlarmObject minMode = mAlarmObjects.queryForFirst(preparedQuery);
				return minMode;
			} catch (SQLException e) {
				Log.e(TAG, "--getAllAlarmObjectWithUserId--", e);
			}
		}
		return null;
	}
}
