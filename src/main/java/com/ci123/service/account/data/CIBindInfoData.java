/*
 * Bind-info result carrying a string-to-string map, plus its fetch error code.
 */
package com.ci123.service.account.data;

import java.util.Map;

public class CIBindInfoData extends CIBaseData {
    //得到绑定的信息错误
    public static final int ERROR_GET_INFO = 1;
    public Map<String,String> bind_info;
}
