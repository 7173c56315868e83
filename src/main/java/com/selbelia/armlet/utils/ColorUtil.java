/*
 * Holds fixed color ints for activity, close, light sleep, deep sleep, walk and run, each with a
 * selected and a plain shade, plus two height values.
 */
package com.selbelia.armlet.utils;

public class ColorUtil {
    public static final int activity_color_select = 0xFF3761A0;
    public static final int close_color_select = 0xFF547EC0;
    public static final int low_sleep_color_select = 0xFF6D5EB6;
    public static final int deep_sleep_color_select = 0xFF3D2F82;
    public static final int walk_color_select = 0xFF33B68C;
    public static final int run_color_select = 0xFFDC7827;


    public static final int close_color = 0xFF93B5E9;
    public static final int low_sleep_color = 0xFF887CC2;
    public static final int deep_sleep_color = 0xFF5F52A0;
    public static final int walk_color = 0xFF88E7C9;
    public static final int run_color = 0xFFFBAD6D;
    public static final int activity_color = 0xFF93D4E7;

    /**
     * Both heights are 350 but are separate constants, so either can change alone.
     */
    public static final int normal_height = 350;
    public static final int deep_sleep_height = 350;
}
