/*
 * A Serializable holder for one row of the record table, whose fields mirror its columns, so an
 * instance can be put in an Intent or Bundle. The history adapter reads start_time from it for
 * both the date label and the event lookup.
 */
package com.selbelia.armlet.pages.newpage.view2.db;

import java.io.Serializable;

/**
 * Function:record表的数据模型
 */
public class ArmletRecordTableData implements Serializable {

    /**
     * Matches the table's autoincrement _id primary key.
     */
    private int id;
    //用户id
    private int accountId;
    //子帐号id
    private int userId;
    //开始时间
    private long start_time;
    //结束时间
    private long end_time;
    //体温A
    private int temperatureA;
    //体温B
    private int temperatureB;
    //体温C
    private int temperatureC;
    //心率
    private int heart;
    /**
     * Kept as a long to match the LONG record_time column.
     */
    private long record_time;
    private int syncFlag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    /**
     * The adapter passes this value to SimpleDateFormat.format, which reads a Number as epoch
     * milliseconds. The same value is the key used to look up events.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * The temperature fields are ints that match the INTEGER columns temperatureA to temperatureC.
     */
    public int getTemperatureA() {
        return temperatureA;
    }

    public void setTemperatureA(int temperatureA) {
        this.temperatureA = temperatureA;
    }

    public int getTemperatureB() {
        return temperatureB;
    }

    public void setTemperatureB(int temperatureB) {
        this.temperatureB = temperatureB;
    }

    public int getTemperatureC() {
        return temperatureC;
    }

    public void setTemperatureC(int temperatureC) {
        this.temperatureC = temperatureC;
    }

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }
}
