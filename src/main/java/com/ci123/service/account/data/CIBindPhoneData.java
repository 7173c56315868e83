/*
 * Positive error codes for binding a phone, alongside the inherited negative global ones.
 */
package com.ci123.service.account.data;

public class CIBindPhoneData extends CIBaseData{
    //已经绑定
    public static final int ERROR_HAS_BIND = 1;
    //校验码错误
    public static final int ERROR_CAPTCHA = 2;
    //手机号格式错误
    public static final int ERROR_PHONE = 3;
}
