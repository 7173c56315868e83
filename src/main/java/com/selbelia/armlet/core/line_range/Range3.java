/*
 * The level 3 band runs from 36.5 inclusive to 37.5 exclusive.
 */
package com.selbelia.armlet.core.line_range;

public class Range3 extends AbTemperatureRange {
    public static final float MIN = 36.5f  ;
    public static final float MAX = 37.5f ;

    public Range3(int index) {
        super(index);
    }
}
