package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.TemperatureHistory;

/**
 * This interface does not extend LHLocalStorageSingleBase, so implementations need no countOf or
 * clearAllData.
 */
public interface TemperatureHistoryDao {
    /**
     * 创建历史体温
     *
     * @param item 历史体温
     * @return true:创建成功 false:失败
     */
    boolean createTemperatureHistory(TemperatureHistory item);

    /**
     * 更新历史体温
     *
     * @param item 历史体温
     * @return true:更新成功 false:更新失败
     */
    boolean updateTemperatureHistory(TemperatureHistory item);
}
