package com.selbelia.armlet.utils;

import java.util.Random;

/**
 * Made-up readings for the simulation: temperature in hundredths of a degree, heart rate in bpm.
 */
public class RandomUtil {
    private static final Random sRandom = new Random();

    public static int getRandomTemperature() {
        return 3500 + sRandom.nextInt(701);
    }

    public static int getRandomHeartRate() {
        return 60 + sRandom.nextInt(41);
    }
}
