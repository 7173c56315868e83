/*
 * Passes each call unchanged to the matching DebugUtil method, so filtering and output are decided
 * there.
 */
package com.selbelia.armlet.utils;

/**
 * Short names for the log levels of DebugUtil.
 */
public class HLog {
    public static String makeTAG(Class<?> tClazz) {
        return DebugUtil.makeTAG(tClazz);
    }

    public static void d(String tag, String msg) {
        DebugUtil.logd(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        // The stack trace is turned into text by Log.getStackTraceString and added to the message
        // on a new line, so the debug level gets a single string.
        DebugUtil.logd(tag, msg + "\n" + android.util.Log.getStackTraceString(e));
    }

    public static void i(String tag, String msg) {
        DebugUtil.logi(tag, msg);
    }

    public static void w(String tag, String msg) {
        DebugUtil.logw(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        DebugUtil.logw(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        DebugUtil.loge(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        DebugUtil.loge(tag, msg, e);
    }
}
