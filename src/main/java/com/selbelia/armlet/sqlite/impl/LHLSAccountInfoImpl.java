/*
 * Reads and writes account records through an ORMLite DAO with a String id, fetched in the
 * constructor. A failed fetch is logged and clears mInitialized, after which each method skips the
 * DAO. Failures are logged rather than thrown and come back as false, null or -1.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selbelia.armlet.entities.LHACAccountInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * LHACAccountInfo LH 数据库
 * 
 */
public class LHLSAccountInfoImpl extends LHLocalStorageSingleBaseImpl implements LHLSAccountInfo {
	private static final String TAG = LHLSAccountInfoImpl.class.getSimpleName();
	private Dao<LHACAccountInfo, String> mAccountInfoDao;

	public LHLSAccountInfoImpl() {
		try {
			mAccountInfoDao = mOrmLiteSqliteOpenHelper.getDao(LHACAccountInfo.class);
		} catch (SQLException e) {
			Log.e(TAG, "init", e);
			mInitialized = false;
		}
	}

	@Override
	public boolean insertAccountInfo(LHACAccountInfo mode) {
		if (mInitialized) {
			try {
				if (1 == mAccountInfoDao.create(mode)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "insertAccountInfo", e);
			}
		}
		return false;
	}

	@Override
	public List<LHACAccountInfo> getAllAccountInfo() {
		if (mInitialized) {
			try {
				List<LHACAccountInfo> accountInfos = mAccountInfoDao.queryForAll();
				return accountInfos;
			} catch (SQLException e) {
				Log.e(TAG, "getAllAccountInfo", e);
			}
		}

		return null;
	}

	@Override
	public List<LHACAccountInfo> getAccountInfoByLimit(int limit) {
		if (mInitialized) {
			try {
				// No ORDER BY is set, so which rows fill the limit is left to the database.
				List<LHACAccountInfo> accounts = mAccountInfoDao.queryBuilder().limit((long) limit).query();

				return accounts;
			} catch (SQLException e) {
				Log.e(TAG, "getAccountInfoByLimit", e);
			}
		}

		return null;
	}

	@Override
	public LHACAccountInfo getAccountInfoByAccountId(String accountName) {
		if (mInitialized) {
			try {
				// queryForId matches on the id field and returns null when no row has that id, the
				// same value returned on error.
				LHACAccountInfo account = mAccountInfoDao.queryForId(accountName);
				return account;
			} catch (SQLException e) {
				Log.e(TAG, "getAccountInfoByLimit", e);
			}
		}

		return null;
	}

	@Override
	public int countOf() {
		if (mInitialized) {
			try {
				// The cast narrows ORMLite's long count to int; the -1 below marks failure,
				// distinct from an empty table's 0.
				return (int) mAccountInfoDao.countOf();
			} catch (SQLException e) {
				Log.e(TAG, "countOf", e);
			}
		}

		return -1;
	}

	@Override
	public boolean clearAllData() {
		if (mInitialized) {
			try {
				// A delete builder with no where clause removes every row. count >= 0 also holds
				// for an empty table, so clearing nothing still reports true.
				DeleteBuilder<LHACAccountInfo, String> db = mAccountInfoDao.deleteBuilder();
				int count = db.delete();
				return count >= 0;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
