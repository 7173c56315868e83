/*
 * Maps the two temperature units to byte codes and back.
 */
package com.selbelia.armlet.equipment;

public enum LHTemperatureUnit {
    CelsiusUnit(0x01),//Celsius 摄氏(℃)
    FahrenheitUnit(0x02);//Fahrenheit 华氏(℉)

    private final int mCode;

    LHTemperatureUnit(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Any code other than 0x01 or 0x02 falls back to Celsius. For example, fromCode(0x05) returns
     * CelsiusUnit, so an unknown code is never reported as an error.
     */
    public static LHTemperatureUnit fromCode(int value) {
        switch (value) {
            case 0x01: return LHTemperatureUnit.CelsiusUnit;
            case 0x02: return LHTemperatureUnit.FahrenheitUnit;
            default:
                return LHTemperatureUnit.CelsiusUnit;
        }
    }
}
