package com.selbelia.armlet.utils;

import java.util.Locale;

public class TemperatureSplitUtil {
    /**
     * Splits a temperature into its whole part and its two-digit fraction: 37.18 gives "37" and
     * "18". Null when the value is not a number.
     */
    public static String[] splitTemperatureInto2Str(float temperature) {
        if (Float.isNaN(temperature) || Float.isInfinite(temperature)) {
            return null;
        }
        return String.format(Locale.US, "%.2f", temperature).split("\\.");
    }
}
