/*
 * Auto-login result holding a token; ErrorCodeUtil.laMsg gives every code one message.
 */
package com.ci123.service.account.data;

public class CILoginAutoData extends CIBaseData {
    //自动登录的账号有问题
    public static final int ERROR_LOGIN = 1;
    //账号被拉进黑名单
    public static final int ERROR_ACCOUNT_BLACK = 2;

    public String token;
}
