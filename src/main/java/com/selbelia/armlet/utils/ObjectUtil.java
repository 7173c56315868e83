/*
 * Null checks in which a null String or Collection also counts as empty. A string of only spaces
 * does not count as empty.
 */
package com.selbelia.armlet.utils;

import java.util.Collection;

public class ObjectUtil {
    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
