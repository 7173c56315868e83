package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACTempPoint;

import java.util.List;

/**
 * DAO for LHACTempPoint rows. Deletion removes points strictly older than the given datetime, and
 * listing returns the newest first.
 */
public interface LHACTempPointDao extends LHLocalStorageSingleBase {

	/**
	 * 创建温度点数据
	 * 
	 * @param tp
	 * @return
	 */
	public boolean createTempPoint(LHACTempPoint tp);

	/**
	 * 清除DB中的数据 <br>
	 * 只清除 datetime之前的数据
	 * 
	 * @param datetime
	 * @return
	 */
	public int deleteTempPointByLargeDateTime(long datetime);

	/**
	 * 降序列出所有温度点数据
	 * 
	 * @return
	 */
	public List<LHACTempPoint> findAllTempPointsDesc();

}
