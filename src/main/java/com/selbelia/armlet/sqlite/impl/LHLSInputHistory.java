/*
 * Declares storage operations for input history records: inserting one and reading them all back.
 */
package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.core.InputHistory;

import java.util.List;

/**
 * LH InputHistory操作 接口
 * 
 */
public interface LHLSInputHistory extends LHLocalStorageSingleBase {

	/**
	 * 插入数据
	 * 
	 * @param inputHistory
	 */
	public void insertInputHistory(InputHistory inputHistory);

	public List<InputHistory> getAllInputHistories();
}
