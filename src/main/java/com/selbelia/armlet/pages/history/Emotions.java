package com.selbelia.armlet.pages.history;

/**
 * Six entries, so valid indexes run from 0 to 5.
 */
public final class Emotions {
     // drawable resource ids of the emotion icons
     public static final int[] emotions = new int[] {
        2130837726,
        2130837727,
        2130837728,
        2130837729,
        2130837730,
        2130837731
     };
}
