/*
 * Upload request for a user. Its body is only the user entity serialized through JsonUtil, leaving
 * the inherited mParams map out.
 */
package com.selbelia.armlet.net.request;

import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.utils.JsonUtil;

public class UploadUserParam extends BaseRequestParam {

    private final LHACUserInfo mUserInfo;

    public UploadUserParam(final LHACUserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    @Override
    public String getRequestData() {
        return JsonUtil.toJson(this.mUserInfo);
    }
}
