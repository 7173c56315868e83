/*
 * Holds a default guest user name and a user id accessor that returns null.
 */
package com.selbelia.armlet.core;

public class ConfigObject  {
    public static String DEFAULT_USERNAME = "guest" ;

    public static String userId() {
        return null;
    }
}
