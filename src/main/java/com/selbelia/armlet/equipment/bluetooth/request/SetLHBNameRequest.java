/*
 * Encodes a rename as the bare bytes of the name.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

/**
 * 改名: 名字直接写入名字特征值, 不加包头
 */
public class SetLHBNameRequest extends LHBaseRequest {
    private final String mName;

    public SetLHBNameRequest(String name) {
        super(LHBleCommand.SET_LH_B_NAME.getAPIName(), LHBleCommand.SET_LH_B_NAME.getAPINumber());
        mName = name;
    }

    @Override
    public byte[] encode() {
        // getBytes uses the platform charset, UTF-8 on Android, so a non-ASCII character takes
        // several bytes.
        return mName.getBytes();
    }
}
