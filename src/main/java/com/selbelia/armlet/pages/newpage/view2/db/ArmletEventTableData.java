/*
 * Holds one row of the event table: the member it belongs to, the start time of the record it
 * falls in, its type and when it happened. ArmletEventDetailAdapter reads event_type to pick the
 * icon and label, and reads record_time as milliseconds for the time it shows.
 */
package com.selbelia.armlet.pages.newpage.view2.db;

import java.io.Serializable;

/**
 * Function:event表的数据模型
 */
public class ArmletEventTableData implements Serializable {

    private int id;
    private int accountId;
    private int userId;
    //所属记录的开始时间
    private long start_time;
    //1 运动 2 睡眠
    private int event_type;
    /**
     * Milliseconds since the epoch; the detail adapter shows it as hours and minutes.
     */
    private long record_time;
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * Besides the two types named at the field, the detail adapter also draws types 3 and 4.
     */
    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public long getRecord_time() {
        return record_time;
    }

    public void setRecord_time(long record_time) {
        this.record_time = record_time;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }
}
