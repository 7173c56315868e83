/*
 * Carries the parsed account-registration reply: the response code plus appuser, ret and usernum
 * strings. BoundImp.decodeJson sets them, and any string that the code does not carry stays null.
 */
package com.selbelia.armlet.users.usernet;

public class BoundModel {
    /**
     * These are the reply codes that BoundImp.decodeJson switches on, and each one decides which
     * string fields get filled.
     */
    public final static int VERIFY_SUCCESS = 201;
    public final static int BOUND_SUCCESS = 202;
    public final static int UPDATE_FAIL = 400;
    public final static int TOKEN_ERROR = 403;
    private int code;
    private String appuser;
    private String ret;
    private String usernum;

    public BoundModel(String json){

    }
    public BoundModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAppuser() {
        return appuser;
    }

    public void setAppuser(String appuser) {
        this.appuser = appuser;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }
}
