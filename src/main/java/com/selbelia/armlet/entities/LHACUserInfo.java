/*
 * ORMLite entity of the user_info table. It holds a person's name, birthday, gender, height and
 * weight, tied to an account id, together with delete and sync flags, create and update times and
 * a location. The accessors expose the UUID key as a string. The dates are plain long values whose
 * unit the callers choose.
 */
package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * A family member of the account, stored as a row by ORMLite. Height and weight are in tenths.
 */
@DatabaseTable(tableName = "user_info")
public class LHACUserInfo {
    /**
     * With generatedId on a UUID field, ORMLite creates a random UUID when the row is created
     * while this field is still null.
     */
    @DatabaseField(columnName = "user_id", generatedId = true)
    private UUID userId;

    @DatabaseField(columnName = "account_id")
    private String accountId;

    @DatabaseField(columnName = "user_name")
    private String userName;

    @DatabaseField(columnName = "birthday")
    private long birthday;

    /**
     * Gender is kept as a bare int; this class defines no values for it.
     */
    @DatabaseField(columnName = "gender")
    private int gender;

    @DatabaseField(columnName = "height")
    private int height;

    @DatabaseField(columnName = "weight")
    private int weight;

    @DatabaseField(columnName = "delete_flag")
    private int deleteFlag;

    @DatabaseField(columnName = "syn_flag")
    private int synFlag;

    @DatabaseField(columnName = "create_date")
    private long createDate;

    @DatabaseField(columnName = "update_date")
    private long updateDate;

    /**
     * Coordinates stay 0.0 until the setters run, so an unset location is stored as 0,0.
     */
    @DatabaseField(columnName = "longitude")
    private double longitude;

    @DatabaseField(columnName = "latitude")
    private double latitude;

    /**
     * Returns null while no id has been generated or set.
     */
    public String getUserId() {
        if (userId == null)
            return null;
        return userId.toString();
    }

    public void setUserId(String userId) {
        // UUID.fromString throws for null or for text that is not a UUID, so pass only an id from
        // getUserId or another UUID string.
        this.userId = UUID.fromString(userId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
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
