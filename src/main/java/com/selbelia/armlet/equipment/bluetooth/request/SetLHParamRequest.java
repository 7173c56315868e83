/*
 * Encodes the device parameters as a 14-byte packet. It starts with the header (code 0x3A), then a
 * little-endian 32-bit time, then six single-byte settings read from LHParamParameter.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import com.selbelia.armlet.equipment.bluetooth.basic.LHParamParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 设置参数, 负载顺序同获取参数的回包: 时间(秒) 时区 方向 单位 语言 心率开关 运动开关
 */
public class SetLHParamRequest extends LHBaseRequest {
    private final LHParamParameter mParam;

    public SetLHParamRequest(LHParamParameter param) {
        super(LHBleCommand.SET_LH_PARAM.getAPIName(), LHBleCommand.SET_LH_PARAM.getAPINumber());
        mParam = param;
    }

    @Override
    public byte[] encode() {
        // LEN 11 is the command byte plus 4 time bytes plus 6 setting bytes.
        setPacketHeader(11);
        ByteBuffer buffer = ByteBuffer.allocate(14);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(PACKET_HEADER);
        buffer.putInt((int) mParam.getLHDatetime());
        // Each setting is cut to its low 8 bits, so a time zone of -8 goes out as 0xF8.
        buffer.put((byte) mParam.getLHTimeZone());
        buffer.put((byte) mParam.getLHMonitorDir());
        buffer.put((byte) mParam.getLHTemperatureUnit());
        buffer.put((byte) mParam.getLHLanguage());
        buffer.put((byte) mParam.getLHHeartRateOnOff());
        buffer.put((byte) mParam.getLHMonitorOnOff());
        return buffer.array();
    }
}
