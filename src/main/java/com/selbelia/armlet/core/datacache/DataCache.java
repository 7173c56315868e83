package com.selbelia.armlet.core.datacache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.selbelia.armlet.pages.main.HealthApplication;

/**
 * Static access to the single SharedPreferences file "data.cache". Every read returns a fixed
 * default when the key is missing.
 */
public class DataCache {
    private static final String CACHE_FILE_NAME = "data.cache";
    private static Context sContext ;
    static{
        // The context is read once, when the class loads, so the application context must already
        // exist before DataCache is first touched.
        sContext = HealthApplication.getHealthApplicationContext();
    }
    /**
     * 将字符串数据写入缓存
     *
     * @param key  键
     * @param data 值
     */
    @SuppressLint("CommitPrefEdits")
    public static void writeString(String key, String data) {
        final SharedPreferences.Editor editor = getEditor(sContext);
        // commit() writes synchronously and blocks the calling thread until the disk write
        // finishes.
        editor.putString(key, data).commit();
    }

    /**
     * 将 int 数据写入缓存
     *
     * @param key  键
     * @param data 值
     */
    public static void writeInt(String key, int data) {
        final SharedPreferences.Editor editor = getEditor(sContext);
        editor.putInt(key, data).commit();
    }
    /**
     * 将 long 数据写入缓存
     *
     * @param key  键
     * @param data 值
     */
    public static void writeLong(String key, long data) {
        getEditor(sContext).putLong(key, data).commit();
    }
    public static long readLong(String key){
        // Long.MIN_VALUE means the key is missing, so a stored Long.MIN_VALUE looks the same as no
        // value.
        return getSharedPreferences(sContext).getLong(key,Long.MIN_VALUE);
    }
    /**
     * 将 float 数据写入缓存
     *
     * @param key  键
     * @param data 值
     */
    public static void writeFloat(String key, float data) {
        getEditor(sContext).putFloat(key, data).commit();
    }

    /**
     * 将 boolean 数据写入缓存
     *
     * @param key  键
     * @param data 值
     */
    public static void writeBoolean(String key, boolean data) {
        getEditor(sContext).putBoolean(key, data).commit();
    }
    /**
     * 读取一个字符串类型的值
     *
     * @param key 读取的键
     */
    public static String readString(String key) {
        // A missing key reads as an empty string, not null.
        return getSharedPreferences(sContext).getString(key, "");
    }

    /**
     * 读取一个 int 类型的值
     *
     * @param key 读取的键
     */
    public static int readInt(String key) {
        // Integer.MIN_VALUE means the key is missing.
        return getSharedPreferences(sContext).getInt(key, Integer.MIN_VALUE);
    }
    /**
     * 读取一个 float 类型的值
     *
     * @param key 读取的键
     */
    public static float readFloat(String key) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one. A stored
        // value equal to it looks the same as a missing key.
        return getSharedPreferences(sContext).getFloat(key, Float.MIN_VALUE);
    }

    /**
     * 读取一个 boolean 类型的值
     *
     * @param key 读取的键
     */
    public static boolean readBoolean(String key) {
        return getSharedPreferences(sContext).getBoolean(key, false);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_MULTI_PROCESS reloads the file when another process has changed it.
        return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS);

    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
    }

}
