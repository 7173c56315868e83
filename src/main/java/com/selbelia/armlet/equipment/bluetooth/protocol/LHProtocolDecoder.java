/*
 * Turns raw response frames from the device into typed response objects away from the calling
 * thread. decodeBuffer hands each ByteBuffer to a three-thread pool, where DecodeThread calls
 * decodeFromBuffer and posts the result to the Handler given at construction. Frames are read
 * little-endian: two leading bytes, a one-byte length, then, unless that length is zero, a
 * one-byte ack code, a two-byte error and a payload specific to that ack. The caller should not
 * reuse a buffer after passing it in, because a pool thread later sets its byte order and moves
 * its position.
 */
package com.selbelia.armlet.equipment.bluetooth.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceHeartRate;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceStateInfo;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceTemperate;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.equipment.bluetooth.basic.LHInfoParameter;
import com.selbelia.armlet.equipment.bluetooth.basic.LHParamParameter;
import com.selbelia.armlet.equipment.bluetooth.request.LHHWInfo;
import com.selbelia.armlet.equipment.bluetooth.response.DeviceUpgradeResponse;
import com.selbelia.armlet.equipment.bluetooth.response.EmptyResponse;
import com.selbelia.armlet.equipment.bluetooth.response.EndLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.EndUpgradeResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetHeartRateHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHBatteryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHDeviceInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHHWInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHParamResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHStateInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLhGyroStatusResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetStateInfoHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHDelayPowerOffResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHFactorySettingsResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHParamResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHPowerOffResponse;
import com.selbelia.armlet.equipment.bluetooth.response.StartLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.UpgradeBigPacketResponse;
import com.selbelia.armlet.utils.HLog;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 用来解释接收到的数据
 * 接收到的数据交给解析线程池解析，结果通过Handler返回
 */
public class LHProtocolDecoder {
    private static final String TAG = "LHProtocolDecoder";
    /**
     * With three threads, several frames can decode at once, so results may reach the handler in a
     * different order from the calls to decodeBuffer.
     */
    private final Executor mWorkingPool = Executors.newFixedThreadPool(3);
    /**
     * Each frame that decodes without an exception is posted here, even when the result is null.
     */
    private final Handler mResultHandler;

    /**
     * Ack codes are matched against the byte after the length; each one selects how the rest of
     * the frame is parsed and which response type is built.
     */
    private static final int ACK_LH_DEVICE_INFO = 0x01;                  // 获取设备基本信息
    private static final int ACK_GET_LH_H_INFO = 0x50;          // 获取硬件信息
    private static final int ACK_GET_LH_INFO = 0x32;            // 获取固件版本
    private static final int ACK_GET_LH_BATTERY = 0x33;         // 获取电池电量
    // 最新温度,返回的信息包括三个温度,心率,活动状态
    private static final int ACK_GET_LH_TEMPERATURE = 0x34;
    // 温度历史
    private static final int ACK_GET_LH_TEMPERATURE_HISTORY = 0x35;
    private static final int ACK_GET_LH_HEART_RATE = 0x36;             // 心率
    private static final int ACK_GET_LH_HEART_RATE_HISTORY = 0x37;     // 心率历史
    private static final int ACK_GET_LH_GYRO_STATUS = 0x38;     // 陀螺仪状态请求
    private static final int ACK_GET_LH_PARAM = 0x39;           // 获取设置
    private static final int ACK_SET_LH_PARAM = 0x3A;           // 设置参数
    private static final int ACK_SET_LH_POWER_OFF = 0x3B;       // 关机
    private static final int ACK_SET_LH_DELAY_POWER_OFF = 0x3C; // 延时设备根据状态进行关机
    private static final int ACK_LH_FACTORY_SETTINGS = 0x3D;    // 恢复出厂设置

    /**
     * ACK_TEST and ACK_REBOOT have no case in decodeFromBuffer, so frames carrying them decode to
     * null.
     */
    private static final int ACK_TEST = 0x3E;
    private static final int ACK_START_HEART_MODULE = 0x3F;     // 开启心跳模块
    private static final int ACK_UPGRADE = 0x40;                // 进行升级
    private static final int ACK_UPGRADE_END = 0x41;            // 升级结束

