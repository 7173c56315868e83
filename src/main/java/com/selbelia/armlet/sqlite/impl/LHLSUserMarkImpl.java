/*
 * Stores user marks as LHACUserMark rows keyed by UUID and serves them to paging screens and sync
 * code through an OrmLite DAO set up in the constructor. Deleting a mark sets delete_flag to 1 and
 * stamps update_date, and sync status lives in syn_flag. Reads therefore filter on delete_flag =
 * 0, and the sync query picks rows whose syn_flag is 0. Paging queries sort by mark_date
 * descending with a row limit, while range queries sort ascending. Failures, including an
 * unavailable DAO, are logged and turned into false, null or -1.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selbelia.armlet.entities.LHACUserMark;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * 用户标记信息管理类
 */
public class LHLSUserMarkImpl extends LHLocalStorageSingleBaseImpl implements LHLSUserMark {

    private static final String TAG = LHLSUserMarkImpl.class.getSimpleName();
    /**
     * Null when getDao failed; the mInitialized check in each method guards every use.
     */
    private Dao<LHACUserMark, UUID> mLHACUserMarks;

    public LHLSUserMarkImpl() {
        try {
            this.mLHACUserMarks = mOrmLiteSqliteOpenHelper.getDao(LHACUserMark.class);
        } catch (SQLException e) {
            Log.e(TAG, "---init----", e);
            mInitialized =false;
        }
    }

