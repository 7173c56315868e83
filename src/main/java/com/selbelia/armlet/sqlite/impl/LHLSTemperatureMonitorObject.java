package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.core.TemperatureMonitorObject;

/**
 * LH TemperatureMonitorObject 操作 接口
 * 
 */
public interface LHLSTemperatureMonitorObject extends LHLocalStorageSingleBase {

	/**
	 * 插入数据
	 * 
	 * @param mode
	 * @return
	 */
	public boolean insertTemperatureMonitor(TemperatureMonitorObject mode);

	/**
	 * 更新单条数据
	 * 
	 * @param mode
	 * @return
	 */
	public boolean updateNewTemperatureMonitor(TemperatureMonitorObject mode);

	/**
	 * 删除单条数据
	 * 
	 * @return
	 */
	public boolean deleteTemperatureMonitorByUserId(String userId);

	/**
	 * 获取 单条数据
	 * 
	 * @return
	 */
	public TemperatureMonitorObject getTemperatureMonitorByUserId(String userId);

}
