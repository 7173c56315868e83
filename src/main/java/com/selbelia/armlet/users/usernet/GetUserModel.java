/*
 * Holds the result of the user-list call, namely the code, a ret string and the list of UserInfo
 * entries, and turns the code into a message for the user. GetUsersImp.decodeJson creates it and
 * sets the list only when the code is 200.
 */
package com.selbelia.armlet.users.usernet;

import android.util.Log;

import com.selbelia.armlet.users.UserInfo;

import java.util.List;

public class GetUserModel {
    public static final int FETCH_SUCCESS = 200;
    public static final int NO_DATA = 400;
    public static final int TOKEN_ERROR = 403;
    public static final int SERVER_ERROR = 404;
    private static final String TAG = GetUserModel.class.getName();
    private int code;
    private String ret;
    private List<UserInfo> userInfoList;

    /**
     * Reads the code through getCode, so a later setCode changes the message. Any code outside the
     * four constants, e.g. 500, yields the generic unknown-error text and logs the code.
     */
    public String getHint() {
        String hintStr = "";
        int code = getCode();
        switch (code) {
            case NO_DATA:
                hintStr = "无数据";
                break;
            case FETCH_SUCCESS:
                hintStr = "刷新成功";
                break;
            case TOKEN_ERROR:
                hintStr = "token 错误";
                break;
            case SERVER_ERROR:
                hintStr = "无法访问服务器";
                break;
            default:
                hintStr = "未知的错误发生了";
                Log.i(TAG, "code is " + getCode());
        }
        return hintStr;
    }

    public GetUserModel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }

    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }
}
