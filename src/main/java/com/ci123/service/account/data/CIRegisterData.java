/*
 * Registration result with token and account id; ErrorCodeUtil.rdMsg maps codes 1 to 3, and sends
 * any other code to a generic failure message.
 */
package com.ci123.service.account.data;

public class CIRegisterData extends CIBaseData {
    //该手机号已经被注册,
    public static final int ERROR_REPEAT_REGISTER = 1;
    //验证码不对
    public static final int ERROR_CAPTCHA = 2;
    //手机号不对
    public static final int ERROR_PHONE = 3;


    public String token;
    public String account_id;
}
