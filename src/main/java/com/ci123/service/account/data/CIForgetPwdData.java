/*
 * Forgotten-password error codes; ErrorCodeUtil.fpMsg maps codes 1 to 3 onto their own messages.
 */
package com.ci123.service.account.data;

public class CIForgetPwdData extends CIBaseData {
    //没有注册
    public static final int ERROR_NO_REGISTER = 1;
    //验证码不正确
    public static final int ERROR_CAPTCHA = 2;
    //手机号格式错误
    public static final int ERROR_PHONE = 3;
}
