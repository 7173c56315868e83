/*
 * Base reply type that stores one int code passed up by each subclass constructor, and is
 * Serializable so replies can be written as objects.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import java.io.Serializable;

/**
 * 基础的回包，别的回包继承此类
 */

public class LHBaseResponse implements Serializable {
    /**
     * 错误码
     */
    protected int mError;

    public LHBaseResponse(int error) {
        mError = error;
    }

    public int getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "LHBaseResponse{" +
                "mError=" + mError +
                '}';
    }
}
