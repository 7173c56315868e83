/*
 * The level 6 band runs from 40.5 to 42.0, and level assignment includes 42.0.
 */
package com.selbelia.armlet.core.line_range;

public class Range6 extends AbTemperatureRange {
    public static final float MIN = 40.5f ;
    public static final float MAX = 42.0f ;

    public Range6(int index) {
        super(index);
    }
}
