/*
 * Carries one device reading: an overall temperature, three temperature values A, B and C, heart
 * rate, date and state. It can be written into a Parcel, so sendData in AbsSelbeLiaLH1 can put it
 * into a broadcast Intent. It is built either empty, for the Parcel creator to fill, or copied
 * from an LHDeviceValue.
 */
package com.selbelia.armlet.equipment;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;

public class LHValue implements Parcelable {
    public int temperature;
    public int temperatureA;
    public int temperatureB;
    public int temperatureC;
    public int heart_rate;
    public long date;
    public int state;

    public LHValue() {
    }

    /**
     * Copies each value through LHDeviceValue's getters, and a null deviceValue throws
     * NullPointerException at the first call.
     */
    public LHValue(LHDeviceValue deviceValue) {
        this.temperature = deviceValue.getLHTemperature();
        this.heart_rate = deviceValue.getLHHeartRate();
        this.date = deviceValue.getLHDateTime();
        this.temperatureA = deviceValue.getTemperatureA();
        this.temperatureB = deviceValue.getTemperatureB();
        this.temperatureC = deviceValue.getTemperatureC();
        this.state = deviceValue.getLHActivityStatus();
    }

    @Override
    public int describeContents() {
        // Zero says the Parcel holds no file descriptors.
        return 0;
    }

    /**
     * The parcel holds temperature, heart_rate, date, state, temperatureA, temperatureB and
     * temperatureC in this order. createFromParcel
     * must read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(temperature);
        dest.writeInt(heart_rate);
        dest.writeLong(date);
        dest.writeInt(state);
        dest.writeInt(temperatureA);
        dest.writeInt(temperatureB);
        dest.writeInt(temperatureC);
    }

    /**
     * Android finds this creator by the field name CREATOR, so it must stay public, static and
     * named exactly that.
     */
    public static final Parcelable.Creator<LHValue> CREATOR = new Parcelable.Creator<LHValue>() {
        @Override
        public LHValue createFromParcel(Parcel source) {
            LHValue value = new LHValue();
            value.temperature = source.readInt();
            value.heart_rate = source.readInt();
            value.date = source.readLong();
            value.state = source.readInt();
            value.temperatureA = source.readInt();
            value.temperatureB = source.readInt();
            value.temperatureC = source.readInt();
            return value;
        }

        @Override
        public LHValue[] newArray(int size) {
            return new LHValue[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out heart_rate, date and state and puts no separators between pairs, so values 1,
        // 2, 3 and 4 print as "temperature=1temperatureA=2temperatureB=3temperatureC=4".
        return "temperature=" + temperature
                + "temperatureA=" + temperatureA
                + "temperatureB=" + temperatureB
                + "temperatureC=" + temperatureC;
    }
}
