/*
 * The level 5 band runs from 38.5 inclusive to 40.5 exclusive.
 */
package com.selbelia.armlet.core.line_range;

public class Range5 extends AbTemperatureRange {
    public static final float MIN = 38.5f ;
    public static final float MAX = 40.5f ;
    public Range5(int index) {
        super(index);
    }
}
