/*
 * Wraps a downloaded value of any type T, with the error code fixed at 0.
 */
package com.selbelia.armlet.net.response;

public class DownloadDataResponse<T> extends BaseResponse {

    private final T mT;

    public DownloadDataResponse(T t) {
        super(0);
        this.mT = t;
    }

    public T getT() {
        return mT;
    }
}
