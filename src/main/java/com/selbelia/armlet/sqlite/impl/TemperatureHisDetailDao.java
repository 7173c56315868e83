package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.TemperatureHisDetail;

import java.util.List;

/**
 * Interval reads either return every row or thin them by time so the count stays near
 * expectedCount.
 */
public interface TemperatureHisDetailDao extends LHLocalStorageSingleBase {
    /**
     * 创建历史体温数据
     *
     * @param item 历史体温
     * @return true:创建成功 false:失败
     */
    boolean createTemperatureHisDetail(TemperatureHisDetail item);

    /**
     * 更新历史体温数据
     *
     * @param item 历史体温
     * @return true:更新成功 false:更新失败
     */
    boolean updateTemperatureHisDetail(TemperatureHisDetail item);

    /***
     * 根据用户id和时间区间获取区间内的历史体温数据
     * @param userId 用户id
     * @param begin 起始时间
     * @param end 结束时间
     * @param expectedCount 期望获取数量，若区间内的数量小于期望数量。则获取全部
     * @return 区间内的历史体温数据
     */
    List<TemperatureHisDetail> queryTemperatureHistoriesByInterval(String userId, long begin, long end, int expectedCount);
}
