package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACAccountLoginHis;

import java.util.List;

/**
 * LHACAccountLoginHis操作 接口
 */
public interface LHLSAccountLoginHis extends LHLocalStorageSingleBase {
	
	/**
	 * 登录过用户信息
	 * @param mode
	 * @return
	 */
	public boolean insertAccountLoginHis(LHACAccountLoginHis mode);
	
	/**
	 * Returns null rather than an empty list when the store is not initialized or the query fails.
	 */
	public List<LHACAccountLoginHis> getAllAccountLoginHis();

	/**
	 * 获取限定数量的历史信息记录
	 * 
	 * @param limit
	 * @return
	 */
	public List<LHACAccountLoginHis> getAccountLoginHisByLimit(int limit);

	/**
	 * 通过 账号ID 获取登录历史信息
	 * 
	 * @param accountId
	 * @return
	 */
	public LHACAccountLoginHis getAccountLoginHisByAccountId(String accountId);

}
