/*
 * Negative error codes shared by every account result class; subclasses add positive ones.
 */
package com.ci123.service.account.data;

public class CIBaseData {
    //全局的异常
    public static final int ERROR_SYSTEM = -1;
    public static final int ERROR_BLACK_IP = -2;
}
