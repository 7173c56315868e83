/*
 * The level 4 band runs from 37.5 inclusive to 38.5 exclusive.
 */
package com.selbelia.armlet.core.line_range;

public class Range4 extends AbTemperatureRange {
    public static final float MIN = 37.5f ;
    public static final float MAX = 38.5f  ;
    public Range4(int index) {
        super(index);
    }
}
