/*
 * Lazily builds one LHLocalStorageBaseImpl and returns it; synchronized stops concurrent first
 * calls from creating two.
 */
package com.selbelia.armlet.sqlite;

public class DataBaseHelper {

    private static LHLocalStorageBase sLHLocalStorageBase = null;

    public synchronized static LHLocalStorageBase getLHLocalStorageBase() {
        if (sLHLocalStorageBase == null)
            sLHLocalStorageBase = new LHLocalStorageBaseImpl();
        return sLHLocalStorageBase;
    }

}
