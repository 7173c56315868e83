/*
 * Login response holding the server token. No getter exposes the token, so toString, which also
 * appends the base code, is the only code here that reads it.
 */
package com.selbelia.armlet.net.response;

public class LoginServerResponse extends BaseResponse {

    private String token;

    public LoginServerResponse() {
        super(0);
    }

    public LoginServerResponse(int code, String token) {
        super(code);
        this.token = token;
    }

    @Override
    public String toString() {
        return "LoginServerResponse{" +
                "token='" + token + '\'' +
                "} " + super.toString();
    }
}
