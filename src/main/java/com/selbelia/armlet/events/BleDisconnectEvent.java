/*
 * Holds no fields or methods, so only its type carries meaning.
 */
package com.selbelia.armlet.events;

public class BleDisconnectEvent {
    /**
     *  断开ble连接事件
     */
}
