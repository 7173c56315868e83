/*
 * The level 2 band runs from 35.0 inclusive to 36.5 exclusive.
 */
package com.selbelia.armlet.core.line_range;

public class Range2 extends AbTemperatureRange {
    public static final float MIN = 35.0f  ;
    public static final float MAX = 36.5f ;
    public Range2(int index) {
        super(index);
    }
}
