/*
 * One build-wide test flag, held as a compile-time constant set to true.
 */
package com.selbelia.armlet;

public class AppConfig {

    public static final boolean ISTEST = true;

}
