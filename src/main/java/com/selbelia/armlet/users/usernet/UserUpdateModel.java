/*
 * Holds the update call's code and ret, and maps the code to a message for the user.
 */
package com.selbelia.armlet.users.usernet;

public class UserUpdateModel {
    public static final int UPDATE_SUCCESS=201;
    public static final int SQL_ERROR=400;
    public static final int TOKEN_ERROR=403;
    private int code;
    private String ret;

    public UserUpdateModel(int code,String ret){
        this.code=code;
        this.ret=ret;
    }


    /**
     * Codes 201, 400 and 403 each get their own message. Any other code, e.g. 404, falls to the
     * generic unknown-error text and is not logged.
     */
    public String getHint() {
        String hintStr = "";
        int code = getCode();
        switch (code) {
            case SQL_ERROR:
                hintStr = "数据库错误";
                break;
            case UPDATE_SUCCESS:
                hintStr = "更新成功";
                break;
            case TOKEN_ERROR:
                hintStr = "token错误";
                break;
            default:
                hintStr = "未知的错误发生了";
        }
        return hintStr;
    }

    public int getCode() {
        return code;
    }

    public String getRet() {
        return ret;
    }
}
