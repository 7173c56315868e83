/*
 * Phone login result with token and account id; lpdMsg handles codes 2 and 3, so blacklist code 1
 * gets the generic login-failure text.
 */
package com.ci123.service.account.data;

public class CILoginPhoneData extends CIBaseData {
    //密码错误
    public static final int ERROR_PASSWORD = 3;
    //帐号被拉钱黑名单
    public static final int ERROR_ACCOUNT_BLACK = 1;
    //手机号没有注册
    public static final int ERROR_PHONE_NO_REGISTER = 2;

    public String token;
    public String account_id;
}
