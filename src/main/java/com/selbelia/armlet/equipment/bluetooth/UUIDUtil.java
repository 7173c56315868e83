/*
 * Parses a UUID string through UUID.fromString, which throws IllegalArgumentException on malformed
 * input.
 */
package com.selbelia.armlet.equipment.bluetooth;

import java.util.UUID;

public class UUIDUtil {

    public static UUID getUUID(String uuid) {
        return UUID.fromString(uuid);
    }
}
