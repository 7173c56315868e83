package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACAccountInfo;

import java.util.List;

/**
 * LHACAccountInfo 操作 接口
 * 
 */
public interface LHLSAccountInfo extends LHLocalStorageSingleBase {

	/**
	 * 登录过用户信息
	 * 
	 * @param mode
	 * @return
	 */
	public boolean insertAccountInfo(LHACAccountInfo mode);

	/**
	 * Returns null rather than an empty list when the store is not initialized or the query fails.
	 */
	public List<LHACAccountInfo> getAllAccountInfo();

	/**
	 * 获取限定数量的账号信息
	 * 
	 * @param limit
	 * @return
	 */
	public List<LHACAccountInfo> getAccountInfoByLimit(int limit);

	/**
	 * 通过 账号ID 获取账号信息
	 * 
	 * @param accountName
	 * @return
	 */
	public LHACAccountInfo getAccountInfoByAccountId(String accountName);

}
