/*
 * Wraps OkHttpHelper's form POST so that its outcome reaches a HttpResponseCallBack on the main
 * looper. On success, the delegate parses the reply body as a JSON object. It hands that object to
 * deliver, or null when reading or parsing throws. On failure, the delegate hands null to deliver
 * directly. deliver posts to the shared main Handler, which sends a non-null object to onSuccess
 * and null to onFailure.
 */
package com.ci123.service.account.util;

import android.os.Handler;
import android.os.Looper;

import com.selbelia.armlet.pages.newpage.util.Delegate;
import com.selbelia.armlet.pages.newpage.util.OkHttpHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form parameters to the account service and hands the JSON reply back on the main thread.
 */
public class CINetworkUtil {
    /**
     * Tied to the main looper, so results posted from whatever thread the delegate runs on reach
     * the callback on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface HttpResponseCallBack {
        void onSuccess(JSONObject result);

        void onFailure();
    }

    public static void doPost(String url, Map<String, String> params, final HttpResponseCallBack callBack) {
        OkHttpHelper.getInstance().post(url, params, new Delegate() {
            @Override
            public void onSuccess(Response response) {
                JSONObject result = null;
                try {
                    // An empty body or one that is not a JSON object throws JSONException, which
                    // leaves result null.
                    result = new JSONObject(response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deliver(callBack, result);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callBack, null);
            }
        });
    }

    // null: the request or its reply failed
    private static void deliver(final HttpResponseCallBack callBack, final JSONObject result) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onFailure();
                }
            }
        });
    }
}
