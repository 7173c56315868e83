/*
 * Holds one user account as an ORMLite row in account_info: login identity, a user id list kept as
 * a single string, delete and sync flags, create and update times, a location, and how the account
 * logged in. The UUID key is exposed to callers only as a string, converted on each get and set.
 * isLogin derives the logged-in state from loginResource alone.
 */
package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "account_info")
public class LHACAccountInfo {
    /**
     * ORMLite fills this with a generated UUID when the row is created; until then it is null.
     */
    @DatabaseField(columnName = "account_id", generatedId = true)
    private UUID accountId;

    @DatabaseField(columnName = "login_id")
    private String loginId;

    @DatabaseField(columnName = "login_name")
    private String loginName;

    /**
     * Stored as one text column, so a list of several user ids has to be joined into this string
     * and split out of it by the caller.
     */
    @DatabaseField(columnName = "user_id_list")
    private String userIdList;

    @DatabaseField(columnName = "delete_flag")
    private int deleteFlag;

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

    /**
     * 登陆方式
     * 0 帐号未登录
     */
    @DatabaseField(columnName = "login_resource")
    private int loginResource;

    @DatabaseField(columnName = "login_imageurl")
    private int loginImageUrl;

    public String getAccountId() {
        // Requires accountId to be set, since toString is called on it directly.
        return accountId.toString();
    }

    public void setAccountId(String accountId) {
        // UUID.fromString throws IllegalArgumentException for a string not in UUID form and
        // NullPointerException for null, so pass a value such as one returned by getAccountId.
        this.accountId = UUID.fromString(accountId);
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(String userIdList) {
        this.userIdList = userIdList;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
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

    public int getLoginResource() {
        return loginResource;
    }

    public void setLoginResource(int loginResource) {
        this.loginResource = loginResource;
    }

    public int getLoginImageUrl() {
        return loginImageUrl;
    }

    public void setLoginImageUrl(int loginImageUrl) {
        this.loginImageUrl = loginImageUrl;
    }

    public boolean isLogin() {
        // Any nonzero loginResource counts as logged in, so negative values also return true.
        return loginResource != 0;
    }

    @Override
    public String toString() {
        // Prints every field, including loginId, loginName, userIdList and the location, so the
        // result carries the account's identifying data.
        return "LHACAccountInfo{" +
                "accountId=" + accountId +
                ", loginId='" + loginId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", userIdList='" + userIdList + '\'' +
                ", deleteFlag=" + deleteFlag +
                ", synFlag=" + synFlag +
                ", createDate=" + createDate +
                ", updateDate=" + updateDate +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", loginResource=" + loginResource +
                ", loginImageUrl=" + loginImageUrl +
                '}';
    }
}
