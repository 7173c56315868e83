/*
 * Error code for a bind that already exists, plus inherited codes.
 */
package com.ci123.service.account.data;

public class CIBindThirdData extends CIBaseData {
    //已经绑定
    public static final int ERROR_HAS_BIND = 1;
}
