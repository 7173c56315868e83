/*
 * Carries one scanned device's name, MAC and signal strength, and lets Android pass it between
 * components inside a Parcel.
 */
package com.selbelia.armlet.equipment.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceItemBean implements Parcelable {

    private String mDeviceName;
    private String mDeviceMac;
    private int mRSSI;

    public DeviceItemBean(String deviceName, String deviceMac, int RSSI) {
        this.mDeviceName = deviceName;
        this.mDeviceMac = deviceMac;
        this.mRSSI = RSSI;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceMac() {
        return mDeviceMac;
    }

    public int getRSSI() {
        return mRSSI;
    }

    @Override
    public int describeContents() {
        // Zero, because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name, then MAC, then RSSI; createFromParcel reads in the same order, so both must
        // change together or fields shift.
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mDeviceMac);
        dest.writeInt(this.mRSSI);
    }

    public static final Parcelable.Creator<DeviceItemBean> CREATOR = new Parcelable.Creator<DeviceItemBean>() {
        @Override
        public DeviceItemBean createFromParcel(Parcel source) {
            String name = source.readString();
            String mac = source.readString();
            int RSSI = source.readInt();
            return new DeviceItemBean(name, mac, RSSI);
        }

        @Override
        public DeviceItemBean[] newArray(int size) {
            // Android uses this to allocate arrays when it unparcels lists of these items.
            return new DeviceItemBean[size];
        }
    };
}
