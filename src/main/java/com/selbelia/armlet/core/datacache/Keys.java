/*
 * Holds the string keys for SharedPreferences entries such as account, login, alarm, body
 * measurement, unit, language, intro and link settings. DataCache's read and write methods accept
 * such strings as keys. Each value is its constant's name in lower case.
 */
package com.selbelia.armlet.core.datacache;

/**
 * SharedPreferences 的键值中心
 */

public interface Keys {

    /**
     * 当前用户的账号标识
     */
    static final String DEFAULT_KEY_USERID = "default_key_userid";

    /**
     * Holds a different string from DEFAULT_KEY_USERID, so the two constants address separate
     * preference entries.
     */
    static final String KEY_USERID = "key_userid";

    static final String KEY_PASSWORD = "key_password";

    static final String KEY_ADD_INFO = "key_add_info";

    static final String KEY_CUSTOM_INFO = "key_custom_info";

    static final String KEY_INPUT_BODY = "key_input_body";

    static final String KEY_ALARM_VOICE = "key_alarm_voice";

    static final String KEY_ALARM_VIBRATION = "key_alarm_vibration";

    static final String KEY_DUMP = "key_dump";

    static final String KEY_HEIGHT = "key_height";

    static final String KEY_DUMP_DAY = "key_dump_day";

    static final String KEY_ADD_DATE = "key_add_date";

    static final String KEY_ADD_BODY = "key_add_body";

    static final String KEY_INTERVAL = "key_interval";

    static final String KEY_UNIT = "key_unit";

    static final String KEY_ALARM = "key_alarm";

    static final String KEY_ALARM_VALUE = "key_alarm_value";

    static final String KEY_LANGUAGE = "key_language";

    static final String KEY_USERACCOUNT = "key_useraccount";

    static final String KEY_WEIGHT = "key_weight";

    static final String KEY_LAST_WARING_TIME = "key_last_waring_time";

    static final String KEY_ISLINK = "key_islink";

    static final String KEY_LINK = "key_link";

    static final String KEY_INTRO = "key_intro";

    static final String KEY_LOGIN = "key_login";

    static final String KEY_VERSION_URL = "key_version_url";

}
