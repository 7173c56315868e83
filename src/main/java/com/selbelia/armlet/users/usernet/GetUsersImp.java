/*
 * Builds the parameters for the user-list request and parses its JSON reply into a GetUserModel.
 * UserNetUtil.getUserList calls getParams, posts to URL and passes the body to decodeJson.
 */
package com.selbelia.armlet.users.usernet;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.util.MD5Util;
import com.selbelia.armlet.users.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsersImp {
    public static final String URL = "http://api.service.example/accuser/getuser";
    private static final String USERS = "users";
    private static final String APPUSER = "AppUser";
    private static final String TOKEN = "Token";
    private static final String TIME = "Time";
    private static final String CODE = "code";
    private static final String RET = "ret";


    /**
     * AppUser comes straight from the cache. Token is the MD5 of the current millisecond time plus
     * a fixed suffix, and that same time is sent as Time.
     */
    public static Map<String,String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put(APPUSER, DataCache.readString("appuser"));
        long time = System.currentTimeMillis();
        params.put(TIME, time + "");
        params.put(TOKEN, MD5Util.MD5(time + "TOKEN_SALT_PLACEHOLDER"));
        return params;
    }

    /**
     * Code 200 requires a users array, and codes 403 and 400 require a ret key, or JSONException
     * is thrown. For any code other than 200 the user list stays null.
     */
    public static GetUserModel decodeJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt(CODE);
        GetUserModel gum = new GetUserModel(code);
        switch (code) {
            case GetUserModel.TOKEN_ERROR:
                String ret = jsonObject.getString(RET);
                break;
            case GetUserModel.FETCH_SUCCESS:
                List<UserInfo> userInfoList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray(USERS);
                // An element that is not a JSONObject, or that UserInfo fails to build from, is
                // printed and skipped. The list can therefore be shorter than the array: three
                // entries whose second is a plain string yield two users.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        userInfoList.add(new UserInfo((JSONObject) jsonArray.get(i)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                gum.setUserInfoList(userInfoList);
                break;
            case GetUserModel.NO_DATA:
                 ret = jsonObject.getString(RET);
                break;
        }
        return gum;
    }
}
