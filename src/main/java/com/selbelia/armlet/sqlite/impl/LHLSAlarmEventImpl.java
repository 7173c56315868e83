/*
 * Stores alarm events through an ORMLite DAO keyed by UUID; callers pass ids as strings, which are
 * parsed with UUID.fromString before a lookup or delete. Each method starts from a failure result
 * (false or null) and replaces it only on success, so an uninitialised DAO and an SQLException
 * both yield that default.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.dao.Dao;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class LHLSAlarmEventImpl extends LHLocalStorageSingleBaseImpl implements LHLSAlarmEvent {

	private final static String TAG = "LHLSAlarmEventImpl";
	private Dao<AlarmEvent, UUID> mAlarmEventDao = null;

	public LHLSAlarmEventImpl() {
		try {
			mAlarmEventDao = mOrmLiteSqliteOpenHelper.getDao(AlarmEvent.class);
		} catch (SQLException e) {
			mAlarmEventDao = null;
			mInitialized = false;
		}
	}

	@Override
	public int countOf() {
		return 0;
	}

	@Override
	public boolean clearAllData() {
		return false;
	}

	@Override
	public boolean create(AlarmEvent event) {
		boolean ret = false;
		if (mInitialized) {
			try {
				if (mAlarmEventDao.create(event) == 1) {
					ret = true;
				}
			} catch (SQLException e) {
				HLog.e(TAG, "create", e);
			}
		}
		return ret;
	}

	@Override
	public boolean update(AlarmEvent event) {
		boolean ret = false;
		if (mInitialized) {
			try {
				// update returns the number of rows changed; 0 means no stored event had this
				// event's id.
				if (mAlarmEventDao.update(event) == 1) {
					ret = true;
				}
			} catch (SQLException e) {
				HLog.e(TAG, "update", e);
			}
		}
		return ret;
	}

	@Override
	public boolean deleteAlarmEventById(String eventId) {
		boolean ret = false;
		if (mInitialized) {
			try {
				// A malformed id makes UUID.fromString throw IllegalArgumentException, which is
				// not an SQLException and so reaches the caller.
				if (mAlarmEventDao.deleteById(UUID.fromString(eventId)) == 1) {
					ret = true;
				}
			} catch (SQLException e) {
				HLog.e(TAG, "deleteAlarmEventById", e);
			}
		}
		return ret;
	}

	@Override
	public AlarmEvent queryAlarmById(String eventId) {
		AlarmEvent ret = null;
		if (mInitialized) {
			try {
				// Returns null when no event has this UUID; a malformed id string throws, as in
				// deleteAlarmEventById.
				ret = mAlarmEventDao.queryForId(UUID.fromString(eventId));
			} catch (SQLException e) {
				HLog.e(TAG, "queryAlarmById", e);
			}
		}
		return ret;
	}

	@Override
	public List<AlarmEvent> queryAllAlarmEvent() {
		List<AlarmEvent> ret = null;
		if (mInitialized) {
			try {
				ret = mAlarmEventDao.queryForAll();
			} catch (SQLException e) {
				HLog.e(TAG, "queryAllAlarmEvent", e);
			}
		}
		return ret;
	}

}
