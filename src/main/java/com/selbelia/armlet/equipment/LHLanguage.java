/*
 * Lists the display languages, each paired with a one-byte code from 0x01 to 0x03.
 */
package com.selbelia.armlet.equipment;

public enum LHLanguage {
    English(0x01),
    SimplifiedChinese(0x02),
    TraditionalChinese(0x03);

    private final int mCode;

    LHLanguage(int code) {
        mCode = code;
    }
}
