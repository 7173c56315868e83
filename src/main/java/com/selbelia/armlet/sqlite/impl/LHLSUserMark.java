package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACUserMark;

import java.util.List;

/**
 * 用户标记信息管理类
 */
public interface LHLSUserMark  extends LHLocalStorageSingleBase {
    /**
     * 插入用户标记信息
     *
     * @param mode
     */
    boolean insertUserMark(LHACUserMark mode);

    /**
     * 更新用户标记信息
     *
     * @param mode
     */
    boolean updateNewUserMark(LHACUserMark mode);

    /**
     * 删除用户标记信息
     *
     * @param markId
     * @param userId
     */

    boolean deleteUserMarkByMarkId(String markId, String userId);

    /**
     * 修改同步信息
     *
     * @param markId
     * @param synFlag
     */
    boolean updateUserMarkByMarkId(String markId, int synFlag);

    /**
     * 根据userId获得用户的所有标记信息
     *
     * @param userId
     */
    List<LHACUserMark> getAllUserMarkDataWithUserId(String userId);

    /**
     * 获取两个时间之间的标记信息(主要查询最前面的数据)
     *
     * @param beginDate 开始时间
     * @param endDate   结束时间
     * @return List<LHACUserMark>
     */
    List<LHACUserMark> getUserMarkModeByFurthestDate(long beginDate, long endDate, String userId);

    /**
     * 获取两个时间之间的标记信息 (主要查询最后面的数据)
     *
     * @param beginDate 开始时间
     * @param endDate   结束时间
     * @return List<LHACUserMark>
     */
    List<LHACUserMark> getUserMarkModeByLatestDate(long beginDate, long endDate, String userId);

    /**
     * 获取两个时间之间的标记信息 (主要查询最前面的数据)
     *
     * @param beginDate 开始时间
     * @param endDate   结束时间
     * @param synFlag   同步标记(0未同步)
     * @return List<LHACUserMark>
     */
    List<LHACUserMark> getUserMarkModeByBeginDate(long beginDate, long endDate, String userId, int synFlag);


    /**
     * 根据时间获取限定数量的前数据，用于界面上拉加载更多
     *
     * @param furthestDate 最早时间
     * @param size         限定数量
     * @return 数据库查询结果
     */
    List<LHACUserMark> getUserMarkByFurthestDate(long furthestDate, int size, String userId);


    /**
     * 根据时间获取最新的数据，用于界面第一次显示
     *
     * @param latestDate 最新时间
     * @param size       限定数量
     * @return 数据库查询结果
     */
    List<LHACUserMark> getUserMarkByLatestDate(long latestDate, int size, String userId);

    /**
     * 根据MarkId获取数据
     *
     * @param markId 标记ID
     * @return 数据库查询结果
     */
    LHACUserMark getUserMarkByMarkId(String markId);


}
