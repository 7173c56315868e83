/*
 * Holds the result of adding a user: a status code passed at construction, plus text fields set
 * afterwards. getHint maps the three known codes to fixed Chinese messages and any other code to a
 * generic unknown-error message.
 */
package com.selbelia.armlet.users.usernet;

public class UserAddModel {
    public static final int ADD_SUCCESS = 201;
    public static final int SQL_ERROR = 400;
    public static final int TOKEN_ERROR = 403;
    private int code;
    private String ret;
    private String id;
    private String appUser;

    public UserAddModel(int code) {
        this.code = code;
    }

    /**
     * Returns a fixed message for the code; any code not listed, such as 500, falls to the
     * default.
     */
    public String getHint() {
        switch (code) {
            case SQL_ERROR:
                return "数据库错误";
            case ADD_SUCCESS:
                return "添加成功";
            case TOKEN_ERROR:
                return "token错误";
            default:
                return "未知的错误发生了";
        }
    }

    public int getCode() {
        return code;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppUser(String appUser) {
        this.appUser = appUser;
    }
}
