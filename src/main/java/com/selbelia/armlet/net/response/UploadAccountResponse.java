/*
 * Response to an account upload that maps the JSON data object to one account, with err_code held
 * by the base class. toString prints the account followed by the base class's code.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACAccountInfo;

public class UploadAccountResponse extends BaseResponse {

    @SerializedName("data")
    private LHACAccountInfo mAccount;

    public UploadAccountResponse() {
        super(0);
    }

    public LHACAccountInfo getAccount() {
        return mAccount;
    }

    @Override
    public String toString() {
        return "UploadAccountResponse{" +
                "mAccount=" + mAccount +
                "} " + super.toString();
    }

}
