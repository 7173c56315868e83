/*
 * Holds no fields or methods; it signals a scan failure purely by its type.
 */
package com.selbelia.armlet.events;

public class BleScanFailEvent {

    /**
     * BLE当前扫描失败
     */
}
