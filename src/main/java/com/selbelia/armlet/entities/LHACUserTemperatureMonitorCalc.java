/*
 * Holds one calculated or counted value together with its calculation type and a time stored as a
 * long. The class carries no ORMLite annotations, so it is not mapped to a table.
 */
package com.selbelia.armlet.entities;

public class LHACUserTemperatureMonitorCalc {
    private int calcTypeId;              //计算或统计类型
    private int calcNumber;              //计算或者统计结果
    private long calcDateLong;


    public int getCalcTypeId() {
        return calcTypeId;
    }

    public void setCalcTypeId(int calcTypeId) {
        this.calcTypeId = calcTypeId;
    }

    public int getCalcNumber() {
        return calcNumber;
    }

    public void setCalcNumber(int calcNumber) {
        this.calcNumber = calcNumber;
    }

    public long getCalcDateLong() {
        return calcDateLong;
    }

    public void setCalcDateLong(long calcDateLong) {
        this.calcDateLong = calcDateLong;
    }
}
