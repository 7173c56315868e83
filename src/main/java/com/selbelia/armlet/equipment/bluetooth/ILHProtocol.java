/*
 * Declares one operation that packs a map of named parameters into a byte array.
 */
package com.selbelia.armlet.equipment.bluetooth;

import java.util.Map;

public interface ILHProtocol {

    byte[] packetParameters(Map<String, Object> parameters);
}
