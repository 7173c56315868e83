/*
 * Plain holder of public fields describing a band: serial number, Bluetooth name, hardware and
 * software versions, start date and battery level.
 */
package com.selbelia.armlet.equipment;

public class LHInformation {
    /**
     * 手环序列号
     */
    public String serial_no;
    /**
     * 手环蓝牙名称
     */
    public String ble_name;
    /**
     * 硬件版本
     */
    public String h_version;
    /**
     * 软件版本
     */
    public String s_version;
    /**
     * 开始使用时间
     */
    public long start_date;
    /**
     * 电量
     */
    public int battery;
}
