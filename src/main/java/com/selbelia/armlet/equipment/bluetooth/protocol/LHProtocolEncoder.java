/*
 * Implementations produce the raw bytes for one outgoing message through encode.
 */
package com.selbelia.armlet.equipment.bluetooth.protocol;

/**
 * 用来产生需要传给蓝牙的数据
 */
public interface LHProtocolEncoder {
    byte[] encode();
}
