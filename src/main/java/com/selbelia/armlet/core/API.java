/*
 * Holds shared local constants: preference keys, a splash message code, a one-hour page interval
 * and a date-time formatter for point timestamps.
 */
package com.selbelia.armlet.core;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public interface API {

    interface Local{
        static final String KEY_DEVICE_VALUE = "key_device_value";

        static final String KEY_PAGE_DATA = "key_page_data" ;
        static final String KEY_PAGE_POSITION = "key_page_position" ;
        static final int MSG_WHAT_SPLASH_DELAY = 1 ;
        /**
         * TimeUnit converts one hour to 3,600,000 milliseconds.
         */
        static final long PAGE_SIZE_TIME_INTERVAL = TimeUnit.HOURS.toMillis(1);
        static final SimpleDateFormat FMT_POINT_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
