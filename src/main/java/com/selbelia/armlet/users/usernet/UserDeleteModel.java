/*
 * Holds the status code and reply text of a delete request; only the code can be read back.
 */
package com.selbelia.armlet.users.usernet;

public class UserDeleteModel {
    private int code;
    private String ret;

    public UserDeleteModel(int code, String ret) {
        this.code = code;
        this.ret = ret;
    }

    public int getCode() {
        return code;
    }
}
