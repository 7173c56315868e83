/*
 * Describes one timestamped row of three integer temperature values, A, B and C, tied to a monitor
 * id. ORMLite persists it and Gson exchanges it as JSON under the same snake_case names. It also
 * carries delete and sync flags and create and update dates. Unlike TemperatureHistory, its id
 * getter hands back the UUID itself rather than its text. The caller sets everything but the id,
 * which comes from ORMLite on create or from Gson.
 */
package com.selbelia.armlet.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

public class UserTemperatureMonitorDetail {
    @SerializedName("temperature_monitor_detail_id")
    @DatabaseField(columnName = "temperature_monitor_detail_id", generatedId = true)
    private UUID mUserTemperatureMonitorDetailId;

    @SerializedName("monitor_id")
    @DatabaseField(columnName = "monitor_id")
    private String mMonitorId;

    @SerializedName("temperature_date")
    @DatabaseField(columnName = "temperature_date")
    private long mTemperatureDate;

    /**
     * The JSON keys keep the capital A, B and C exactly, since Gson matches field names
     * case-sensitively.
     */
    @SerializedName("temperature_A")
    @DatabaseField(columnName = "temperature_A")
    private int mTemperatureA;

    @SerializedName("temperature_B")
    @DatabaseField(columnName = "temperature_B")
    private int mTemperatureB;

    @SerializedName("temperature_C")
    @DatabaseField(columnName = "temperature_C")
    private int mTemperatureC;

    @SerializedName("delete_flag")
    @DatabaseField(columnName = "delete_flag")
    private int mDeleteFlag;

    @SerializedName("sync_flag")
    @DatabaseField(columnName = "sync_flag")
    private int mSyncFlag;

    @SerializedName("create_date")
    @DatabaseField(columnName = "create_date")
    private long mCreateDate;

    @SerializedName("update_date")
    @DatabaseField(columnName = "update_date")
    private long mUpdateDate;

    public UUID getUserTemperatureMonitorDetailId() {
        // May return null for an entity built in code and not yet stored, so callers comparing ids
        // should check for null first.
        return mUserTemperatureMonitorDetailId;
    }

    public String getMonitorId() {
        return mMonitorId;
    }

    public void setMonitorId(String monitorId) {
        mMonitorId = monitorId;
    }

    public long getTemperatureDate() {
        return mTemperatureDate;
    }

    public void setTemperatureDate(long temperatureDate) {
        mTemperatureDate = temperatureDate;
    }

    public int getTemperatureA() {
        return mTemperatureA;
    }

    public void setTemperatureA(int temperatureA) {
        mTemperatureA = temperatureA;
    }

    public int getTemperatureB() {
        return mTemperatureB;
    }

    public void setTemperatureB(int temperatureB) {
        mTemperatureB = temperatureB;
    }

    public int getTemperatureC() {
        return mTemperatureC;
    }

    public void setTemperatureC(int temperatureC) {
        mTemperatureC = temperatureC;
    }

    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        mDeleteFlag = deleteFlag;
    }

    public int getSyncFlag() {
        return mSyncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        mSyncFlag = syncFlag;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(long createDate) {
        mCreateDate = createDate;
    }

    public long getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(long updateDate) {
        mUpdateDate = updateDate;
    }
}
