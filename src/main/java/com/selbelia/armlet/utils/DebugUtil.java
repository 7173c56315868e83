/*
 * Thin wrappers over android.util.Log for each level, with printf-style overloads that format
 * through String.format before logging. The warning forms and the error form taking a Throwable
 * wrap the message in square brackets; the rest pass it unchanged.
 */
package com.selbelia.armlet.utils;

import android.util.Log;

/**
 *  该 Util 提供各个不同 log 级别的输出方法
 */

public class DebugUtil {
    /** 默认 tag ->  简单类名 */
    public static String makeTAG(Class<?> tClazz) {
        // Anonymous classes have an empty simple name, so they give an empty tag.
        return tClazz.getSimpleName();
    }

    public static void loge (String tag, String msg, Throwable e) {
        Log.e(tag, "["+ msg + "]", e);
    }

    public static void loge (String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logw (String tag, String msg) {
        Log.w(tag, "[" + msg + "]");
    }
    /**
     * A mismatched format string makes String.format throw before anything is logged.
     */
    public static void logw (String tag, String msg, Object ... params) {
        logw(tag, String.format(msg, params));
    }

    /**
     * A single Throwable argument selects this overload over the varargs one, because Java tries
     * fixed-arity methods first.
     */
    public static void logw (String tag, String msg, Throwable e) {
        Log.w(tag, "["+ msg + "]", e);
    }

    public static void logi (String tag, String msg) {
        Log.i(tag, msg);
    }
    public static void logi (String tag, String msg, Object ... params) {
        logi(tag, String.format(msg, params));
    }
    public static void logd (String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void logd (String tag, String msg, Object ... params) {
        logd(tag, String.format(msg, params));
    }
    public static void logv (String tag, String msg) {
        Log.v(tag, msg);
    }
    public static void logv (String tag, String msg, Object ... params) {
        logv(tag, String.format(msg, params));
    }
}
