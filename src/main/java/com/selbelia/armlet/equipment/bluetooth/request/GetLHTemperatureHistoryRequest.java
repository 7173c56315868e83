/*
 * Builds a 12-byte request: the header, with command code 0x35 by default, followed by the start
 * and end seconds. The protected constructor lets subclasses reuse this layout with another
 * command.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 历史请求: 开始时间和结束时间(秒, 无符号int, 小端)
 */
public class GetLHTemperatureHistoryRequest extends LHBaseRequest {
    private final long mStartDateTime;
    private final long mEndDateTime;

    public GetLHTemperatureHistoryRequest(long startDateTime, long endDateTime) {
        this(LHBleCommand.GET_LH_TEMPERATURE_HISTORY, startDateTime, endDateTime);
    }

    protected GetLHTemperatureHistoryRequest(LHBleCommand command, long startDateTime, long endDateTime) {
        super(command.getAPIName(), command.getAPINumber());
        mStartDateTime = startDateTime;
        mEndDateTime = endDateTime;
    }

    @Override
    public byte[] encode() {
        // LEN 9 is the command byte plus two 4-byte times, so the buffer is 4 + 8 = 12 bytes.
        setPacketHeader(9);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(PACKET_HEADER);
        // The cast keeps the low 32 bits, so a time above 0xFFFFFFFF wraps around.
        buffer.putInt((int) mStartDateTime);
        buffer.putInt((int) mEndDateTime);
        return buffer.array();
    }
}
