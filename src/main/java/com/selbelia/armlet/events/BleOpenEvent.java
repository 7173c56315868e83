/*
 * Holds no fields or methods; receiving an instance is the whole message.
 */
package com.selbelia.armlet.events;

public class BleOpenEvent {

    /**
     * BLE模块打开成功
     */
}
