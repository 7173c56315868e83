/*
 * Encodes the interval as two little-endian bytes with no header. The short cast keeps the low 16
 * bits, so 400 becomes 90 01 and 65535 becomes FF FF.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 连接间隔: 无符号short, 小端, 直接写入间隔特征值
 */
public class SetLinkIntervalRequest extends LHBaseRequest {
    private final int mInterval;

    public SetLinkIntervalRequest(int interval) {
        super(LHBleCommand.SET_LINK_INTERVAL.getAPIName(), LHBleCommand.SET_LINK_INTERVAL.getAPINumber());
        mInterval = interval;
    }

    @Override
    public byte[] encode() {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) mInterval).array();
    }
}
