/*
 * Unbind error codes: nothing is bound, or the removal would leave no binding.
 */
package com.ci123.service.account.data;

public class CIUnbindData extends CIBaseData {
    //没有绑定
    public static final int ERROR_NO_BIND = 1;
    //至少留一个绑定
    public static final int ERROR_AT_LEAST_ONE_BIND = 2;
}
