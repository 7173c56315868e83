/*
 * Encodes power-off as a 5-byte packet: the header with code 0x3B and LEN 2, then the mode's low
 * byte.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.nio.ByteBuffer;

/**
 * 关机, 负载一个字节
 */
public class SetLHPowerOffRequest extends LHBaseRequest {
    private final int mMode;

    public SetLHPowerOffRequest(int mode) {
        super(LHBleCommand.SET_LH_POWER_OFF.getAPIName(), LHBleCommand.SET_LH_POWER_OFF.getAPINumber());
        mMode = mode;
    }

    @Override
    public byte[] encode() {
        setPacketHeader(2);
        // A single payload byte needs no byte order, so the default one is kept.
        return ByteBuffer.allocate(5).put(PACKET_HEADER).put((byte) mMode).array();
    }
}