    @Override
    public boolean insertUserMark(LHACUserMark mode) {
        if (mInitialized) {
            try {
                int result = mLHACUserMarks.create(mode);
                // create returns the inserted row count, and only 1 means success.
                return result == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---insertUserMark----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateNewUserMark(LHACUserMark mode) {
        if (mInitialized) {
            try {
                int result = mLHACUserMarks.update(mode);
                return result == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---updateNewUserMark----", e);
            }
        }
        return false;
    }

    @Override
    public boolean deleteUserMarkByMarkId(String markId, String userId) {
        if (mInitialized) {
            UpdateBuilder<LHACUserMark, UUID> lhacUserMarkStringUpdateBuilder = mLHACUserMarks.updateBuilder();
            try {
                // Both the UUID and the owning user_id must match, so a mark id that belongs to
                // another user updates nothing and the method returns false.
                lhacUserMarkStringUpdateBuilder.where().idEq(UUID.fromString(markId)).and().eq("user_id", userId);
                lhacUserMarkStringUpdateBuilder.updateColumnValue("delete_flag", 1);
                // update_date is set to the current time in epoch milliseconds together with the
                // flag, the same as updateUserMarkByMarkId does.
                lhacUserMarkStringUpdateBuilder.updateColumnValue("update_date", System.currentTimeMillis());

                int count = lhacUserMarkStringUpdateBuilder.update();
                return count == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---deleteUserMarkByMarkId----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateUserMarkByMarkId(String markId, int synFlag) {
        if (mInitialized) {
            UpdateBuilder<LHACUserMark, UUID> lhacUserMarkStringUpdateBuilder = mLHACUserMarks.updateBuilder();
            try {
                // Matches on the UUID only, with no user check; a markId that is not a UUID string
                // throws IllegalArgumentException, which escapes the SQLException handler.
                lhacUserMarkStringUpdateBuilder.where().idEq(UUID.fromString(markId));
                lhacUserMarkStringUpdateBuilder.updateColumnValue("syn_flag", synFlag);
                lhacUserMarkStringUpdateBuilder.updateColumnValue("update_date", System.currentTimeMillis());
                int count = lhacUserMarkStringUpdateBuilder.update();
                return count == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---deleteUserMarkByMarkId----", e);
            }
        }
        return false;
    }

    @Override
    public List<LHACUserMark> getAllUserMarkDataWithUserId(String userId) {
        if (mInitialized) {
            QueryBuilder<LHACUserMark, UUID> builder = mLHACUserMarks.queryBuilder();
            try {
                // Returns every non-deleted mark of the user, oldest mark_date first, with no
                // limit.
                return builder.orderBy("mark_date", true).where().eq("user_id", userId).and().eq
                        ("delete_flag", 0).query();
            } catch (SQLException e) {
                Log.e(TAG, "---getAllUserMarkDataWithUserId----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserMark> getUserMarkByLatestDate(long latestDate, int size, String userId) {
        if (mInitialized) {

            QueryBuilder<LHACUserMark, UUID> lhacUserMarkStringQueryBuilder = mLHACUserMarks.queryBuilder();
            try {
                // Takes the size marks with the highest mark_date among those whose update_date is
                // below latestDate; for example, size 20 returns at most 20 rows, newest mark
                // first. The cutoff compares update_date, while the ordering uses mark_date.
                lhacUserMarkStringQueryBuilder
                        .orderBy("mark_date", false)
                        .limit(Long.valueOf(size))
                        .where()
                        .eq("delete_flag", 0)
                        .and().eq("user_id", userId)
                        .and().lt("update_date", latestDate);
                return lhacUserMarkStringQueryBuilder.query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserMarkByLatestDate----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserMark> getUserMarkByFurthestDate(long furthestDate, int size, String userId) {
        if (mInitialized) {
            try {
                // Fetches the page before a cursor: marks with mark_date strictly below
                // furthestDate, newest first, at most size rows. Passing the oldest mark_date of
                // the current page as furthestDate returns the next page without repeating that
                // row.
                return mLHACUserMarks.queryBuilder().orderBy("mark_date", false).limit(Long.valueOf(size)).where().eq("user_id", userId)
                        .and().lt("mark_date", furthestDate).
                                and().eq("delete_flag", 0).query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserMarkByFurthestDate----", e);
            }
        }
        return null;
    }

    @Override
    public LHACUserMark getUserMarkByMarkId(String markId) {
        if (mInitialized) {
            try {
                return mLHACUserMarks.queryBuilder().where().
                        idEq(UUID.fromString(markId)).and().eq("delete_flag", 0).
                        queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserMarkByMarkId----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserMark> getUserMarkModeByLatestDate(long beginDate, long endDate, String userId) {
        if (mInitialized) {
            try {
                // SQL BETWEEN includes both ends, so marks stamped exactly at beginDate or endDate
                // are returned, oldest first.
                return mLHACUserMarks.queryBuilder().orderBy("mark_date", true).where().between("mark_date", beginDate, endDate)
                        .and().eq("user_id", userId).and().eq("delete_flag", 0).query();

            } catch (SQLException e) {
                Log.e(TAG, "---getUserMarkModeByLatestDate----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserMark> getUserMarkModeByFurthestDate(long beginDate, long endDate, String userId) {
        // Delegates to getUserMarkModeByLatestDate, so both methods return the same ascending
        // list.
        return getUserMarkModeByLatestDate(beginDate, endDate, userId);
    }

    @Override
    public List<LHACUserMark> getUserMarkModeByBeginDate(long beginDate, long endDate, String userId, int synFlag) {
        if (mInitialized) {
            try {
                // Selects the user's non-deleted marks in the inclusive mark_date range whose
                // syn_flag is 0, ordered by update_date ascending.
                return mLHACUserMarks.queryBuilder().orderBy("update_date", true).where().eq("user_id", userId).
                        and().eq("delete_flag", 0).
                        and().between("mark_date", beginDate, endDate).and().eq("syn_flag", 0)
                        .query();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserMarkModeByBeginDate----", e);
            }
        }
        return null;
    }

    @Override
    public int countOf() {
        if (mInitialized) {
            try {
                // -1 reports failure, distinct from 0 for an empty table; the count also includes
                // rows with delete_flag set to 1.
                return (int) mLHACUserMarks.countOf();
            } catch (SQLException e) {
                Log.e(TAG, "---countOf----", e);
            }
        }
        return -1;
    }


    @Override
    public boolean clearAllData() {
        boolean result = false;
        if (!mInitialized) {
            return result;
        }
        try {
            // Physically removes every mark row for every user; any delete that completes, even
            // one that removes zero rows, reports true.
            int count = mLHACUserMarks.deleteBuilder().delete();
            result = count >= 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
