/*
 * Stores temperature points through an ORMLite DAO keyed by Integer and obtained once in the
 * constructor. If obtaining it fails, mInitialized is cleared, and the query methods return their
 * failure value (false, -1 or null) without touching the DAO.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selbelia.armlet.entities.LHACTempPoint;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;
import java.util.List;

public class LHACTempPointDaoImpl extends LHLocalStorageSingleBaseImpl implements LHACTempPointDao {

	private final static String TAG = "TempPointDao";
	private Dao<LHACTempPoint, Integer> mTempPoints;

	public LHACTempPointDaoImpl() {
		try {
			mTempPoints = mOrmLiteSqliteOpenHelper.getDao(LHACTempPoint.class);
		} catch (SQLException e) {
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
	public boolean createTempPoint(LHACTempPoint tp) {
		if (mInitialized) {
			try {
				// create returns the number of rows inserted, so only exactly 1 counts as success.
				if (1 == mTempPoints.create(tp)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				HLog.w(TAG, "createTempPoint", e);
			}
		}
		return false;
	}

	@Override
	public int deleteTempPointByLargeDateTime(long datetime) {
		if (mInitialized) {
			DeleteBuilder<LHACTempPoint, Integer> db = mTempPoints.deleteBuilder();
			try {
				// lt keeps the comparison strict: with points at 100, 200 and 300 and datetime
				// 200, only the row at 100 is removed and 1 is returned.
				db.where().lt("DATETIME", datetime);
				return db.delete();
			} catch (SQLException e) {
				HLog.w(TAG, "deleteTempPointByLargeDateTime", e);
			}
		}
		return -1;
	}

	@Override
	public List<LHACTempPoint> findAllTempPointsDesc() {
		if (mInitialized) {
			try {
				// false on orderBy means descending, so the newest DATETIME comes first.
				return mTempPoints.queryBuilder().orderBy("DATETIME", false).query();
			} catch (SQLException e) {
				HLog.w(TAG, "findAllTempPointsDesc", e);
			}
		}
		return null;
	}
}
