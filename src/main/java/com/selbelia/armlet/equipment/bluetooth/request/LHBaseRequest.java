/*
 * Base of the Bluetooth requests. It holds the name and code from LHBleCommand and builds the
 * 4-byte header that subclasses put in front of their payload. PACKET_HEADER stays null until
 * setPacketHeader runs, so encode must call it first.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

import com.selbelia.armlet.equipment.bluetooth.protocol.LHProtocolEncoder;

/**
 * 请求的基类: 包头 5A 5A LEN CMD, LEN = 1 + 负载长度
 */
public abstract class LHBaseRequest implements LHProtocolEncoder {
    protected byte[] PACKET_HEADER;
    private final String mAPIName;
    private final int mAPINumber;

    public LHBaseRequest(String apiName, int apiNumber) {
        mAPIName = apiName;
        mAPINumber = apiNumber;
    }

    protected void setPacketHeader(int len) {
        // The byte cast keeps the low 8 bits, so a code of -1 becomes 0xFF.
        PACKET_HEADER = new byte[]{0x5A, 0x5A, (byte) len, (byte) mAPINumber};
    }

    /**
     * 没有负载的请求只发包头
     */
    @Override
    public byte[] encode() {
        setPacketHeader(1);
        return PACKET_HEADER;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mAPIName + ", " + mAPINumber + "}";
    }
}
