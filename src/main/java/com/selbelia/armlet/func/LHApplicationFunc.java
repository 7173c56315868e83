/*
 * Static-style facade over the shared local storage singleton for user records and temperature
 * monitoring. Methods mostly fill in defaults, guard null input and delegate to
 * LHLocalStorageBase. They return its success flag or result. Alarm and monitor lookups are scoped
 * to the current user from ConfigObject.userId(). saveMonitorTemperature keeps one running record
 * per user, appending each reading to a comma-separated point list. Two methods are instance
 * methods, so callers need an LHApplicationFunc object for them.
 */
package com.selbelia.armlet.func;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selbelia.armlet.core.ConfigObject;
import com.selbelia.armlet.core.LHACAlarmObject;
import com.selbelia.armlet.core.TemperatureMonitorObject;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorExt;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.LHClassConvert;

import java.util.UUID;

public class LHApplicationFunc {

    private static final String TAG = LHApplicationFunc.class.getSimpleName();
    private static Context sContext;
    /**
     * Fetched once at class load and shared by every method here.
     */
    private static final LHLocalStorageBase LHLS = LHLocalStorageBaseImpl.getInstance();

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 删除所有数据
     */
    public static boolean deleteAllData() {
        return LHLS.clearAllData();
    }

    /**
     * userInfo 是否存在
     *
     * @return true 存在；false 不存在
     */
    public static boolean ishaveUserid(String userId) {
        // The id goes to storage unchecked; presence of any stored record means true.
        if (LHLS.getUserInfoByUserId(userId) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新用户信息
     */
    public static boolean updateUserDataByNewUserInfo(LHACUserInfo newUser) {
        boolean flag = false;
        // A null user returns false without touching storage.
        if (newUser != null) {
            flag = LHLS.updateNewUserInfo(newUser);
        }

        return flag;
    }

    /**
     * 插入用户信息
     */
    public static boolean saveUserDataByUserInfo(LHACUserInfo userInfo) {
        boolean flag = false;

        // userInfo must be non-null since it is dereferenced. A null or empty id gets a random
        // UUID, and a blank name gets the configured default.
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            userInfo.setUserId(UUID.randomUUID().toString());
        }
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            userInfo.setUserName(ConfigObject.DEFAULT_USERNAME);
        }
        // These fields are always overwritten, whatever the caller set. The update date equals the
        // create date, so a new record looks unmodified.
        userInfo.setDeleteFlag(0);
        userInfo.setSynFlag(0);
        userInfo.setCreateDate(System.currentTimeMillis());
        userInfo.setUpdateDate(userInfo.getCreateDate());
        userInfo.setLatitude(0.0);
        userInfo.setLongitude(0.0);


        // 插入数据
        flag = LHLS.insertUserInfo(userInfo);

        return flag;
    }

    /**
     * 根据监测结果id获取扩展类
     */
    public static LHACUserTemperatureMonitorExt getUserTemperatureMonitorExtByMonitorId(String monitorId) {
        LHACUserTemperatureMonitorExt monitorExt = null;

        // A null id returns null without a lookup; otherwise the stored record goes straight into
        // the regular conversion.
        if (monitorId != null) {
            LHACUserTemperatureMonitor lhacUserTemperatureMonitor = LHLS.getUserTemperatureMonitorByMonitorId(monitorId);
            monitorExt = LHClassConvert.convertToExt(lhacUserTemperatureMonitor);
        }
        return monitorExt;
    }

    /**
     * 根据监测结果id获取扩展类
     */
    public static LHACUserTemperatureMonitorExt getUserTemperatureMonitorExtByHistoryMonitorId(String monitorId) {
        LHACUserTemperatureMonitorExt monitorExt = null;

        // Same lookup as above, but converted with the history variant.
        if (monitorId != null) {
            LHACUserTemperatureMonitor lhacUserTemperatureMonitor = LHLS.getUserTemperatureMonitorByMonitorId(monitorId);
            monitorExt = LHClassConvert.convertToHistoryExt(lhacUserTemperatureMonitor);
        }

        return monitorExt;
    }

    public static boolean isExistInAlarmValue(int temperature) {
        boolean flag = false;
        // True whenever storage finds an alarm matching this temperature for the current user.
        LHACAlarmObject alarmObject = LHLS.getAlarmObjectByTemperature(temperature, ConfigObject.userId());
        if (alarmObject != null) {
            flag = true;
        }
        return flag;
    }

    public LHACAlarmObject alarmObjectByTemperature(int temperature) {
        return LHLS.getAlarmObjectByTemperature(temperature, ConfigObject.userId());
    }

    /**
     * 更新最新温度数据
     *
     * @param temperature : 温度
     * @param date        :时间
     */
    public void saveMonitorTemperature(int temperature, long date) {
        // Example: stored list "365/1000" with temperature 370 and date 2000 becomes
        // "365/1000,370/2000", and the end date becomes 2000.
        final String userId = ConfigObject.userId();
        TemperatureMonitorObject monitorObject = LHLS.getTemperatureMonitorByUserId(userId);

        // All three values must be present to append; otherwise a fresh record is inserted
        // instead.
        if (monitorObject != null && monitorObject.getMonitorId() != null && monitorObject.getUserId() != null) {
            // A null list is replaced with an empty string so the format call below does not write
            // the text null.
            if (TextUtils.isEmpty(monitorObject.getMonitorPointList())) {
                monitorObject.setMonitorPointList("");
            } else {
                monitorObject.setMonitorPointList(monitorObject.getMonitorPointList() + ",");
            }
            monitorObject.setMonitorPointList(String.format("%s%d/%d", monitorObject.getMonitorPointList(), temperature, date));
            monitorObject.setEndDate(date);
            // A failed update is neither logged nor reported; the method returns void either way.
            if (LHLS.updateNewTemperatureMonitor(monitorObject)) {
                Log.d(TAG, "更新临时表成功!");
            }
        } else {
            final TemperatureMonitorObject object = new TemperatureMonitorObject();
            object.setUserId(userId);
            object.setDeleteFlag(0);
            // Produces the same temperature/date text as the append path, for example 370/2000.
            // Begin and end both start at this date.
            object.setMonitorPointList(String.format("%s/%s", temperature, date));
            object.setBeginDate(date);
            object.setEndDate(date);
            object.setSynFlag(0);
            object.setCreateDate(System.currentTimeMillis());
            object.setUpdateDate(object.getCreateDate());
            object.setLatitude(0.0);
            object.setLongitude(0.0);

            if (LHLS.insertTemperatureMonitor(object)) {
                Log.d(TAG, "插入临时表成功!:: " + object.getUserId());
            }
        }

    }


}
