package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;

import java.util.List;

/**
 * 体温仪信息管理类
 */
public interface LHLSUserTemperatureMonitor extends LHLocalStorageSingleBase {
    /**
     * 插入体温仪信息
     *
     * @param mode
     */
    boolean createUserTemperatureMonitor(LHACUserTemperatureMonitor mode);

    /**
     * 更新体温仪信息
     *
     * @param newMonitor
     */
    boolean updateUserTemperatureMonitor(LHACUserTemperatureMonitor newMonitor);

    /**
     * 删除体温仪信息
     *
     * @param monitorId
     * @param userId
     */

    boolean deleteUserTemperatureMonitorByMonitorId(String monitorId, String userId);

    /**
     * 修改同步信息
     *
     * @param monitorId
     * @param synFlag
     */
    boolean updateUserTemperatureMonitorByMonitorId(String monitorId, int synFlag);

    /**
     * 根据userId获得用户的所有体温仪信息
     *
     * @param userId
     */
    List<LHACUserTemperatureMonitor> getAllUserTemperatureMonitorDataWithUserId(String userId);


    /**
     * 获取两个时间之间的体温仪信息
     *
     * @param beginDate 开始时间
     * @param endDate   结束时间
     * @param synFlag   同步标记(0未同步)
     * @return List<LHACUserTemperatureMonitor>
     */
    List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByBeginDate(long beginDate, long endDate, String userId, int synFlag);


    /**
     * 根据时间获取限定数量的前数据，用于界面上拉加载更多
     *
     * @param furthestDate 最早时间
     * @param size         限定数量
     * @return 数据库查询结果
     */
    List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByFurthestDate(long furthestDate, int size, String userId);


    /**
     * 根据时间获取最新的数据，用于界面第一次显示
     *
     * @param latestDate 最新时间
     * @param size       限定数量
     * @return 数据库查询结果
     */
    List<LHACUserTemperatureMonitor> getUserTemperatureMonitorByLatestDate(long latestDate, int size, String userId);

    /**
     * 根据体温仪ID获取数据
     *
     * @param markId 体温仪ID
     * @return 数据库查询结果
     */
    LHACUserTemperatureMonitor getUserTemperatureMonitorByMonitorId(String markId);

    /**
     * 获取用户最后一条体温仪信息
     */
    LHACUserTemperatureMonitor findLastMonitor(String userId);
}
