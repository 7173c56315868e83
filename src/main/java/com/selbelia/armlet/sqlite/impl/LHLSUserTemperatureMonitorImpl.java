/*
 * Stores a user's temperature monitoring sessions through an ORMLite DAO taken from the shared
 * open helper. If the constructor cannot get the DAO it clears mInitialized, and every method then
 * returns its failure value (false, null or -1) without touching the database. Deletion is soft:
 * it flags a row, and the list and id lookups keep only rows whose delete_flag is 0. Update and
 * flag writes stamp times that getUserTemperatureMonitorByBeginDate later filters on. SQL errors
 * are logged and turned into the failure value, never rethrown.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class LHLSUserTemperatureMonitorImpl extends LHLocalStorageSingleBaseImpl implements LHLSUserTemperatureMonitor {
    private static final String TAG = LHLSUserTemperatureMonitorImpl.class.getSimpleName();
    /**
     * Keyed by UUID and left null when getDao fails, so each method checks mInitialized before
     * using it.
     */
    private Dao<LHACUserTemperatureMonitor, UUID> mLHACUserTemperatureMonitorDao;

    public LHLSUserTemperatureMonitorImpl() {

        try {
            // The superclass field initializer has already set mOrmLiteSqliteOpenHelper by the
            // time this constructor body runs.
            mLHACUserTemperatureMonitorDao = mOrmLiteSqliteOpenHelper.getDao(LHACUserTemperatureMonitor.class);
        } catch (SQLException e) {
            Log.e(TAG, "---init----", e);
            // mInitialized starts as true in the base class, so this catch is the only place it
            // becomes false.
            mInitialized = false;
        }
    }

    @Override
    public boolean createUserTemperatureMonitor(LHACUserTemperatureMonitor item) {
        if (mInitialized) {
            try {

                // create returns the number of rows inserted, so the call succeeds only when
                // exactly one row was written.
                return 1 == mLHACUserTemperatureMonitorDao.create(item);
            } catch (SQLException e) {
                Log.e(TAG, "---createUserTemperatureMonitor----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateUserTemperatureMonitor(LHACUserTemperatureMonitor item) {
        if (mInitialized) {
            try {
                // Before the write, the caller's object gets its end date set to the current time
                // and its sync flag set to 0. The full row is then written by id, and the result
                // is true only if one row changed.
                item.setEndDate(System.currentTimeMillis());
                item.setSynFlag(0);
                return 1 == mLHACUserTemperatureMonitorDao.update(item);
            } catch (SQLException e) {
                Log.e(TAG, "---updateUserTemperatureMonitor----", e);
            }
        }
        return false;
    }

    @Override
    public boolean deleteUserTemperatureMonitorByMonitorId(String monitorId, String userId) {
        // Deletion sets delete_flag to 1, which the list queries skip, and stamps update_date. The
        // row stays in the table, and userId is not used.
        if (mInitialized) {
            UpdateBuilder<LHACUserTemperatureMonitor, UUID> updateBuilder = mLHACUserTemperatureMonitorDao.updateBuilder();
            try {
                updateBuilder.updateColumnValue("delete_flag", 1);
                updateBuilder.updateColumnValue("update_date", System.currentTimeMillis());
                // Only SQLException is caught, so a malformed monitorId makes UUID.fromString
                // throw IllegalArgumentException to the caller.
                updateBuilder.where().idEq(UUID.fromString(monitorId));
                return 1 == updateBuilder.update();
            } catch (SQLException e) {
                Log.e(TAG, "---deleteUserTemperatureMonitorByMonitorId----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateUserTemperatureMonitorByMonitorId(String monitorId, int synFlag) {
        if (mInitialized) {
            UpdateBuilder<LHACUserTemperatureMonitor, UUID> updateBuilder = mLHACUserTemperatureMonitorDao.updateBuilder();
            try {
                // Same pattern as the soft delete but it writes syn_flag. Stamping update_date
                // also moves the row into the time window that
                // getUserTemperatureMonitorByBeginDate matches.
                updateBuilder.updateColumnValue("syn_flag", synFlag);
                updateBuilder.updateColumnValue("update_date", System.currentTimeMillis());
                updateBuilder.where().idEq(UUID.fromString(monitorId));
                return 1 == updateBuilder.update();

            } catch (SQLException e) {
                Log.e(TAG, "---deleteUserTemperatureMonitorByMonitorId----", e);
            }
        }
        return false;
    }

    @Override
    public List<LHACUserTemperatureMonitor> getAllUserTemperatureMonitorDataWithUserId(String userId) {
        if (mInitialized) {
            try {

                // Returns the user's rows that are not deleted, newest begin_date first.
                return mLHACUserTemperatureMonitorDao.queryBuilder()
                        .orderBy("begin_date", false)
                        .where()
                        .eq("user_id", userId)
                        .and()
                        .eq("delete_flag", 0)
                        .query();
            } catch (SQLException e) {
                Log.e(TAG, "---getAllUserTemperatureMonitorDataWithUserId----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByLatestDate(long date, int currentPageCount, String userId) {
        if (mInitialized) {
            try {
                // Keeps only rows whose begin_date is strictly earlier than date. It returns every
                // match, newest first, with no row limit.
                return mLHACUserTemperatureMonitorDao.queryBuilder()
                        .orderBy("begin_date", false)
                        .where()
                        .lt("begin_date", date)
                        .and()
                        .eq("user_id", userId)
                        .and()
                        .eq("delete_flag", 0)
                        .query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserTemperatureMonitorByLatestDate----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByFurthestDate(long date, int currentPageCount, String userId) {
        if (mInitialized) {
            try {
                return mLHACUserTemperatureMonitorDao.queryBuilder()
                        .orderBy("begin_date", false)
                        .where()
                        .lt("begin_date", date)
                        .and()
                        .eq("user_id", userId)
                        .and()
                        .eq("delete_flag", 0)
                        .query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserTemperatureMonitorByLatestDate----", e);
            }
        }
        return null;
    }

    @Override
    public LHACUserTemperatureMonitor getUserTemperatureMonitorByMonitorId(String monitorId) {
        if (mInitialized) {
            try {
                // Returns null when no row has that id or when the row is soft-deleted.
                return mLHACUserTemperatureMonitorDao.queryBuilder().where().idEq(UUID.fromString(monitorId)).and().eq("delete_flag", 0).queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserTemperatureMonitorByMonitorId----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByBeginDate(long startTime, long endTime, String userId, int staus) {
        if (mInitialized) {
            try {
                // SQL BETWEEN includes both endpoints, so a row whose update_date equals startTime
                // or endTime is returned. Rows must also match the given syn_flag, and they come
                // oldest begin_date first.
                return mLHACUserTemperatureMonitorDao.queryBuilder()
                        .orderBy("begin_date", true)
                        .where()
                        .eq("delete_flag", 0)
                        .and()
                        .eq("user_id", userId)
                        .and()
                        .between("update_date", startTime, endTime)
                        .and()
                        .eq("syn_flag", staus)
                        .query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserTemperatureMonitorByBeginDate----", e);
            }
        }

        return null;
    }

    @Override
    public int countOf() {
        if (mInitialized) {
            try {
                // Counts every row in the table, for all users and including soft-deleted ones;
                // the long count is narrowed to int.
                return (int) mLHACUserTemperatureMonitorDao.countOf();
            } catch (SQLException e) {
                Log.e(TAG, "---countOf----", e);
            }
        }
        return -1;
    }

    @Override
    public LHACUserTemperatureMonitor findLastMonitor(String userId) {
        if (mInitialized) {
            try {
                // Has no delete_flag filter, so the newest row by create_date can be a
                // soft-deleted one.
                return mLHACUserTemperatureMonitorDao.queryBuilder().orderBy("create_date", false).where().eq("user_id", userId).queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "---findLastMonitor----", e);
            }
        }
        return null;
    }

    @Override
    public boolean clearAllData() {
        boolean result = false;
        if (!mInitialized) {
            return result;
        }
        try {
            // A DeleteBuilder with no where clause removes every row from the table. Because the
            // count is at least 0 on success, clearing an empty table still returns true.
            int count = mLHACUserTemperatureMonitorDao.deleteBuilder().delete();
            result = count >= 0;
        } catch (SQLException e) {
            Log.e(TAG, "---clearAllData----", e);
        }
        return result;
    }
}
