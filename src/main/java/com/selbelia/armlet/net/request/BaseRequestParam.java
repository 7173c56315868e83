/*
 * Holds a request body as a Gson JsonObject that subclasses fill through chained addParam calls.
 * LHRequest later turns it into the sent string through getRequestData.
 */
package com.selbelia.armlet.net.request;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.ObjectUtil;

public class BaseRequestParam {

    private static final String TAG = "BaseRequest";

    /**
     * Adding a key that is already present replaces its value, so the last addParam for a key
     * wins.
     */
    protected JsonObject mParams = new JsonObject();

    public BaseRequestParam() {
        // The session token goes in first, ahead of every subclass field, and only when a token is
        // set.
        if (!ObjectUtil.isEmpty(HealthApplication.sServerToken)) {
            HLog.d(TAG, "mParams: " + mParams);
            mParams.add("lh_token", new JsonPrimitive(HealthApplication.sServerToken));
        }
    }

    public final JsonObject getParams() {
        return mParams;
    }

    public final BaseRequestParam addParam(String key, Number value) {
        mParams.add(key, new JsonPrimitive(value));
        return this;
    }

    public final BaseRequestParam addParam(String key, String value) {
        // A null string is sent as an empty JSON string, never as JSON null.
        mParams.add(key, new JsonPrimitive(ObjectUtil.isNull(value) ? "" : value));
        return this;
    }

    public String getRequestData() {
        return mParams.toString();
    }
}
