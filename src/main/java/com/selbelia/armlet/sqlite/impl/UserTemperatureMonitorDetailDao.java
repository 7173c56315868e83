package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.UserTemperatureMonitorDetail;

/**
 * Detail lookups for a monitor. Counts return -1 on failure, and the delta parameter is ignored.
 */
public interface UserTemperatureMonitorDetailDao extends LHLocalStorageSingleBase {
    /***
     * 查询监测详细监测数据条目数
     * @param monitorId 监测ID
     * @return 条目数，失败时返回-1
     */
    int countOf(String monitorId);

    /**
     * 查询下一条监测数据（按照create_date升序排列，找到detail之后的一条数据）
     * @param detail 当前监测详细数据
     * @param delta 未使用
     * @return 下一条数据
     */
    UserTemperatureMonitorDetail findNextDetail(UserTemperatureMonitorDetail detail, long delta);
}
