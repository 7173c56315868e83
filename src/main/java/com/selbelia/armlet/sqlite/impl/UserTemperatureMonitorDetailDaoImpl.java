/*
 * Reads per-monitor temperature detail rows through an ORMLite DAO keyed by String. It can count a
 * monitor's rows and find the row that follows a given one by create_date. When the DAO cannot be
 * obtained, the class's own final initialization flag stays false and both lookups return their
 * failure value.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.dao.Dao;
import com.selbelia.armlet.entities.UserTemperatureMonitorDetail;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;

public class UserTemperatureMonitorDetailDaoImpl extends LHLocalStorageSingleBaseImpl implements UserTemperatureMonitorDetailDao {
    /**
     * The name is 31 characters, which is more than 20, so it is cut to its first 15:
     * "UserTemperature".
     */
    private static final String TAG = "UserTemperatureMonitorDetailDao".substring(0,
            "UserTemperatureMonitorDetailDao".length() > 20 ? 15 : "UserTemperatureMonitorDetailDao".length());

    /**
     * This final field hides the base class's mInitialized, and the methods here read only this
     * one.
     */
    private final boolean mInitialized;

    private Dao<UserTemperatureMonitorDetail, String> mDetailDao;

    public UserTemperatureMonitorDetailDaoImpl() {
        boolean initialized;
        try {
            mDetailDao = mOrmLiteSqliteOpenHelper.getDao(UserTemperatureMonitorDetail.class);
            initialized = true;
        } catch (Exception ex) {
            HLog.e(TAG, "--init--", ex);
            initialized = false;
        }
        mInitialized = initialized;
    }

    @Override
    public int countOf(String monitorId) {
        if (mInitialized) {
            try {
                // Counts all rows for the monitor id. It returns -1 when the store is not
                // initialized or the query throws.
                return (int) mDetailDao.queryBuilder().where().eq("monitor_id", monitorId).countOf();
            } catch (SQLException ex) {
                HLog.e(TAG, "--countOf--", ex);
            }
        }
        return -1;
    }

    @Override
    public UserTemperatureMonitorDetail findNextDetail(UserTemperatureMonitorDetail detail, long delta) {
        UserTemperatureMonitorDetail dat = null;
        if (mInitialized) {
            try {
                // Finds the next row by create_date among rows of detail's monitor. A null
                // detail throws NullPointerException, which is not caught.
                dat = mDetailDao.queryBuilder().orderBy("create_date", true).where().gt("create_date", detail.getCreateDate()).and().eq("monitor_id", detail.getMonitorId()).queryForFirst();
            } catch (SQLException ex) {
                HLog.e(TAG, "--findNextDetail--", ex);
            }
        }
        // Null when there is no later row, the store is not initialized or the query failed.
        return dat;
    }

    @Override
    public int countOf() {
        return 0;
    }

    @Override
    public boolean clearAllData() {
        return false;
    }
}
