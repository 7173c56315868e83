/*
 * Response to a user upload that maps the JSON data object to one user record, exposed through
 * getUserInfo.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACUserInfo;

public class UploadUserResponse extends BaseResponse {

    @SerializedName("data")
    private LHACUserInfo mUserInfo;

    public UploadUserResponse() {
        super(0);
    }

    public LHACUserInfo getUserInfo() {
        return mUserInfo;
    }
}
