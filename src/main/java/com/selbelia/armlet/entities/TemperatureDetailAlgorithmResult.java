/*
 * Holds the output of a temperature algorithm run for one temperature history record, stored by
 * ORMLite in user_temperature_detail_algorithm_result and read or written as JSON by Gson. Each
 * field's Gson name equals its column name, so the same keys appear in the table and in JSON. The
 * three-argument constructor copies identity, dates and flags from a TemperatureHisDetail and adds
 * the computed value and its confidence. The row's own UUID key is left for ORMLite to fill on
 * create.
 */
package com.selbelia.armlet.entities;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * 体温相关运算后结果存放表
 */

@DatabaseTable(tableName = "user_temperature_detail_algorithm_result")
public class TemperatureDetailAlgorithmResult {
    /**
     * id
     */
    @DatabaseField(generatedId = true, columnName = "temperature_detail_algorithm_result_id")
    @SerializedName("temperature_detail_algorithm_result_id")
    private UUID mTemperatureDetailCalculatedId;

    /**
     * 体温明细id
     */
    @DatabaseField(columnName = "temperature_detail_id")
    @SerializedName("temperature_detail_id")
    private String mTemperatureDetailId;

    /**
     * 用户id
     */
    @DatabaseField(columnName = "user_id")
    @SerializedName("user_id")
    private String mUserId;

    /**
     * 体温时间
     */
    @DatabaseField(columnName = "temperature_date")
    @SerializedName("temperature_date")
    private long mTemperatureDate;

    /**
     * 运算后结果
     */
    @DatabaseField(columnName = "temperature_R")
    @SerializedName("temperature_R")
    private int mTemperatureResult;

    /**
     * 运算结果准确度
     */
    @DatabaseField(columnName = "temperature_accuracy")
    @SerializedName("temperature_accuracy")
    private int mTemperatureAccuracy;

    /**
     * 删除状态
     */
    @DatabaseField(columnName = "delete_flag")
    @SerializedName("delete_flag")
    private int mDeleteFlag;

    /**
     * 同步状态
     */
    @DatabaseField(columnName = "sync_flag")
    @SerializedName("sync_flag")
    private int mSyncFlag;

    @DatabaseField(columnName = "create_date")
    @SerializedName("create_date")
    private long mCreateDate;

    @DatabaseField(columnName = "update_date")
    @SerializedName("update_date")
    private long mUpdateDate;

    /**
     * No-argument constructor that ORMLite needs to build instances when loading rows; Gson can
     * also use it.
     */
    public TemperatureDetailAlgorithmResult() {
    }

    /**
     * 经过算法运算后生成的数据的对象接口
     *
     * @param hisDetail  curr calculated temperature hisDetail object
     * @param result     calculate result
     * @param confidence calculate result's ratio of trust
     */
    public TemperatureDetailAlgorithmResult(final TemperatureHisDetail hisDetail, int result, int confidence) {
        // mTemperatureDetailCalculatedId is not set here; it stays null until ORMLite creates the
        // row, so getTemperatureDetailCalculatedId must not be called before that. hisDetail must
        // be non-null.
        this.mUpdateDate = hisDetail.getUpdateDate();
        // The create date comes from the source record, not from the time of calculation.
        // AlgorithmResultExt uses this value to sort results by their distance from a reference
        // time.
        this.mCreateDate = hisDetail.getCreateDate();
        this.mSyncFlag = hisDetail.getSyncFlag();
        this.mDeleteFlag = hisDetail.getDeleteFlag();
        this.mUserId = hisDetail.getUserId();
        // Links this result back to the history record through that record's string id.
        this.mTemperatureDetailId = hisDetail.getTemperatureHisDetailId();
        this.mTemperatureDate = hisDetail.getTemperatureDate();
        this.mTemperatureResult = result;
        this.mTemperatureAccuracy = confidence;
    }

    public String getTemperatureDetailCalculatedId() {
        // Converts the UUID key to a string, which requires the key to be set.
        return mTemperatureDetailCalculatedId.toString();
    }

    public void setTemperatureDetailCalculatedId(final String temperatureDetailCalculatedId) {
        // UUID.fromString throws IllegalArgumentException when the string is not a UUID.
        this.mTemperatureDetailCalculatedId = UUID.fromString(temperatureDetailCalculatedId);
    }

    public String getTemperatureDetailId() {
        return mTemperatureDetailId;
    }

    public void setTemperatureDetailId(final String temperatureDetailId) {
        this.mTemperatureDetailId = temperatureDetailId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(final String userId) {
        this.mUserId = userId;
    }

    public long getTemperatureDate() {
        return mTemperatureDate;
    }

    public void setTemperatureDate(final long temperatureDate) {
        this.mTemperatureDate = temperatureDate;
    }

    public int getTemperatureResult() {
        return mTemperatureResult;
    }

    public void setTemperatureResult(int temperatureResult) {
        this.mTemperatureResult = temperatureResult;
    }

    public int getTemperatureAccuracy() {
        return mTemperatureAccuracy;
    }

    public void setTemperatureAccuracy(int temperatureAccuracy) {
        this.mTemperatureAccuracy = temperatureAccuracy;
    }

    public int getDeleteFlag() {
        return mDeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.mDeleteFlag = deleteFlag;
    }

    public int getSyncFlag() {
        return mSyncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.mSyncFlag = syncFlag;
    }

    public long getCreateDate() {
        return mCreateDate;
    }

    public void setCreateDate(long createDate) {
        this.mCreateDate = createDate;
    }

    public long getUpdateDate() {
        return mUpdateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.mUpdateDate = updateDate;
    }
}
