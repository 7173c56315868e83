/*
 * Holds one BLE write: the service and characteristic UUID strings with the bytes for the
 * characteristic, plus an optional descriptor UUID and bytes. BleTransferRFStar.sendData builds
 * instances and reads them back through the getters. toString prints the characteristic bytes as
 * hex and the descriptor bytes as a decimal list for logs.
 */
package com.selbelia.armlet.equipment.bluetooth;

import com.selbelia.armlet.equipment.bluetooth.util.BytesUtils;

import java.util.Arrays;

public class LHBleSendDataEntry {

    // 服务ID
    private String mServiceUUID;

    // 特征值ID
    private String mCharacteristicUUID;

    // 写特征值数据
    private byte[] mCharacteristicData;

    // 描述信息
    private String mDescriptorUUID;

    // 写描述值数据
    private byte[] mDescriptorData;

    public LHBleSendDataEntry(String serviceUUID, String characteristicUUID, byte[] characteristicData, String descriptorUUID, byte[] descriptorData) {
        this.mServiceUUID = serviceUUID;
        this.mCharacteristicUUID = characteristicUUID;
        this.mCharacteristicData = characteristicData;
        this.mDescriptorUUID = descriptorUUID;
        this.mDescriptorData = descriptorData;
    }

    /**
     * Leaves the descriptor UUID and descriptor data null.
     */
    public LHBleSendDataEntry(String serviceUUID, String characteristicUUID, byte[] characteristicData) {
        this.mServiceUUID = serviceUUID;
        this.mCharacteristicUUID = characteristicUUID;
        this.mCharacteristicData = characteristicData;
    }

    public String getServiceUUID() {
        return mServiceUUID;
    }

    public String getCharacteristicUUID() {
        return mCharacteristicUUID;
    }

    public byte[] getCharacteristicData() {
        // Returns the stored array itself; the constructor keeps the caller's array too, so
        // changes on either side show up here.
        return mCharacteristicData;
    }

    public String getDescriptorUUID() {
        return mDescriptorUUID;
    }

    public byte[] getDescriptorData() {
        return mDescriptorData;
    }

    @Override
    public String toString() {
        return "LHBleSendDataEntry{" +
                "mServiceUUID='" + mServiceUUID + '\'' +
                ", mCharacteristicUUID='" + mCharacteristicUUID + '\'' +
                ", mCharacteristicData=" + BytesUtils.bytesToHex(mCharacteristicData) +
                ", mDescriptorUUID='" + mDescriptorUUID + '\'' +
                ", mDescriptorData=" + Arrays.toString(mDescriptorData) +
                '}';
    }
}
