package com.selbelia.armlet.utils;

/**
 * The app has no location source, so every stored position is 0.0.
 */
public class LocateUtil {
    public static double getLatitude() {
        return 0.0;
    }

    public static double getLongitude() {
        return 0.0;
    }
}
