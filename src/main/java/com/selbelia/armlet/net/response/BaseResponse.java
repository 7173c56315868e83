/*
 * Common parent of the response types, holding the err_code value as an int. Every subclass
 * constructor passes 0 except LoginServerResponse's two-argument one.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("err_code")
    private int mCode;

    public BaseResponse(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "mCode=" + mCode +
                '}';
    }
}
