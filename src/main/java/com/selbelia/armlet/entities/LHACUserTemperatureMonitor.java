/*
 * ORMLite entity of the user_temperature_monitor table. It holds one session of the user named by
 * userId, with begin and end times, the encoded point list, delete and sync flags, create and
 * update times and a location. The monitor id is a UUID that the accessor returns as a string, and
 * userId is held as plain text.
 */
package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * One monitoring session of a user, stored as a row by ORMLite. The point list holds
 * "hundredths/yyyy-MM-dd HH:mm:ss" entries, each followed by a comma.
 */
@DatabaseTable(tableName = "user_temperature_monitor")
public class LHACUserTemperatureMonitor {
    /**
     * There is no setter, so this is filled by ORMLite: generated as a random UUID when a row is
     * created with it null, or read back from the table.
     */
    @DatabaseField(columnName = "monitor_id", generatedId = true)
    private UUID monitorId;

    @DatabaseField(columnName = "user_id")
    private String userId;

    /**
     * Begin and end are plain longs; nothing here keeps end at or after begin.
     */
    @DatabaseField(columnName = "begin_date")
    private long beginDate;

    @DatabaseField(columnName = "end_date")
    private long endDate;

    /**
     * Stored as one text column, so adding a point means rewriting the whole string through
     * setMonitorPointList.
     */
    @DatabaseField(columnName = "monitor_point_list")
    private String monitorPointList;

    @DatabaseField(columnName = "delete_flag")
    private int deleteFlag;

    @DatabaseField(columnName = "syn_flag")
    private int synFlag;

    @DatabaseField(columnName = "create_date")
    private long createDate;

    @DatabaseField(columnName = "update_date")
    private long updateDate;

    /**
     * Coordinates stay 0.0 until set.
     */
    @DatabaseField(columnName = "longitude")
    private double longitude;

    @DatabaseField(columnName = "latitude")
    private double latitude;

    /**
     * Returns null while no id has been generated or set.
     */
    public String getMonitorId() {
        if (monitorId == null)
            return null;
        return monitorId.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getMonitorPointList() {
        return monitorPointList;
    }

    public void setMonitorPointList(String monitorPointList) {
        this.monitorPointList = monitorPointList;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setSynFlag(int synFlag) {
        this.synFlag = synFlag;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