    private static final int ACK_BIG_PACKET = 0x42;             // 大数据包发送结束

    private static final int ACK_STOP_HEART_MODULE = 0x43;      // 停止当前的心跳状态
    private static final int ACK_REBOOT = 0x44;                 // 重新启动手环的硬件设备

    private static final int ACK_SET_TEMP_REVISE = 0x65;        // 温度校准
    private static final int ACK_GET_LH_ACTIVITY_HISTORY = 0x4B;      // 获取活动量的历史信息
    private static final int ACK_STATE_INFO = 0x4C;             //返回活动量的状态

    public LHProtocolDecoder(Handler resultHandler) {
        mResultHandler = resultHandler;
    }

    //  开启解析
    public void decodeBuffer(ByteBuffer buffer) {
        // Returns at once and decoding happens later on a pool thread, so results are only
        // available through the handler.
        mWorkingPool.execute(new DecodeThread(this, buffer));
    }

    private static class DecodeThread implements Runnable {
        /**
         * Held weakly so a queued task does not keep the decoder alive; if it has been collected
         * by the time the task runs, the frame is dropped without a message.
         */
        private final WeakReference<LHProtocolDecoder> mDecoder;
        private final ByteBuffer mBuffer;

        public DecodeThread(LHProtocolDecoder decoder, ByteBuffer buffer) {
            mDecoder = new WeakReference<LHProtocolDecoder>(decoder);
            mBuffer = buffer;
        }

        @Override
        public void run() {
            LHProtocolDecoder decoder = mDecoder.get();
            if (decoder != null) {
                try {
                    LHBaseResponse response = decoder.decodeFromBuffer(mBuffer);
                    // 解析结果以消息10发送给Handler
                    Message msg = decoder.mResultHandler.obtainMessage(10);
                    msg.obj = response;
                    decoder.mResultHandler.sendMessage(msg);
                } catch (Exception e) {
                    // A frame shorter than its ack's fields makes a ByteBuffer read throw
                    // BufferUnderflowException; it is logged here and no message is posted for
                    // that frame.
                    HLog.e(TAG, Thread.currentThread().getName(), e);
                }
            }
        }
    }

