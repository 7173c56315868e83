/*
 * Defines a record that ORMLite stores as a table row and Gson maps to JSON, using the same
 * snake_case key for each column and JSON field. Each row holds a user id, a begin and end date,
 * an integer result, delete and sync flags, create and update dates, and a token string. Callers
 * fill it through the setters. The id has no setter, so only ORMLite or Gson assigns it.
 */
package com.selbelia.armlet.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;

public class TemperatureHistory {
    @SerializedName("temperature_his_id")
    @DatabaseField(columnName = "temperature_his_id", generatedId = true)
    private UUID mTemperatureHisId;

    @SerializedName("user_id")
    @DatabaseField(columnName = "user_id")
    private String mUserId;

    @SerializedName("begin_date")
    @DatabaseField(columnName = "begin_date")
    private long mBeginDate;

    @SerializedName("end_date")
    @DatabaseField(columnName = "end_date")
    private long mEndDate;

    @SerializedName("his_res")
    @DatabaseField(columnName = "his_res")
    private int mHisRes;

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

    @SerializedName("lh_token")
    @DatabaseField(columnName = "lh_token")
    private String mLhToken;

    public String getTemperatureHisId() {
        // Returns the UUID in text form, and throws NullPointerException while the id is still
        // null, for example on an object built in code before its row is created.
        return mTemperatureHisId.toString();
    }

    public String getUserId() {
        return mUserId;
    }

    public long getBeginDate() {
        return mBeginDate;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public int getHisRes() {
        return mHisRes;
    }

    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    public int getSyncFlag() {
        return mSyncFlag;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public long getUpdateDate() {
        return mUpdateDate;
    }

    public String getLhToken() {
        return mLhToken;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setBeginDate(long beginDate) {
        mBeginDate = beginDate;
    }

    public void setEndDate(long endDate) {
        mEndDate = endDate;
    }

    public void setHisRes(int hisRes) {
        mHisRes = hisRes;
    }

    public void setDeleteFlag(int deleteFlag) {
        mDeleteFlag = deleteFlag;
    }

    public void setSyncFlag(int syncFlag) {
        mSyncFlag = syncFlag;
    }

    public void setCreateDate(long createDate) {
        mCreateDate = createDate;
    }

    public void setUpdateDate(long updateDate) {
        mUpdateDate = updateDate;
    }

    public void setLhToken(String lhToken) {
        mLhToken = lhToken;
    }
}
