/*
 * Returns the same four fixed bytes on every call whatever the map holds, allocating a new array
 * each time.
 */
package com.selbelia.armlet.equipment.bluetooth;

import java.util.Map;

public class ILHProtocolImpl implements ILHProtocol {

    @Override
    public byte[] packetParameters(Map<String, Object> parameters) {

        return new byte[]{0x5a, 0x5a, 0x01, 0x0B};
    }
}
