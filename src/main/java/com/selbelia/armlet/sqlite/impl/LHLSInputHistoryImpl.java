/*
 * Saves and lists input history through an ORMLite DAO keyed by Integer and obtained in the
 * constructor. An SQLException inside a method is logged and leaves a default: null for the list,
 * 0 for the count, and nothing for the insert.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.selbelia.armlet.core.InputHistory;

import java.sql.SQLException;
import java.util.List;

/**
 * InputHistory LH 数据库
 * 
 * 
 */
public class LHLSInputHistoryImpl extends LHLocalStorageSingleBaseImpl implements LHLSInputHistory {
	private static final String TAG = LHLSInputHistoryImpl.class.getSimpleName();
	private Dao<InputHistory, Integer> mInputHistories;

	public LHLSInputHistoryImpl() {

		try {
			mInputHistories = mOrmLiteSqliteOpenHelper.getDao(InputHistory.class);
		} catch (SQLException e) {
			Log.e(TAG, "---init---", e);
			mInitialized = false;
		}
	}

	@Override
	public List<InputHistory> getAllInputHistories() {
		List<InputHistory> histories = null;
		try {
			histories = mInputHistories.queryForAll();
		} catch (SQLException e) {
			Log.e(TAG, "----getAllInputHistories------", e);
		}
		return histories;
	}

	@Override
	public void insertInputHistory(InputHistory inputHistory) {
		try {
			// The row count returned by create is discarded, so a caller gets no sign of whether
			// the insert succeeded.
			mInputHistories.create(inputHistory);
		} catch (SQLException e) {
			Log.e(TAG, "----insertInputHistory------", e);
		}

	}

	@Override
	public int countOf() {
		int of = 0;
		try {
			of = (int) mInputHistories.countOf();
		} catch (SQLException e) {
			Log.e(TAG, "----countOf------", e);
		}
		return of;
	}

	@Override
	public boolean clearAllData() {
		return false;
	}

}
