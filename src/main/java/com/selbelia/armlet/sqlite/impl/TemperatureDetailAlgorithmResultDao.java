package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;

import java.util.List;

/**
 * Interval reads either return every row or thin them by time so the count stays near
 * expectedCount.
 */
public interface TemperatureDetailAlgorithmResultDao extends LHLocalStorageSingleBase {
    boolean createTemperatureDetailAlgorithmResult(TemperatureDetailAlgorithmResult item);

    /***
     * 根据用户id和时间区间获取区间内的算法数据
     * @param userId 用户id
     * @param begin 起始时间
     * @param end 结束时间
     * @param expectedCount 期望获取数量，若区间内的数量小于期望数量。则获取全部
     * @return 区间内的算法数据
     */
    List<TemperatureDetailAlgorithmResult> queryTemperatureDetailAlgorithmResultByInterval(String userId, long begin, long end, int expectedCount);
}
