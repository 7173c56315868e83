/*
 * Upload request whose body is the account entity serialized by JsonUtil. Entries in mParams,
 * including the token, are not part of this body.
 */
package com.selbelia.armlet.net.request;

import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.utils.JsonUtil;

public class UploadAccountParam extends BaseRequestParam {

    private final LHACAccountInfo mAccountInfo;

    public UploadAccountParam(final LHACAccountInfo accountInfo) {
        this.mAccountInfo = accountInfo;
    }

    @Override
    public String getRequestData() {
        return JsonUtil.toJson(mAccountInfo);
    }
}
