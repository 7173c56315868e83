/*
 * Stores one user mark as an ORMLite row: the time marked, heart rate, temperature and expression
 * readings, text info and memo, an image id list held as one string, delete and sync flags,
 * timestamps and a location. The UUID key is handled as a string by its getter and setter. Two
 * marks count as equal when both mark id and user id match, and hashCode is built from the same
 * two fields so marks work in hash-based collections.
 */
package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * With no tableName given, ORMLite derives the table name from the class name.
 */
@DatabaseTable
public class LHACUserMark {
    /**
     * ORMLite fills this with a generated UUID when the row is created.
     */
    @DatabaseField(columnName = "mark_id", generatedId = true)
    private UUID markId;

    @DatabaseField(columnName = "user_id")
    private String userId;

    @DatabaseField(columnName = "mark_date")
    private long markDate;

    @DatabaseField(columnName = "delete_flag")
    private int deleteFlag;

    @DatabaseField(columnName = "heart_rate")
    private int heartRate;

    @DatabaseField(columnName = "temperature")
    private int temperature;

    @DatabaseField(columnName = "expression")
    private int expression;

    @DatabaseField(columnName = "mark_info")
    private String markInfo;

    @DatabaseField(columnName = "mark_memo")
    private String markMemo;

    @DatabaseField(columnName = "image_id_list")
    private String imageIdList;

    @DatabaseField(columnName = "syn_flag")
    private int synFlag;

    @DatabaseField(columnName = "create_date")
    private long createDate;

    @DatabaseField(columnName = "update_date")
    private long updateDate;

    @DatabaseField(columnName = "longitude")
    private double longitude;

    @DatabaseField(columnName = "latitude")
    private double latitude;

    public String getMarkId() {
        // Returns null instead of converting while no id has been assigned, for example before the
        // mark is first saved.
        if (markId == null)
            return null;
        return markId.toString();
    }

    public void setMarkId(String markId) {
        // UUID.fromString rejects a string not in UUID form with IllegalArgumentException.
        this.markId = UUID.fromString(markId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getMarkDate() {
        return markDate;
    }

    public void setMarkDate(long markDate) {
        this.markDate = markDate;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getExpression() {
        return expression;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    public String getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(String markInfo) {
        this.markInfo = markInfo;
    }
    public String getMarkMemo() {
        return markMemo;
    }

    public void setMarkMemo(String markMemo) {
        this.markMemo = markMemo;
    }

    public String getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(String imageIdList) {
        this.imageIdList = imageIdList;
    }

    public int getSynFlag() {
        return synFlag;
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

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LHACUserMark)) {
            return false;
        } else {
            LHACUserMark other = (LHACUserMark) o;
            // markId and userId are dereferenced on this object, so equals needs both set. A null
            // field on the other mark simply compares unequal.
            if (!this.markId.equals(other.markId))
                return false;
            else if (!this.userId.equals(other.userId))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, the markId hash times 31 plus the userId hash,
        // so equal marks get equal hashes. Both fields must be non-null.
        int result = markId.hashCode();
        result = 31 * result + userId.hashCode();
        return result;
    }
}
