/*
 * Builds the request parameters for the account-registration call and parses its JSON reply into a
 * BoundModel. UserNetUtil.getBound posts getParams to URL and hands the body to decodeJson, and
 * both methods are static and keep no state.
 */
package com.selbelia.armlet.users.usernet;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.newpage.util.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundImp {
    public final static String URL = "http://api.service.example/account/accountregister";
    private static final String CODE = "code";
    private static final String APPUSER = "appuser";
    private static final String RET = "ret";
    private static final String USERNUM = "usernum";

    /**
     * Token is the MD5 of the current millisecond time plus a fixed suffix, and the same time goes
     * into Time, so the two always match. Appending "" turns a null cache read into the text null.
     */
    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("AccountId", DataCache.readString("account") + "");
        long time = System.currentTimeMillis();
        params.put("Token", MD5Util.MD5(time + "TOKEN_SALT_PLACEHOLDER"));
        params.put("Time", time + "");
        return params;
    }

    /**
     * The code decides which keys must exist. 201 needs appuser and usernum, 202 needs all three,
     * and 400 and 403 need ret, and a missing one makes getString throw JSONException. Any other
     * code, e.g. {"code":500}, leaves all three strings null.
     */
    public static BoundModel decodeJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        int code = jsonObject.getInt(CODE);
        BoundModel bm = new BoundModel(code);
        String appuser=null;
        String ret=null;
        String usernum=null;
        switch (code) {
            case BoundModel.VERIFY_SUCCESS:
                appuser =  jsonObject.getString(APPUSER);
                usernum = jsonObject.getString(USERNUM);
                break;
            case BoundModel.BOUND_SUCCESS:
                appuser = jsonObject.getString(APPUSER);
                ret = jsonObject.getString(RET);
                usernum = jsonObject.getString(USERNUM);
                break;
            case BoundModel.UPDATE_FAIL:
                ret = jsonObject.getString(RET);
                break;
            case BoundModel.TOKEN_ERROR:
                ret = jsonObject.getString(RET);
                break;
        }
        bm.setAppuser(appuser);
        bm.setRet(ret);
        bm.setUsernum(usernum);
        return bm;
    }


}
