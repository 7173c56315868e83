/*
 * Encodes a heart-rate start command as a packet header followed by a little-endian two-byte count
 * taken from the stored value.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StartLHHeartRateRequest extends LHBaseRequest {
    private long mSecondNumber; // 无符号short

    public StartLHHeartRateRequest(long secondNumber) {
        super(LHBleCommand.START_LH_HEART_RATE.getAPIName(), LHBleCommand.START_LH_HEART_RATE.getAPINumber());
        mSecondNumber = secondNumber;
    }

    @Override
    public byte[] encode() {
        int len = 3;
        setPacketHeader(len);
        ByteBuffer buffer = ByteBuffer.allocate(6);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(PACKET_HEADER);
        // Keeps only the low 16 bits, so 300 is written as bytes 0x2C 0x01 and 70000 wraps to
        // 4464.
        buffer.putShort((short) (int) mSecondNumber);
        return buffer.array();
    }
}
