/*
 * Captcha request error codes: bad phone format, or requests made too often.
 */
package com.ci123.service.account.data;

public class CICaptchaData extends CIBaseData {
    //手机号格式错误
    public static final int ERROR_PHONE = 1;
    //校验码次数太频繁
    public static final int ERROR_CAPTCHA_FRQUENCY = 2;
}
