/*
 * Third-party login result with token, account id and a blacklist code.
 */
package com.ci123.service.account.data;

public class CILoginThirdData extends CIBaseData{
    //帐号被拉钱黑名单
    public static final int ERROR_ACCOUNT_BLACK = 1;

    public String token;
    public String account_id;
}
