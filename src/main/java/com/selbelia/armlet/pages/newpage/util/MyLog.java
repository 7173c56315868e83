/*
 * Passes info-level log lines to DebugUtil.logi with the tag and message unchanged.
 */
package com.selbelia.armlet.pages.newpage.util;

import com.selbelia.armlet.utils.DebugUtil;

public class MyLog {
    public static void i(String tag, String msg) {
        DebugUtil.logi(tag, msg);
    }
}
