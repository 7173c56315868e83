/*
 * Callback contract for OkHttp calls: failure receives the request and its IOException, success
 * the Response.
 */
package com.selbelia.armlet.net.connect;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface Delegate {
    void onFailure(Request request, IOException e);

    void onSuccess(Response response);
}
