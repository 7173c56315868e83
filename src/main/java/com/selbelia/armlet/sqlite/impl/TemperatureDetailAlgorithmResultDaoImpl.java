/*
 * Stores algorithm result rows and reads back one user's rows for a time range, thinning them when
 * there are too many. The query first counts rows whose create_date lies strictly between begin
 * and end. If there are fewer than expectedCount it returns them all. Otherwise it streams them in
 * ascending create_date order and keeps roughly one row per time step.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.utils.HLog;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class TemperatureDetailAlgorithmResultDaoImpl extends LHLocalStorageSingleBaseImpl implements TemperatureDetailAlgorithmResultDao {
    private static final String TAG = "TemperatureDetailAlgorithmResultDaoImpl";
    Dao<TemperatureDetailAlgorithmResult, UUID> mDao;


    public TemperatureDetailAlgorithmResultDaoImpl() {
        try {
            mDao = mOrmLiteSqliteOpenHelper.getDao(TemperatureDetailAlgorithmResult.class);
            mInitialized = true;
        } catch (SQLException e) {
            mInitialized = false;
            HLog.e(TAG, "-----TemperatureDetailAlgorithmResultDaoImpl.init-----");
        }

    }

    @Override
    public boolean createTemperatureDetailAlgorithmResult(TemperatureDetailAlgorithmResult item) {
        try {
            return 1 == mDao.create(item);
        } catch (Exception ex) {
            HLog.e(TAG, "createTemperatureDetailAlgorithmResult", ex);
        }
        return false;
    }

    @Override
    public List<TemperatureDetailAlgorithmResult> queryTemperatureDetailAlgorithmResultByInterval(String userId, long begin, long end, int expectedCount) {
        try {
            // countOfInterval returns -1 on failure, and -1 is below any expectedCount of 0 or
            // more, so a failed count falls back to the unthinned query.
            int countOfInterval = countOfInterval(userId, begin, end);
            if (countOfInterval < expectedCount) {
                return mDao.queryBuilder()
                        .orderBy("create_date", true)
                        .where()
                        .eq("user_id", userId)
                        .and()
                        .gt("create_date", begin)
                        .and()
                        .lt("create_date", end)
                        .query();
            } else {
                // 按时间间隔抽样，使结果数量接近期望数量
                long itemInterval = Math.round((end - begin) / (expectedCount * 1.0f));
                // Example: begin 1,000, end 601,000 and expectedCount 10 give 600,000 / 10.0f =
                // 60,000. The float division goes through Math.round(float), so the step is an int
                // widened to long.
                LinkedList<TemperatureDetailAlgorithmResult> items = new LinkedList<>();
                QueryBuilder<TemperatureDetailAlgorithmResult, UUID> builder = mDao.queryBuilder().orderBy("create_date", true);
                builder.where()
                        .eq("user_id", userId)
                        .and()
                        .lt("create_date", end)
                        .and()
                        .gt("create_date", begin);
                // The iterator reads rows one at a time, so the whole range is not loaded into
                // memory.
                CloseableIterator<TemperatureDetailAlgorithmResult> iterator = mDao.iterator(builder.prepare());
                while (iterator.hasNext()) {
                    TemperatureDetailAlgorithmResult item = iterator.next();
                    if (items.isEmpty()) {
                        items.add(item);
                    } else {
                        TemperatureDetailAlgorithmResult lastItem = items.getLast();
                        // The gap is measured from the last kept row, not the last row seen. With
                        // a step of 60,000, rows at 10,000, 50,000, 80,000 and 130,000 keep 10,000
                        // and 80,000 only. The result can therefore have fewer rows than
                        // expectedCount.
                        if (item.getCreateDate() - lastItem.getCreateDate() > itemInterval) {
                            items.add(item);
                        }
                    }
                }
                return items;
            }
        } catch (Exception ex) {
            HLog.e(TAG, "queryTemperatureDetailAlgorithmResultByInterval", ex);
            // Any exception, including one from the count or iteration, yields null rather than an
            // empty list.
            return null;
        }
    }

    private int countOfInterval(String userId, long begin, long end) {
        int count = -1;
        try {
            // The count uses the same exclusive bounds as both queries, so the branch it picks
            // matches the rows that are then read.
            count = (int) mDao.queryBuilder()
                    .where()
                    .eq("user_id", userId)
                    .and()
                    .gt("create_date", begin)
                    .and()
                    .lt("create_date", end)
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
