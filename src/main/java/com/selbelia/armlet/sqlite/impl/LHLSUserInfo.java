/*
 * Declares the user-record store, with lookups by user id, by account id, of all records and of a
 * default record, alongside the shared operations of LHLocalStorageSingleBase.
 */
package com.selbelia.armlet.sqlite.impl;

import com.selbelia.armlet.entities.LHACUserInfo;

import java.util.List;

/**
 * 用户信息管理类
 */
public interface LHLSUserInfo extends LHLocalStorageSingleBase {
    boolean insertUserInfo(LHACUserInfo mode);

    boolean updateNewUserInfo(LHACUserInfo newMode);

    boolean deleteUserInfoByUserId(String userId);

    LHACUserInfo getUserInfoByUserId(String userId);

    List<LHACUserInfo> getAllUserInfoData();

    List<LHACUserInfo> getUserInfoByAccountId(String accountId);

    LHACUserInfo getDefaultUserInfoData();

}
