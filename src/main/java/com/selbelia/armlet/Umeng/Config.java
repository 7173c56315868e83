/*
 * Holds a single app key string as a public constant.
 */
package com.selbelia.armlet.Umeng;

public class Config {

    public static final String APPKEY = "YOUR_UMENG_APPKEY";


}
