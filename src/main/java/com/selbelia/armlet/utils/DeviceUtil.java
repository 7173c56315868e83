/*
 * Offers device and OS info lookups; both return an empty string whatever context is passed.
 */
package com.selbelia.armlet.utils;

import android.content.Context;

/**
 * 提供一些获取各种设备信息的方法
 *
 */
public class DeviceUtil {

    /**
     * 获取手机信息
     */
    public static String getDeviceInfo(Context context) {
        return "";
    }

    /**
     * @return 系统信息
     */
    public static String getOsInfo(Context context) {
        return "";
    }

}
