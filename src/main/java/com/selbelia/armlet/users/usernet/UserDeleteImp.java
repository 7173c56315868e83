/*
 * Builds the parameters for deleting one user by id and parses the reply into a UserDeleteModel,
 * and UserNetUtil.getUserDelete drives both steps.
 */
package com.selbelia.armlet.users.usernet;

import com.selbelia.armlet.pages.newpage.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDeleteImp {
    public static final String URL="http://api.service.example/accuser/deluser";
    public static final  String USERID="UserId";
    public static final  String TOKEN="Token";
    public static final  String TIME="Time";
    private static final String CODE = "code";
    private static final String RET = "ret";

    private int userId;
    public UserDeleteImp(int userId){
        this.userId=userId;
    }

    /**
     * Signed like the other calls: Token is the MD5 of the current millisecond time plus a fixed
     * suffix, that same time is sent as Time, and the id goes in as a decimal string.
     */
    public Map<String,String> getParams(){
        Map<String,String> params=new HashMap<>();
        params.put(USERID,userId+"");
        long time=System.currentTimeMillis();
        params.put(TIME,time+"");
        params.put(TOKEN, MD5Util.MD5(time + "TOKEN_SALT_PLACEHOLDER"));
        return params;
    }

    /**
     * Both code and ret must be present, or JSONException is thrown.
     */
    public static UserDeleteModel decodeJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt(CODE);
        String ret = jsonObject.getString(RET);
        return new UserDeleteModel(code,ret);
    }


}
