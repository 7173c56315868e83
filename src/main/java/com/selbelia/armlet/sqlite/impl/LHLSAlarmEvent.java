package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.AlarmEvent;

import java.util.List;

/**
 * This interface does not extend LHLocalStorageSingleBase. Ids are passed as strings and parsed
 * into UUIDs by the implementation.
 */
public interface LHLSAlarmEvent {

	/**
	 * 插入
	 * 
	 * @param event
	 * @return
	 */
	public boolean create(AlarmEvent event);

	/**
	 * 更新
	 * 
	 * @param event
	 * @return
	 */
	public boolean update(AlarmEvent event);

	/**
	 * 查询
	 * 
	 * @param id
	 * @return
	 */
	public AlarmEvent queryAlarmById(String id);

	/**
	 * 查询
	 * 
	 * @return
	 */
	public List<AlarmEvent> queryAllAlarmEvent();

	/**
	 * 删除
	 * 
	 * @param eventId
	 * @return
	 */
	public boolean deleteAlarmEventById(String eventId);

}
