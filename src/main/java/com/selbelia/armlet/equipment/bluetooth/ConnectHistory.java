/*
 * Records a previously connected device's name, MAC address and last connection time, and orders
 * records by that time.
 */
package com.selbelia.armlet.equipment.bluetooth;

import java.util.Date;

/**
 * 连接设备的历史记录
 */

public class ConnectHistory implements Comparable<ConnectHistory> {

    // 表示设备的名称
    private String mName;

    // 记录的是设备的Mac地址
    private String mAddress;

    // 记录的是上次连接时间
    private Date mLastConnectDate;

    public ConnectHistory(String name, String address, Date lastConnectDate) {
        this.mName = name;
        this.mAddress = address;
        this.mLastConnectDate = lastConnectDate;
    }

    public ConnectHistory() {
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public Date getLastConnectDate() {
        return mLastConnectDate;
    }

    @Override
    public String toString() {
        return "ConnectHistory{" +
                "mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mLastConnectDate=" + mLastConnectDate +
                '}';
    }

    @Override
    public int compareTo(ConnectHistory another) {
        // Orders ascending by last connection date, so a sort puts the oldest first; a null date,
        // which the no-arg constructor leaves, throws NullPointerException.
        return this.mLastConnectDate.compareTo(another.mLastConnectDate);
    }
}
