/*
 * Immutable pair of a temperature reading and its time in milliseconds; ItemLineChart scales the
 * time to x and the temperature to y.
 */
package com.selbelia.armlet.ui.chart;

public class LinePoint {

    private final float mTemperature;

    private final long mTime;

    public LinePoint(float temperature, long time) {
        this.mTemperature = temperature;
        this.mTime = time;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public String toString() {
        return "LinePoint{" +
                "mTemperature=" + mTemperature +
                ", mTime=" + mTime +
                '}';
    }
}
