/*
 * Volley request that sends a BaseRequestParam as a UTF-8 body to a path under a fixed server
 * base. It parses the reply into a BaseResponse subtype through GsonRequest. Volley's success and
 * error callbacks are both forwarded to one ResponseListener, with errors wrapped in
 * ServiceException.
 */
package com.selbelia.armlet.net.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.selbelia.armlet.net.ResponseListener;
import com.selbelia.armlet.net.ServiceException;
import com.selbelia.armlet.net.request.BaseRequestParam;
import com.selbelia.armlet.net.response.BaseResponse;

import java.io.UnsupportedEncodingException;

public class LHRequest<T extends BaseResponse> extends GsonRequest<T> {

    private static final String TAG = "LHRequest";

    protected BaseRequestParam mRequest;

    protected static final String ENCODING = "utf-8";

    public LHRequest(String url, final BaseRequestParam request, final Class<T> clazz, final ResponseListener listener) {
        // The path is appended to a base that already ends in a slash, so a path such as
        // user/query needs no leading slash.
        super("https://server.example/HealthServer-1.0/" + url, clazz, null, new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailResponse(new ServiceException(error));
            }
        });
        this.mRequest = request;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The body comes from getRequestData, so subclasses that override it send their entity
        // JSON instead of mParams.
        final String body = mRequest.getRequestData();
        try {
            return body.getBytes(ENCODING);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, ENCODING);
            // If UTF-8 is unavailable, the failure is logged and the parent's body is sent
            // instead.
            return super.getBody();
        }
    }
}
