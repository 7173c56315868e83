package com.selbelia.armlet.utils;

import android.content.Context;

/**
 * 核心类用来提供 Context;
 *
 * {@link #init(Context) init()} 方法请使用 Application Context;
 */
public class ContextProvider {

    private static Context sContext;

    /**
     * 获取 Context ，该方法只能在 {@link #init(Context) init()} 初始化之后使用
     *
     * @return Context
     */
    public static Context getContext() {
        // Throws until init has stored a context.
        if (sContext == null) {
            throw new IllegalArgumentException("Cannot call before init() !!");
        }
        return sContext;
    }

    /**
     * 通过 Application 的 Context 进行初始化
     *
     * @param context 建议传入 Application Context
     */
    public static void init(Context context) {
        // The assert only runs with assertions enabled, so null can be stored. getContext then
        // throws as if init never ran.
        assert context != null;
        sContext = context;
    }
}
