/*
 * Keeps login-history records in the local database through an ORMLite DAO with a String id,
 * fetched once in the constructor. If the fetch fails, the error is logged and mInitialized is
 * cleared, so each method returns its failure value without touching the DAO. SQLExceptions raised
 * inside the methods are logged, not thrown.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selbelia.armlet.entities.LHACAccountLoginHis;

import java.sql.SQLException;
import java.util.List;

/**
 * LHACAccountLoginHis LH 数据库
 */
public class LHLSAccountLoginHisImpl extends LHLocalStorageSingleBaseImpl implements LHLSAccountLoginHis {
	private static final String TAG = LHLSAccountLoginHisImpl.class.getSimpleName();
	private Dao<LHACAccountLoginHis, String> mLHACAccountLoginHises;

	public LHLSAccountLoginHisImpl() {

		try {
			mLHACAccountLoginHises = mOrmLiteSqliteOpenHelper.getDao(LHACAccountLoginHis.class);

		} catch (SQLException e) {
			Log.e(TAG, "--init--", e);
			mInitialized = false;
		}
	}

	@Override
	public boolean insertAccountLoginHis(LHACAccountLoginHis mode) {
		if (mInitialized) {
			try {
				// create reports the number of rows inserted; anything other than 1 is treated as
				// failure.
				if (1 == mLHACAccountLoginHises.create(mode)) {
					return true;
				} else {
					return false;
				}
			} catch (SQLException e) {
				Log.e(TAG, "--insertAccountLoginHis--", e);
			}
		}
		return false;
	}

	@Override
	public List<LHACAccountLoginHis> getAllAccountLoginHis() {
		if (mInitialized) {
			try {
				List<LHACAccountLoginHis> accountLoginHises = mLHACAccountLoginHises.queryForAll();
				return accountLoginHises;
			} catch (SQLException e) {
				Log.e(TAG, "--getAllAccountLoginHis--", e);
			}
		}

		return null;
	}

	/**
	 * 获取限定数量的历史信息记录
	 * 
	 * @param limit
	 * @return
	 */
	@Override
	public List<LHACAccountLoginHis> getAccountLoginHisByLimit(int limit) {
		if (mInitialized) {
			try {
				// The limit is applied in SQL without ordering, so the subset returned is not
				// fixed by this query. A null return means failure, not an empty table.
				List<LHACAccountLoginHis> accounts = mLHACAccountLoginHises.queryBuilder().limit((long) limit).query();

				return accounts;
			} catch (SQLException e) {
				Log.e(TAG, "--getAccountLoginHisByLimit--", e);
			}
		}

		return null;
	}

	/**
	 * 通过 账号ID 获取登录历史信息
	 * 
	 * @param accountId
	 * @return
	 */
	@Override
	public LHACAccountLoginHis getAccountLoginHisByAccountId(String accountId) {
		if (mInitialized) {
			try {
				// Returns null both when no record has this id and when the lookup fails.
				LHACAccountLoginHis account = mLHACAccountLoginHises.queryForId(accountId);
				return account;
			} catch (SQLException e) {
				Log.e(TAG, "--getAccountLoginHisByAccountId--", e);
			}
		}

		return null;
	}

	@Override
	public int countOf() {
		if (mInitialized) {
			try {
				return (int) mLHACAccountLoginHises.countOf();
			} catch (SQLException e) {
				Log.e(TAG, "--countOf--", e);
			}
		}

		// Failure returns 0 here, which a caller cannot tell apart from an empty table.
		return 0;
	}

	@Override
	public boolean clearAllData() {
		if (mInitialized) {
			try {
				DeleteBuilder<LHACAccountLoginHis, String> db = mLHACAccountLoginHises.deleteBuilder();
				int count = db.delete();
				// Deletes every row. An already empty table gives count 0 and so still returns
				// true.
				return count >= 0;
			} catch (SQLException e) {
				Log.e(TAG, "--clearAllData--", e);
			}
		}
		return false;
	}

}
