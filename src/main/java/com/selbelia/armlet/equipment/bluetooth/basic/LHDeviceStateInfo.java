/*
 * Pairs a timestamp with an integer state; the constructor sets both, so the 0 initializer is
 * always overwritten, and getters read them back.
 */
package com.selbelia.armlet.equipment.bluetooth.basic;

import java.io.Serializable;

public class LHDeviceStateInfo implements Serializable {
    private long mLHDateTime;
    private int state=0;
    public LHDeviceStateInfo( long LHDateTime,int state) {
        this.mLHDateTime = LHDateTime;
        this.state=state;
    }
    public int getState(){
        return state;
    }
    public long getmLHDateTime(){
        return mLHDateTime;
    }
    @Override
    public String toString() {
        return "LHDeviceHeartRate{" +
                "mLHDateTime=" + mLHDateTime +
                ", state=" + state +
                '}';
    }
}
