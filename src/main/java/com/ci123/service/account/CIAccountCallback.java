package com.ci123.service.account;

import com.ci123.service.account.data.CIBaseData;

/**
 * 第三方应用注册的回调方法
 */

public interface CIAccountCallback {

    /**
     * 成功返回数据
     * @param data 返回的数据
     */
    public void onSuccess(CIBaseData data);

    /**
     * Error code
     * -1. unknown error or request failure
     * -2. appkey error
     * positive values depend on the request
     * @param error error code
     */
    public void onError(int error);
}
