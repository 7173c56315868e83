/*
 * Converts objects to and from JSON through one shared Gson instance; fromJson takes the target
 * class before the string.
 */
package com.selbelia.armlet.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Class<T> clazz, String json) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> String toJson(T data) {
        return GSON.toJson(data);

    }
}