    /**
     * Reads the frame strictly in order from the buffer's current position, so the header fields
     * must come first; returns null for an ack with no case.
     */
    private LHBaseResponse decodeFromBuffer(ByteBuffer buffer) {
        LHBaseResponse response = null;
        // 设置字节顺序---小端模式
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The two leading bytes are read only to move past them; their values are not checked.
        byte[] magic = new byte[2];
        buffer.get(magic);
        // Masking with 0xFF reads the length as unsigned, 0 to 255, so a byte of 0xC8 is 200
        // rather than -56.
        int len_of_lh_data = buffer.get() & 0xFF;
        // 判断是空的响应
        if (len_of_lh_data == 0) {
            response = new EmptyResponse();
        } else {
            int ack = buffer.get() & 0XFF;
            // The error code is kept unsigned, 0 to 65535, and every response built in the switch
            // receives it.
            int error = buffer.getShort() & 0xFFFF;
            System.out.println("Bluetooth response ack=>" + ack);
            switch (ack) {
                case ACK_LH_DEVICE_INFO: {
                    // The three flags and the activity, temperature and heart-rate point counts
                    // are read only to advance past them; just the last four fields read go into
                    // the response.
                    int maxActivityPoint = buffer.getShort() & 0xffff;
                    int flag1 = buffer.get() & 0xFF;
                    int maxTemperaturePoint = buffer.getShort() & 0xffff;
                    int flag2 = buffer.get() & 0xFF;
                    int maxHeartRatePoint = buffer.getShort() & 0xffff;
                    int flag3 = buffer.get() & 0xFF;
                    int maxSupportTemperatureItems = buffer.get() & 0xFF;
                    int maxHeartSupport = buffer.getInt() & 0xFFFFFFFF;
                    int deviceType = buffer.get() & 0xFF;
                    int salesType = buffer.get() & 0xFF;

                    response = new GetLHDeviceInfoResponse(error, maxSupportTemperatureItems
                            , maxHeartSupport, deviceType, salesType);
                    break;
                }
                case ACK_GET_LH_H_INFO: {
                    // The hardware version stays empty; the payload holds only a 14-byte serial
                    // number, decoded with the platform default charset.
                    String lh_h_version = "";
                    byte[] strData = new byte[14];
                    buffer.get(strData);
                    String lh_serial_no = new String(strData);
                    HLog.d(TAG, "ACK_GET_LH_H_INFO, lh_serial_no: " + lh_serial_no);
                    LHHWInfo lhhwInfo = new LHHWInfo(lh_h_version, lh_serial_no);
                    response = new GetLHHWInfoResponse(error, lhhwInfo);
                    break;
                }

                case ACK_GET_LH_INFO: {
                    // The single version byte is printed as decimal digits and dotted: 123 becomes
                    // "123", splitting on the empty string gives "1","2","3" (any empty leading
                    // element is skipped), and the loop joins them as "1.2.3"; a value of 7 stays
                    // "7".
                    String lh_s_version = String.valueOf((buffer.get() & 0xFF));
                    StringBuffer sb = new StringBuffer();
                    String[] strArr = lh_s_version.split("");
                    for (int i = 0; i < strArr.length; i++) {
                        if (!strArr[i].equals("")) {
                            sb.append(strArr[i]);
                            if (i != strArr.length - 1) {
                                sb.append(".");
                            }
                        }
                    }
                    lh_s_version = sb.toString();

                    int stringLen = 0;
                    HLog.d(TAG, "ACK_GET_LH_INFO stringLen:" + stringLen + " lh_s_version: " + lh_s_version);
                    // The four bytes after the version byte are the version time passed into
                    // LHInfoParameter.
                    long lh_version_time = buffer.getInt() & 0xFFFFFFFF;
                    LHInfoParameter lh_info = new LHInfoParameter(lh_s_version, lh_version_time);
                    Log.v(TAG, "lh_info: " + lh_info);
                    response = new GetLHInfoResponse(error, lh_info);
                    break;
                }

                case ACK_GET_LH_BATTERY: {
                    int lh_battery = buffer.get() & 0xFF;
                    response = new GetLHBatteryResponse(error, lh_battery);
                    break;
                }

                // 获取得到的最新的体温信息
                case ACK_GET_LH_TEMPERATURE: {
                    int temp_a = 0;
                    // Each field is read only if the backing array reaches past its start: the
                    // header fills indexes 0 to 5, so a length over 6 means temp_a at index 6
                    // exists, and shorter frames leave the later values at 0. These checks use the
                    // whole backing array, not the buffer's limit.
                    if (buffer.array().length > 6) {
                        temp_a = buffer.getShort() & 0xFFFF;
                    }
                    int temp_b = 0;
                    if (buffer.array().length > 8) {
                        temp_b = buffer.getShort() & 0xFFFF;
                    }
                    int temp_c = 0;
                    if (buffer.array().length > 10) {
                        temp_c = buffer.getShort() & 0xFFFF;
                    }
                    int lh_heart_rate = 0;
                    if (buffer.array().length > 12) {
                        lh_heart_rate = buffer.getShort() & 0xFFFF;
                    }

                    int lh_activity_status = 0;
                    if (buffer.array().length > 14) {
                        lh_activity_status = buffer.getShort() & 0xFFFF;
                    }

                    int lh_sec_number = 0;
                    if (buffer.array().length > 16) {
                        lh_sec_number = buffer.getShort() & 0xFFFF;
                    }
                    LHDeviceValue dv = new LHDeviceValue(lh_sec_number, lh_heart_rate, lh_activity_status, temp_a, temp_b, temp_c);
                    response = new GetLHTemperatureResponse(error, dv);
                    break;
                }

                case ACK_GET_LH_TEMPERATURE_HISTORY: {
                    // Both unit bytes are read only to advance; their values do not change how
                    // records are parsed.
                    int unit_type = buffer.get() & 0xFF;
                    int unit_bytes = buffer.get() & 0xFF;
                    // 去掉头部后每条记录10字节:4字节时间,3个2字节温度
                    int lh_history_amount = (len_of_lh_data - 2 - 1 - 1 - 1) / 10;
                    List<LHDeviceTemperate> temperatures = new ArrayList<>();
                    for (int ii = 0; ii < lh_history_amount; ii++) {
                        // 每次获得长整形的时间
                        long time = buffer.getInt() & 0xFFFFFFFF;
                        int tempA = buffer.getShort() & 0xFFFF;
                        int tempB = buffer.getShort() & 0xFFFF;
                        int tempC = buffer.getShort() & 0xFFFF;
                        // A new formatter per record serves only the console line, which treats
                        // time as milliseconds; the stored time is the raw value.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        System.out.println("温度历史总数 = " + lh_history_amount + " 时间 = " + simpleDateFormat.format(time) + "温度A = " + tempA + "温度B = " + tempB + "温度C = " + tempC);
                        LHDeviceTemperate lt = new LHDeviceTemperate(time, tempA, tempB, tempC);
                        temperatures.add(lt);
                    }
                    response = new GetLHTemperatureHistoryResponse(error, temperatures);
                    break;
                }
                case ACK_GET_LH_HEART_RATE: {
                    int lh_heart_rate = buffer.getShort() & 0xFFFF;
                    // The timestamp is the phone's clock at decode time, since this payload
                    // carries only the two-byte rate.
                    response = new GetHeartRateResponse(error, new LHDeviceHeartRate(System.currentTimeMillis(), lh_heart_rate));
                    break;
                }
                case ACK_GET_LH_HEART_RATE_HISTORY: {
                    // The record count comes from a single byte here rather than from the frame
                    // length, so at most 255 six-byte records are read.
                    int lh_history_amount = buffer.get() & 0XFF;
                    List<LHDeviceHeartRate> rates = new ArrayList<>(lh_history_amount);
                    for (int j = 0; j < lh_history_amount; j++) {
                        // The four-byte value is taken unsigned and multiplied by 1000, so a raw 5
                        // becomes 5000.
                        long time = ((long) buffer.getInt() & 0xFFFFFFFFL) * 1000;
                        int val = buffer.getShort() & 0xFFFF;
                        LHDeviceHeartRate rate = new LHDeviceHeartRate(time, val);
                        rates.add(rate);
                    }
                    response = new GetHeartRateHistoryResponse(error, rates);
                    break;
                }

                // 陀螺仪的状态请求
                case ACK_GET_LH_GYRO_STATUS: {
                    // Four bytes of sleep seconds, then a two-byte lh_sec_number; neither read is
                    // guarded, so a shorter payload throws.
                    int lh_gyro_sleep_sec = buffer.getInt() & 0xFFFFFFFF;
                    int lh_sec_number = buffer.getShort() & 0XFFFF;
                    response = new GetLhGyroStatusResponse(error, lh_gyro_sleep_sec, lh_sec_number);
                    break;
                }

                // 获取得到当前的设置参数
                case ACK_GET_LH_PARAM: {
                    System.out.println("buffer====" + buffer.array().length);
                    // The same optional-field scheme as the temperature case applies: the
                    // four-byte datetime sits at indexes 6 to 9 and is multiplied by 1000, then
                    // each one-byte setting at indexes 10 to 15 is read only if the array reaches
                    // it, otherwise it stays 0.
                    long lh_datetime = 0;
                    if (buffer.array().length > 6) {
                        lh_datetime = ((long) buffer.getInt() & 0xFFFFFFFF) * 1000;
                    }
                    int lh_time_zone = 0;
                    if (buffer.array().length > 10) {
                        lh_time_zone = buffer.get() & 0xFF;
                    }
                    int lh_monitor_dir = 0;
                    if (buffer.array().length > 11) {
                        lh_monitor_dir = buffer.get() & 0xFF;
                    }
                    int lh_temperature_unit = 0;
                    if (buffer.array().length > 12) {
                        lh_temperature_unit = buffer.get() & 0xFF;
                    }
                    int lh_language = 0;
                    if (buffer.array().length > 13) {
                        lh_language = buffer.get() & 0xFF;
                    }
                    int lh_heart_rate_on_off = 0;
                    if (buffer.array().length > 14) {
                        // 心率检测开关
                        lh_heart_rate_on_off = buffer.get() & 0XFF;
                    }
                    // 运动检测开关
                    int lh_monitor_on_off = 0;
                    if (buffer.array().length > 15) {
                        lh_monitor_on_off = buffer.get() & 0XFF;
                    }

                    // The argument order differs from the read order: temperature unit, language
                    // and monitor direction come before datetime and time zone.
                    LHParamParameter lh_param = new LHParamParameter(lh_temperature_unit, lh_language, lh_monitor_dir, lh_datetime, lh_time_zone, lh_heart_rate_on_off, lh_monitor_on_off);
                    response = new GetLHParamResponse(error, lh_param);
                    System.out.println("response====" + response);
                    break;
                }

                case ACK_SET_LH_PARAM: {
                    // This and the following acknowledgement-only acks carry no payload beyond the
                    // error code.
                    response = new SetLHParamResponse(error);
                    System.out.println("error====" + error);
                    break;
                }

                case ACK_SET_LH_POWER_OFF: {
                    response = new SetLHPowerOffResponse(error);
                    break;
                }

                // 延时执行根据状态进行关机
                case ACK_SET_LH_DELAY_POWER_OFF: {
                    // The second argument is always 0; no payload byte is read for this ack.
                    response = new SetLHDelayPowerOffResponse(error, 0);
                    break;
                }
                case ACK_LH_FACTORY_SETTINGS: {
                    response = new SetLHFactorySettingsResponse(error);
                    break;
                }

                case ACK_START_HEART_MODULE: {
                    int result = 0;
                    // The one-byte result at index 6 is optional; without it the response reports
                    // 0.
                    if (buffer.array().length > 6) {
                        result = buffer.get() & 0XFF;
                    }
                    response = new StartLHHeartRateResponse(error, result);
                    break;
                }

                case ACK_UPGRADE: {
                    // The two-byte index from the device is passed to DeviceUpgradeResponse
                    // unchanged.
                    int index = buffer.getShort() & 0XFFFF;
                    response = new DeviceUpgradeResponse(error, index);
                    break;
                }

                case ACK_UPGRADE_END: {
                    response = new EndUpgradeResponse(error);
                    break;
                }

                case ACK_BIG_PACKET: {
                    response = new UpgradeBigPacketResponse(error);
                    break;
                }

                case ACK_STOP_HEART_MODULE: {
                    int result = 0;
                    // The same optional result byte at index 6 as the start case is read,
                    // defaulting to 0.
                    if (buffer.array().length > 6) {
                        result = buffer.get() & 0XFF;
                    }
                    response = new EndLHHeartRateResponse(error, result);
                    break;
                }

                // Calibration replies carry only the error code and produce a plain
                // LHBaseResponse.
                case ACK_SET_TEMP_REVISE: {
                    response = new LHBaseResponse(error);
                    break;
                }

                case ACK_GET_LH_ACTIVITY_HISTORY: {
                    // 去掉头部后每条记录6字节:4字节时间,2字节活动量
                    int unit_type = buffer.get() & 0xFF;
                    int unit_bytes = buffer.get() & 0xFF;
                    // Five is subtracted as in the temperature history, so a length of 23 gives
                    // (23 - 5) / 6 = 3 records.
                    int lh_history_amount = (len_of_lh_data - 2 - 1 - 1 - 1) / 6;
                    System.out.println("ArmletDriver蓝牙活动历史总数 = " + lh_history_amount);
                    List<LHDeviceStateInfo> states = new ArrayList<>(lh_history_amount);
                    for (int j = 0; j < lh_history_amount; j++) {
                        // The stored time is the raw value, not scaled by 1000 as in the
                        // heart-rate history.
                        long time = buffer.getInt() & 0xFFFFFFFF;
                        int val = buffer.getShort() & 0xFFFF;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        System.out.println("ArmletDriver蓝牙活动历史总数 = " + lh_history_amount + " 时间 = " + simpleDateFormat.format(time) + "活动 = " + val);
                        LHDeviceStateInfo rate = new LHDeviceStateInfo(time, val);
                        states.add(rate);
                    }
                    response = new GetStateInfoHistoryResponse(error, states);
                    break;
                }

                case ACK_STATE_INFO: {
                    // One state byte, read unsigned as 0 to 255.
                    int state = buffer.get() & 0xFF;
                    response = new GetLHStateInfoResponse(error, state);
                    break;
                }
                // Unknown acks build nothing, so null is returned and DecodeThread still posts it
                // to the handler.
                default:
                    break;
            }
        }
        return response;
    }
}
