package com.selbelia.armlet.utils;

import java.util.Locale;

public class PublicTools {
    /**
     * A value in hundredths with two decimals: 3850 gives "38.50".
     */
    public static String formatWith2Precision(int value) {
        return String.format(Locale.US, "%.2f", value / 100f);
    }
}
