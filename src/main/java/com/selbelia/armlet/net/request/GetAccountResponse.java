/*
 * Response carrying one account, read from the JSON data key. The constructor fixes the error code
 * at 0 and stores the given account.
 */
package com.selbelia.armlet.net.request;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.net.response.BaseResponse;

public class GetAccountResponse extends BaseResponse {

    @SerializedName("data")
    private LHACAccountInfo mAccount;

    public GetAccountResponse(final LHACAccountInfo account) {
        super(0);
        this.mAccount = account;
    }

    public LHACAccountInfo getAccount() {
        return mAccount;
    }
}
