/*
 * Stores history temperature detail rows and reads back one user's rows for a time range, thinning
 * them when there are too many. Create and update check mInitialized and return true only when
 * exactly one row is affected. The interval query counts rows with create_date from begin to end
 * inclusive. If there are fewer than expectedCount it returns them all. Otherwise it streams them
 * in ascending order and keeps a row only when it lies more than a fixed step after the last kept
 * row.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.selbelia.armlet.entities.TemperatureHisDetail;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TemperatureHisDetailDaoImpl extends LHLocalStorageSingleBaseImpl implements TemperatureHisDetailDao {
    private static final String TAG = "TemperatureHisDetailDao";
    private Dao<TemperatureHisDetail, UUID> mHisDetails;

    public TemperatureHisDetailDaoImpl() {

        // The local is assigned on both paths, and mInitialized is written once after the try. The
        // catch takes any Exception, not only SQLException.
        boolean initialized;
        try {
            mHisDetails = mOrmLiteSqliteOpenHelper.getDao(TemperatureHisDetail.class);
            initialized = true;
        } catch (Exception ex) {
            initialized = false;
            HLog.e(TAG, "--init--", ex);
        }
        mInitialized = initialized;
    }

    @Override
    public boolean createTemperatureHisDetail(TemperatureHisDetail item) {
        if (mInitialized) {
            try {
                return 1 == mHisDetails.create(item);
            } catch (SQLException e) {
                HLog.e(TAG, "createTemperatureHisDetail", e);
            }
        }
        return false;
    }

    @Override
    public boolean updateTemperatureHisDetail(TemperatureHisDetail item) {
        if (mInitialized) {
            try {

                // Writes the caller's object as given, matched by its id, without changing any of
                // its fields first.
                return 1 == mHisDetails.update(item);
            } catch (SQLException e) {
                HLog.e(TAG, "updateTemperatureDetail", e);
            }
        }
        return false;
    }

    @Override
    public List<TemperatureHisDetail> queryTemperatureHistoriesByInterval(String userId, long begin, long end, int expectedCount) {
        try {
            // A failed count returns -1, and -1 is below any expectedCount of 0 or more, so it
            // leads to the full query. A count equal to expectedCount goes to the thinning branch.
            int countOfInterval = countOfInterval(userId, begin, end);
            if (countOfInterval < expectedCount) {
                return mHisDetails.queryBuilder()
                        .orderBy("create_date", true)
                        .where()
                        .eq("user_id", userId)
                        .and()
                        .ge("create_date", begin)
                        .and()
                        .le("create_date", end)
                        .query();
            } else {
                // 按时间间隔抽样，使结果数量接近期望数量
                long itemInterval = Math.round((end - begin) / (expectedCount * 1.0f));
                // Example: begin 0, end 3,600,000 and expectedCount 60 give itemInterval 60,000.
                // The first row is always kept, then each row more than itemInterval after the
                // last kept one. This query uses inclusive bounds, as in countOfInterval.
                LinkedList<TemperatureHisDetail> items = new LinkedList<>();
                QueryBuilder<TemperatureHisDetail, UUID> builder = mHisDetails.queryBuilder().orderBy("create_date", true);
                builder.where()
                        .eq("user_id", userId)
                        .and()
                        .le("create_date", end)
                        .and()
                        .ge("create_date", begin);
                // Rows are read one at a time in ascending create_date order, which the gap check
                // below relies on.
                CloseableIterator<TemperatureHisDetail> iterator = mHisDetails.iterator(builder.prepare());
                while (iterator.hasNext()) {
                    TemperatureHisDetail item = iterator.next();
                    if (items.isEmpty()) {
                        items.add(item);
                    } else {
                        TemperatureHisDetail lastItem = items.getLast();
                        // Rows no more than itemInterval after the last kept row are dropped,
                        // whatever their own spacing, so the result can hold fewer than
                        // expectedCount rows.
                        if (item.getCreateDate() - lastItem.getCreateDate() > itemInterval) {
                            items.add(item);
                        }
                    }
                }
                return items;
            }
        } catch (Exception ex) {
            HLog.e(TAG, "queryTemperatureHistoriesByInterval", ex);
            // Any exception from the count, query or iteration yields null, not an empty list.
            return null;
        }
    }

    private int countOfInterval(String userId, long begin, long end) {
        int count = -1;
        try {
            // Uses the same user filter and inclusive bounds as both queries, so the count
            // describes the same rows they read.
            count = (int) mHisDetails.queryBuilder()
                    .where()
                    .eq("user_id", userId)
                    .and()
                    .ge("create_date", begin)
                    .and()
                    .le("create_date", end)
                    .countOf();
        } catch (Exception ex) {
            HLog.d(TAG, "countOfInterval", ex);
        }
        return count;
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
