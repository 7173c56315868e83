/*
 * Response listing an account's users from the JSON data array. The constructor sets code 0, and
 * the list stays null unless the data key fills it.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACUserInfo;

import java.util.List;

public class QueryUserByAccountResponse extends BaseResponse {

    @SerializedName("data")
    private List<LHACUserInfo> mUserInfos;

    public QueryUserByAccountResponse() {
        super(0);
    }

    public List<LHACUserInfo> getUserInfos() {
        return mUserInfos;
    }
}
