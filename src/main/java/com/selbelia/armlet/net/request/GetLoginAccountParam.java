/*
 * Builds a login-account query whose body holds login_id and login_resource. The int resource goes
 * through the Number overload, so it is sent as a JSON number.
 */
package com.selbelia.armlet.net.request;

public class GetLoginAccountParam extends BaseRequestParam {

    private final String mLoginId;
    private final int mLoginResource;

    public GetLoginAccountParam(final String loginId, final int loginResource) {
        super();
        this.mLoginId = loginId;
        this.mLoginResource = loginResource;
        addParam("login_id", loginId);
        addParam("login_resource", loginResource);
    }
}
