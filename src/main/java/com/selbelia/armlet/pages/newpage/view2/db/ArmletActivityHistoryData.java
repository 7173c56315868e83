/*
 * Holds one row of the history table as plain fields with getters and setters. It is Serializable,
 * so an instance can be put into an Intent or Bundle as it is.
 */
package com.selbelia.armlet.pages.newpage.view2.db;

import java.io.Serializable;

/**
 * Function:history表的数据模型
 */
public class ArmletActivityHistoryData implements Serializable {

    private int id;
    private int accountId;
    private int userId;
    //存在record_time列
    private long time;
    private int state;
    private int syncFlag;

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }
}
