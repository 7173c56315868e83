/*
 * Builds a history-data command for a time range, rejecting bad ranges, then encodes a header
 * followed by the start and end as four-byte values.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import java.nio.ByteBuffer;

public class TAddLHHistoryDataRequest extends LHBaseRequest {
    private long mLHEndDateTime; //无符号int
    private long mLHStartDateTime; // 无符号int

    public TAddLHHistoryDataRequest(long startDateTime, long endDateTime) {
        super(LHBleCommand.T_LH_ADD_HISTORY_DATA.getAPIName(), LHBleCommand.T_LH_ADD_HISTORY_DATA.getAPINumber());

        mLHEndDateTime = endDateTime;
        mLHStartDateTime = startDateTime;

        // Equal times are rejected too, so the end must be strictly later than the start.
        if (endDateTime <= startDateTime) {
            throw new IllegalArgumentException("开始的时间不能早于结束的时间");
        }

        if (startDateTime <= 0) {
            throw new IllegalArgumentException("开始的时间不能小于0");
        }
    }

    @Override
    public byte[] encode() {
        int len = 9;
        setPacketHeader(len);
        ByteBuffer buffer = ByteBuffer.allocate(12);
        buffer.put(PACKET_HEADER);
        // No byte order is set, so both values go out big-endian; the cast keeps the low 32 bits
        // of each.
        buffer.putInt((int)mLHStartDateTime);
        buffer.putInt((int)mLHEndDateTime);
        return buffer.array();
    }
}
