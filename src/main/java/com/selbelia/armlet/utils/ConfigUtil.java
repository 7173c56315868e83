/*
 * Reads and writes user settings in DataCache under fixed string keys: temperature, height and
 * weight units, alarm settings and times, language, user IDs, the simulation flag and recent
 * device history. Most numeric getters treat a negative stored value as unset and substitute a
 * default. Unit-dependent helpers read the current unit on every call, so a saved change applies
 * at once. Unit labels come from string resources through an application context kept in a static
 * field set at class load, and device history is stored as a Gson JSON array of ConnectHistory.
 */
package com.selbelia.armlet.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbelia.armlet.R;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.equipment.bluetooth.ConnectHistory;
import com.selbelia.armlet.pages.main.HealthApplication;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigUtil {

    // 温度单位：摄氏度或华氏度
    public interface TemperatureUnit {
        /**
         * Codes stored under key_unit; the unit-string getters throw for any other value.
         */
        int Celsius = 0;
        int Fahrenheit = 1;
    }

    // 身高单位
    public interface HeightUnit {
        /**
         * Codes stored under key_height; the label getter treats any positive value as the second
         * unit.
         */
        int cm = 0;
        int inch = 1;
    }

    // 体重单位
    public interface WeightUnit {
        /**
         * Codes stored under key_weight; any positive value selects the second label.
         */
        int kg = 0;
        int b = 1;
    }


    // 引入 application context
    private static Context sContext = HealthApplication.getHealthApplicationContext();

    // 本地缓存的键
    private static final String KEY_CONNECTED_LIST = "key_connected_list";  // 已连接过的设备
    /**
     * Stored as int 1 or 0 rather than as a boolean.
     */
    private static final String KEY_SIMULATION = "key_simulation";  // 标记是否模拟数据
    private static final String KEY_INIT_ALARM_EVENT = "key_init_alarm_event";  // 标记是否初始化过预警事件

    // 蓝牙读取数据间隔，秒
    private static final int DEFAULT_READ_BLE_INTERVAL = 3;


    /**
     * 返回当前选中的温度单位，字符串形式
     */
    public static String getCurrentTemperatureUnitString() {
        // Throws IllegalArgumentException for a stored code other than 0 or 1; a negative code
        // already reads as Celsius.
        int temperatureConfig = getCurrentTemperatureConfig();
        String temperatureUnit = null;
        if (temperatureConfig == TemperatureUnit.Celsius) {
            temperatureUnit = sContext.getString(R.string.unit_temperature_c);
        } else if (temperatureConfig == TemperatureUnit.Fahrenheit) {
            temperatureUnit = sContext.getString(R.string.unit_temperature_f);
        } else {
            throw new IllegalArgumentException("配置文件出错了！！");
        }
        return temperatureUnit;
    }

    /**
     * Same selection as above, using the alternate pair of unit strings.
     */
    public static String getCurrentTemperatureUnitString2() {
        int temperatureConfig = getCurrentTemperatureConfig();
        String temperatureUnit = null;
        if (temperatureConfig == TemperatureUnit.Celsius) {
            temperatureUnit = sContext.getString(R.string.armlettempunit1);
        } else if (temperatureConfig == TemperatureUnit.Fahrenheit) {
            temperatureUnit = sContext.getString(R.string.armlettempunit2);
        } else {
            throw new IllegalArgumentException("配置文件出错了！！");
        }
        return temperatureUnit;
    }

    /**
     * 返回当前选中的温度单位的代号
     *
     * @return Celsius 或 Fahrenheit
     */
    public static int getCurrentTemperatureConfig() {
        // A negative value falls back to Celsius; any other value is returned as stored, even if
        // it is no known unit.
        int tmp = DataCache.readInt("key_unit");
        if (tmp < 0)
            tmp = TemperatureUnit.Celsius;

        return tmp;
    }

    /**
     * 保存当前选中的温度单位
     *
     * @param temperatureConfig 代号
     */
    public static void saveCurrentTemperatureConfig(int temperatureConfig) {
        DataCache.writeInt("key_unit", temperatureConfig);
    }

    /**
     * 根据选择的温度单位，获得相对应的值
     *
     * @return 若选择摄氏度，返回摄氏度的温度；如果选择了华氏度，则返回华氏度的温度
     */
    public static float getCurrentTemperature(float temperatureC) {
        // Any non-Celsius code, not only Fahrenheit, converts the value.
        int temperatureConfig = getCurrentTemperatureConfig();
        if (temperatureConfig == TemperatureUnit.Celsius) {
            return temperatureC;
        } else {
            return getTemperatureF(temperatureC);
        }
    }

    /**
     * 摄氏度 -> 华氏度
     *
     * @param temperatureC 摄氏度
     * @return 华氏度
     */
    private static float getTemperatureF(double temperatureC) {
        // Truncates to two decimals rather than rounding.
        float temperatureF = (float) (temperatureC * 1.80 + 32);
        // 保留两位小数
        return (int) (temperatureF * 100) / 100F;
    }

    /**
     * 华氏度 -> 摄氏度
     *
     * @param temperatureF 华氏度
     * @return 摄氏度
     */
    public static float getTemperatureC(double temperatureF) {
        // Truncates to two decimals: 100 °F gives 68 / 1.8 = 37.777…, times 100 is 3777.7…, cast
        // to 3777, so 37.77.
        float temperatureC = (float) ((temperatureF - 32) / 1.80);
        // 保留两位小数
        return (int) (temperatureC * 100) / 100F;
    }

    /**
     * 获取保存到数据库时的温度，单位是摄氏度
     *
     * @return 摄氏度表示的温度
     */
    public static float getSavedTemperature(float temperature) {
        // Converts a value shown in the current unit back to Celsius for storage; an unknown unit
        // code yields -1 instead of throwing.
        int temperatureConfig = getCurrentTemperatureConfig();
        switch (temperatureConfig) {
            case TemperatureUnit.Celsius:
                return temperature;
            case TemperatureUnit.Fahrenheit:
                // 先计算出摄氏度
                return getTemperatureC(temperature);
            default:
                return -1;
        }
    }

    /**
     * 是否需要报警
     * @return 需要则返回 true，否则返回 false
     */
    public static boolean shouldWaring() {
        return DataCache.readBoolean("key_alarm");
    }

    public static void saveShouldWaring(boolean shouldWaring) {
        DataCache.writeBoolean("key_alarm", shouldWaring);
    }

    /**
     * 获得预警体温，已摄氏度计算
     *
     * @return 摄氏度
     */
    public static float getWarningValue() {
        // Any stored value below 10, negative ones included, is replaced by the 38.5 °C default.
        float value = DataCache.readFloat("key_alarm_value");
        if (value < 10)
            value = 38.5f;
        return value;
    }

    /**
     * 保存预警体温，单位为摄氏度
     *
     * @param warningValue 摄氏度
     */
    public static void saveWaringBodyTemperature(float warningValue) {
        DataCache.writeFloat("key_alarm_value", warningValue);
    }

    /**
     * 获取预警间隔
     *
     * @return 间隔，单位为分钟
     */
    public static int getWaringInterval() {
        // Minutes; a negative value falls back to 10, while 0 is kept.
        int interval = DataCache.readInt("key_interval");
        if (interval < 0)
            interval = 10;
        return interval;
    }

    /**
     * 保存设置的预警间隔
     *
     * @param interval 预警间隔，单位为分钟
     */
    public static void saveWaringInterval(int interval) {
        DataCache.writeInt("key_interval", interval);
    }

    /**
     * 保存上次预警时间
     */
    public static void saveLastWaringTime() {
        // Stores wall-clock milliseconds, which howLongAfterLastWaring compares against.
        DataCache.writeLong("key_last_waring_time", System.currentTimeMillis());
    }

    /**
     * @return 上次预警时间
     */
    private static long getLastWaringTime() {
        long time = DataCache.readLong("key_last_waring_time");
        // A negative stored time counts as 0, so the elapsed time is then measured from the epoch
        // and comes out very large.
        if (time < 0)
            time = 0;
        return time;
    }

    /**
     * @return 距离上次预警已过去多久，单位是分钟
     */
    public static long howLongAfterLastWaring() {
        long current = System.currentTimeMillis();
        // Truncates to whole minutes: 119 seconds give 1.
        return TimeUnit.MILLISECONDS.toMinutes(current - getLastWaringTime());
    }

    /**
     * 是否开启声音报警
     * @return 开启则返回 true，否则 false
     */
    public static boolean shouldSoundAlarm() {
        return DataCache.readBoolean("key_alarm_voice");
    }

    /**
     * 保存是否开启声音报警
     * @param soundAlarm 是否开启声音报警
     */
    public static void saveShouldSoundAlarm(boolean soundAlarm) {
        DataCache.writeBoolean("key_alarm_voice", soundAlarm);
    }

    /**
     * 是否开启震动报警
     * @return 开启则返回 true，否则返回 false
     */
    public static boolean shouldVibrateAlarm() {
        return DataCache.readBoolean("key_alarm_vibration");
    }

    /**
     * 保存是否开启震动报警
     * @param vibrateAlarm 开启与否
     */
    public static void saveShouldVibrateAlarm(boolean vibrateAlarm) {
        DataCache.writeBoolean("key_alarm_vibration", vibrateAlarm);
    }

    /**
     * 获取缓存的蓝牙连接信息
     */
    public static String getBleLink() {
        return DataCache.readString("key_link");
    }

    public static boolean isLogin() {
        return DataCache.readBoolean("key_login");
    }

    /**
     * 获取系统里的语言的代码
     *
     * @return 语言代号，未配置时返回 1
     */
    public static int getCurrentLanguage() {
        int c = DataCache.readInt("key_language");
        return c < 0 ? 1 : c;
    }

    /**
     * 根据当前语言返回对应的单位字符串
     */
    public static String getCurrentLanguageUnit()  {
        int c = DataCache.readInt("key_language");
        // Negative or 1 picks the first unit string, 0 the second, any other code the third,
        // matching the default of 1 in getCurrentLanguage.
        if (c < 0 || c == 1) {
            return sContext.getString(R.string.lan_unit_1);
        } else if (c == 0) {
            return sContext.getString(R.string.lan_unit_2);
        } else {
            return sContext.getString(R.string.lan_unit_3);
        }
    }

    /**
     * 保存系统语言
     *
     * @param language 语言代号
     */
    public static void saveCurrentLanguage(int language) {
        DataCache.writeInt("key_language", language);
    }

    /**
     * 返回当前登录用户的 ID
     */
    public static String getCurrentUserId() {
        return DataCache.readString("key_userid");
    }

    /**
     * 保存默认ID
     */
    public static void saveDefaultUserId(String userId) {
        // The default ID lives under its own key, separate from the logged-in user ID.
        DataCache.writeString("default_key_userid", userId);
    }

    /**
     * 返回默认ID
     */
    public static String getDefaultUserId() {
        return DataCache.readString("default_key_userid");
    }


    /**
     * 保存登录用户的 ID
     *
     * @param userId id
     */
    public static void saveCurrentUserId(String userId) {
        DataCache.writeString("key_userid", userId);
    }

    /**
     * 是否模拟数据
     *
     * @return true 如果是模拟数据；否则不是模拟数据(即从设备读取数据)
     */
    public static boolean isSimulationData() {
        // Only a stored 1 counts as simulated.
        return DataCache.readInt(KEY_SIMULATION) == 1;
    }

    /**
     * 保存是否模拟数据的标记
     *
     * @param simulated 是否模拟数据创建图表
     */
    public static void saveSimulationData(boolean simulated) {
        DataCache.writeInt(KEY_SIMULATION, simulated ? 1 : 0);

    }

    /**
     * 读取设备间隔
     * @return 间隔，单位为秒
     */
    public static int readBleInterval() {
        // Returns the fixed 3-second constant; nothing is read from the cache.
        return DEFAULT_READ_BLE_INTERVAL;
    }


    /**
     * 保存当前绑定的设备名称
     */
    public static void saveCurrentDeviceName(String device_name) {
        DataCache.writeString("device_name", device_name);
    }

    /**
     * 返回上一次连接的蓝牙名称
     */
    public static String getCurrentDeviceName() {
        return DataCache.readString("device_name");
    }


    /**
     * 保存刚刚连接的设备
     *
     * @param device 连接过的设备
     */
    public static void saveCurrentConnectDevice(BluetoothDevice device) {
        LinkedList<ConnectHistory> connectedList = getConnectedList();
        // 最多保存 10 条
        if (connectedList.size() >= 10) {
            connectedList.removeLast();
        }
        connectedList.addFirst(new ConnectHistory(device.getName(), device.getAddress(), new Date()));
        Gson gson = new Gson();
        String json = gson.toJson(connectedList);
        DataCache.writeString(KEY_CONNECTED_LIST, json);
    }

    /**
     * 是否初始化过预警事件
     * @return 初始化过返回 true，否则返回 false
     */
    public static boolean isInitAlarmEvent() {
        return DataCache.readBoolean(KEY_INIT_ALARM_EVENT);
    }

    /**
     * 保存已经初始化过预警事件的标志
     */
    public static void saveInitAlarmEvent() {
        DataCache.writeBoolean(KEY_INIT_ALARM_EVENT, true);
    }

    /**
     * @return 返回最后连接过的 10 个设备
     */
    public static LinkedList<ConnectHistory> getConnectedList() {
        Gson gson = new Gson();
        String json = DataCache.readString(KEY_CONNECTED_LIST);
        LinkedList<ConnectHistory> list = new LinkedList<>();
        // When ObjectUtil reports the JSON or the parsed list empty, the result is an empty list,
        // never null.
        if (!ObjectUtil.isEmpty(json)) {
            Type type = new TypeToken<List<ConnectHistory>>(){}.getType();
            List<ConnectHistory> tmpList = gson.fromJson(json, type);
            if (!ObjectUtil.isEmpty(tmpList)) {
                // The returned list keeps the stored order, newest first as written by
                // saveCurrentConnectDevice.
                list.addAll(tmpList);
                // 逆序排列
                Collections.sort(tmpList, Collections.reverseOrder());
            }
        }
        return list;
    }

    /**
     * @return 当前身高单位编号
     */
    public static int getCurrentHeight() {
        int height = DataCache.readInt("key_height");
        // Negative falls back to 0, the cm code.
        if (height < 0) height = 0;
        return height;
    }

    /**
     * @return 当前身高单位
     */
    public static String getCurrentHeightUnit() {
        int h = DataCache.readInt("key_height");
        // Zero or negative picks the first label; any positive code picks the second.
        if (h <= 0) {
            return sContext.getString(R.string.height_unit_1);
        } else {
            return sContext.getString(R.string.height_unit_2);
        }
    }

    /**
     * 保存身高单位
     * @param height 身高单位
     */
    public static void saveCurrentHeight(int height) {
        DataCache.writeInt("key_height", height);
    }

    /**
     * @return 当前体重单位编号
     */
    public static int getCurrentWeight() {
        int weight = DataCache.readInt("key_weight");
        if (weight < 0) weight = 0;
        return weight;
    }

    /**
     * @return 当前体重单位
     */
    public static String getCurrentWeightUnit() {
        int w = DataCache.readInt("key_weight");
        // Zero or negative picks the first label, any positive code the second.
        if (w <= 0) {
            return sContext.getString(R.string.weight_unit_1);
        } else {
            return sContext.getString(R.string.weight_unit_2);
        }
    }

    /**
     * 保存体重单位
     * @param height 体重单位
     */
    public static void saveCurrentWeight(int height) {
        DataCache.writeInt("key_weight", height);
    }

    public static double kg2lb(double kg) {
        // Converts only when the weight unit is not kg: 70 kg gives 70 * 2.2 = 154.
        if (ConfigUtil.getCurrentWeight() == ConfigUtil.WeightUnit.kg) {
            return kg;
        } else {
            return kg * 2.2;
        }
    }

    public static double cm2in(double cm) {
        // Converts only when the height unit is not cm: 170 cm gives 170 * 0.39 = 66.3.
        if (ConfigUtil.getCurrentHeight() == ConfigUtil.HeightUnit.cm) {
            return cm;
        } else {
            return cm * 0.39;
        }
    }

}
