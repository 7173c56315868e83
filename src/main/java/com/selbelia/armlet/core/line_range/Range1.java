/*
 * The level 1 band covers temperatures below 35.0, with no lower bound.
 */
package com.selbelia.armlet.core.line_range;

public class Range1  extends  AbTemperatureRange{
    public static final float MIN = Float.NEGATIVE_INFINITY ;
    public static final float MAX = 35.0f ;
    public Range1(int index) {
        super(index);
    }
}
