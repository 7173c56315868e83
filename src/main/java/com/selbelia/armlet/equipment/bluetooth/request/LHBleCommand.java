/*
 * Each device command with its display name and code, which the requests read through getAPIName
 * and getAPINumber.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

/**
 * 蓝牙命令: 名称和命令码, 命令码与设备回包的ACK相同
 */
public enum LHBleCommand {
    GET_LH_INFO("GetLHInfo", 0x32),
    GET_LH_BATTERY("GetLHBattery", 0x33),
    GET_LH_TEMPERATURE("GetLHTemperature", 0x34),
    GET_LH_TEMPERATURE_HISTORY("GetLHTemperatureHistory", 0x35),
    GET_LH_PARAM("GetLHParam", 0x39),
    SET_LH_PARAM("SetLHParam", 0x3A),
    SET_LH_POWER_OFF("SetLHPowerOff", 0x3B),
    START_LH_HEART_RATE("StartLHHeartRate", 0x3F),
    BEGIN_UPGRADE("BeginUpgrade", 0x40),
    END_UPGRADE("EndUpgrade", 0x41),
    END_LH_HEART_RATE("EndLHHeartRate", 0x43),
    T_LH_ADD_HISTORY_DATA("TAddLHHistoryData", 0x45),
    GET_LH_ACTIVITY_HISTORY("GetLHActivityHistory", 0x4B),
    GET_LH_HW_INFO("GetLHHWInfo", 0x50),
    /**
     * -1 marks the commands that have no code. SetLHBNameRequest and SetLinkIntervalRequest encode
     * no header, so they never send this value.
     */
    SET_LH_B_NAME("SetLHBName", -1),
    GET_LINK_INTERVAL("GetLinkInterval", -1),
    SET_LINK_INTERVAL("SetLinkInterval", -1);

    private final String mAPIName;
    private final int mAPINumber;

    LHBleCommand(String apiName, int apiNumber) {
        mAPIName = apiName;
        mAPINumber = apiNumber;
    }

    public String getAPIName() {
        return mAPIName;
    }

    public int getAPINumber() {
        return mAPINumber;
    }
}
