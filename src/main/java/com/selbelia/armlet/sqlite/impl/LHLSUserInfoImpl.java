/*
 * Manages LHACUserInfo rows keyed by UUID through an OrmLite DAO fetched in the constructor.
 * Deleting by user id is logical: it sets delete_flag to 1, and every read filters on delete_flag
 * = 0, so flagged rows stay in the table but vanish from lookups. Only clearAllData removes rows
 * physically. Methods guarded by mInitialized return false, null or -1 when the DAO could not be
 * obtained or a query throws SQLException, and they log the error instead of rethrowing it.
 */
package com.selbelia.armlet.sqlite.impl;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selbelia.armlet.entities.LHACUserInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

/**
 * 用户信息管理类
 */
public class LHLSUserInfoImpl extends LHLocalStorageSingleBaseImpl implements LHLSUserInfo {

    private static final String TAG = LHLSUserInfoImpl.class.getSimpleName();
    /**
     * The primary key is a UUID, so String ids from callers are parsed with UUID.fromString before
     * matching.
     */
    private Dao<LHACUserInfo, UUID> mLHACUserInfos;

    public LHLSUserInfoImpl() {
        try {
            this.mLHACUserInfos = mOrmLiteSqliteOpenHelper.getDao(LHACUserInfo.class);
        } catch (SQLException e) {
            Log.e(TAG, "---init----", e);
            mInitialized = false;
        }
    }

    @Override
    public boolean insertUserInfo(LHACUserInfo mode) {
        if (mInitialized) {
            try {
                int result = mLHACUserInfos.create(mode);
                // One created row means success; any other count is reported as false.
                return result == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---insertUserInfo----", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateNewUserInfo(LHACUserInfo mode) {
        if (mInitialized) {
            try {
                int result = mLHACUserInfos.update(mode);
                return result == 1;
            } catch (SQLException e) {
                Log.e(TAG, "---updateNewUserInfo----", e);
            }
        }
        return false;

    }

    /**
     * 逻辑删除：只将 delete_flag 置为 1
     */
    @Override
    public boolean deleteUserInfoByUserId(String userId) {
        if (mInitialized) {
            try {
                UpdateBuilder<LHACUserInfo, UUID> lhacUserInfoStringUpdateBuilder = mLHACUserInfos.updateBuilder();
                // A userId that is not a UUID string makes UUID.fromString throw
                // IllegalArgumentException, which the SQLException handler does not catch, so it
                // reaches the caller.
                lhacUserInfoStringUpdateBuilder.where().idEq(UUID.fromString(userId));
                lhacUserInfoStringUpdateBuilder.updateColumnValue("delete_flag", 1);
                int count = lhacUserInfoStringUpdateBuilder.update();
                // Exactly one flagged row is success; an unknown id updates nothing and returns
                // false.
                return 1 == count;
            } catch (SQLException e) {
                Log.e(TAG, "---deleteUserInfoByUserId----", e);
            }
        }
        return false;
    }

    @Override
    public LHACUserInfo getUserInfoByUserId(String userId) {
        if (mInitialized) {
            try {
                // Returns null both for an unknown id and for a user whose delete_flag is already
                // 1.
                return mLHACUserInfos.queryBuilder()
                        .where().idEq(UUID.fromString(userId))
                        .and().eq("delete_flag", 0).queryForFirst();
            } catch (SQLException e) {
                Log.e(TAG, "---getUserInfoByUserId----", e);
            }
        }
        return null;
    }

    @Override
    public List<LHACUserInfo> getAllUserInfoData() {
        if (mInitialized) {
            try {
                // Newest update_date comes first and flagged rows are excluded; null, not an empty
                // list, signals a failure.
                return mLHACUserInfos.queryBuilder().orderBy("update_date", false).where().eq(
                        "delete_flag", 0).query();
            } catch (SQLException e) {
                Log.e(TAG, "---getAllUserInfoData----", e);
            }
        }
        return null;
    }

    @Override
    public LHACUserInfo getDefaultUserInfoData() {
        LHACUserInfo data = null;
        try {
            // Picks the first non-deleted row whose user_name is "guest", or null when none exists
            // or the query fails.
            data = mLHACUserInfos.queryBuilder()
                    .where().eq(
                            "user_name",
                            "guest").and().eq("delete_flag", 0).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "---getDefaultUserInfoData----", e);
        }
        return data;
    }

    @Override
    public int countOf() {
        if (mInitialized) {
            try {
                return (int) mLHACUserInfos.countOf();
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
            // A DeleteBuilder with no where clause removes every row, including logically deleted
            // ones.
            int count = mLHACUserInfos.deleteBuilder().delete();
            result = count >= 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public List<LHACUserInfo> getUserInfoByAccountId(String accountId) {
        if (mInitialized) {
            try {
                // Uses the same ordering and delete filter as getAllUserInfoData, narrowed to one
                // account_id.
                return mLHACUserInfos.queryBuilder().orderBy("update_date", false).where().eq(
                        "delete_flag", 0).and().eq("account_id", accountId).query();
            } catch (SQLException e) {
                Log.e(TAG, "---getAllUserInfoData----", e);
            }
        }
        return null;
    }
}
