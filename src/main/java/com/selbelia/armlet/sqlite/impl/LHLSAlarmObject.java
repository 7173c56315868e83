package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.core.LHACAlarmObject;

import java.util.List;

/**
* LH AlarmObject操作 接口
*
 */
public interface LHLSAlarmObject extends LHLocalStorageSingleBase {

	/**
	 * 插入数据
	 * @param mode
	 * @return
	 */
	public boolean insertAlarmObject(LHACAlarmObject mode);

	/**
	 * 更新单条数据
	 * @param mode
	 * @return
	 */
	public boolean updateNewAlarmObject(LHACAlarmObject mode);
	
	/**
	 * 删除单条数据
	 * @return
	 */
	public boolean deleteAlarmObjectByAlarmId(String alarmId, String userID);
	
	/**
	 * 获取 单条数据
	 * @return
	 */
	public LHACAlarmObject getAlarmObjectByAlarmId(String alarmId, String userID);

	/**
	 * 获取 所有 数据
	 * @return
	 */
	public List<LHACAlarmObject> getAllAlarmObjectWithUserId(String userID);

	/**
	 * 获取该用户已开启且报警值不低于给定温度的第一条报警
	 * @param temperature
	 * @return
	 */
	public LHACAlarmObject getAlarmObjectByTemperature(int temperature, String userID);

}
