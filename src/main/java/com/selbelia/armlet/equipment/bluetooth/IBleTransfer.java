/*
 * Declares a BLE write channel that sends bytes to characteristics named by UUID strings, sets a
 * write interval, and starts or stops work; it extends Runnable.
 */
package com.selbelia.armlet.equipment.bluetooth;

public interface IBleTransfer extends Runnable {

    int sendData(String serviceUUID, String characteristicUUID, byte[] characteristicData);

    int sendData(String serviceUUID, String characteristicUUID, byte[] characteristicData, String descriptorUUID, byte[] descriptorData);

    void setWriteInterval(long interval);

    void stopWork();

    void startWork();
}
