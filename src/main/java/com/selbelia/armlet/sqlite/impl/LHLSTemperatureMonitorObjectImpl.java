/*
 * Stores and reads TemperatureMonitorObject rows through an OrmLite DAO that the constructor gets
 * once from the inherited helper. Each operation first checks the inherited mInitialized flag,
 * which the constructor clears when the DAO lookup fails. If that flag is clear, or a SQLException
 * is thrown, the error is logged and a failure value (false, null or -1) is returned, so callers
 * never see the exception. Rows are matched by the user_id column, not by the String primary key.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.selbelia.armlet.core.TemperatureMonitorObject;

import java.sql.SQLException;

/**
 * 无线体温仪信息
 */
public class LHLSTemperatureMonitorObjectImpl extends LHLocalStorageSingleBaseImpl implements
        LHLSTemperatureMonitorObject {
    private static final String TAG = LHLSTemperatureMonitorObjectImpl.class.getSimpleName();
    /**
     * DAO keyed by String; it stays null if getDao throws, which is why every method tests
     * mInitialized before touching it.
     */
    private Dao<TemperatureMonitorObject, String> mTemperatureMonitorObjects;

    public LHLSTemperatureMonitorObjectImpl() {
        super();
        try {
            this.mTemperatureMonitorObjects = mOrmLiteSqliteOpenHelper.getDao(TemperatureMonitorObject.class);
        } catch (SQLException e) {
            mInitialized = false;
            Log.e(TAG, "---init----", e);
        }
    }


    @Override
    public boolean insertTemperatureMonitor(TemperatureMonitorObject mode) {
        if (mInitialized) {
            try {
                int result = mTemperatureMonitorObjects.create(mode);
                // create reports how many rows it wrote, so only exactly one inserted row counts
                // as success.
                return 1 == result;
            } catch (SQLException e) {
                Log.e(TAG, "---insertTemperatureMonitor----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateNewTemperatureMonitor(TemperatureMonitorObject newMode) {
        if (mInitialized) {
            try {
                // update matches on the object's id field; a count of 0 means no row had that id,
                // so it reports false.
                int result = mTemperatureMonitorObjects.update(newMode);
                return 1 == result;
            } catch (SQLException e) {
                Log.e(TAG, "---updateNewTemperatureMonitor----", e);
            }
        }
        return false;

    }

    @Override
    public boolean clearAllData() {
        return false;
    }

    @Override
    public boolean deleteTemperatureMonitorByUserId(String userId) {
        boolean result = false;
        if (mInitialized) {
            DeleteBuilder<TemperatureMonitorObject, String> temperatureMonitorObjectStringDeleteBuilder = mTemperatureMonitorObjects.deleteBuilder();

            try {
                // Removes every row whose user_id equals the argument, so several monitors of one
                // user are all deleted; a delete that matches nothing still returns true.
                temperatureMonitorObjectStringDeleteBuilder.where().eq(
                        "user_id", userId);
                int count = temperatureMonitorObjectStringDeleteBuilder.delete();
                result = count >= 0;
            } catch (SQLException e) {
                Log.e(TAG, "---deleteTemperatureMonitorByUserId----", e);
            }
        }
        return result;
    }

    @Override
    public TemperatureMonitorObject getTemperatureMonitorByUserId(String userId) {
        if (mInitialized) {
            try {
                // queryForFirst yields only the first matching row, or null when the user has
                // none.
                return mTemperatureMonitorObjects.queryBuilder()
                        .where().eq(
                                "user_id",
                                userId).queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "---getTemperatureMonitorByUserId----", e);
            }
        }
        return null;
    }

    @Override
    public int countOf() {
        if (mInitialized) {
            try {
                // -1 marks an unusable DAO or a failed count, distinct from 0 for an empty table.
                return (int) mTemperatureMonitorObjects.countOf();
            } catch (SQLException e) {
                Log.e(TAG, "---countOf----", e);
            }
        }
        return -1;
    }

}
