/*
 * The level 7 band covers temperatures above 42.0, with no upper bound; NaN readings land here
 * too.
 */
package com.selbelia.armlet.core.line_range;

public class Range7  extends AbTemperatureRange{
    public static final float MIN = 42.0f  ;
    public static final float MAX = Float.POSITIVE_INFINITY  ;
    public Range7(int index) {
        super(index);
    }
}
