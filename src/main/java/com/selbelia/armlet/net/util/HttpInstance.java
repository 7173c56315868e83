package com.selbelia.armlet.net.util;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * The one OkHttp client of the app. Every request it sends goes to the server named by the
 * system property {@link #SERVER} when that is set: scheme, host and port are replaced, the path
 * stays as the caller wrote it.
 */
public class HttpInstance {
    /** e.g. "http://127.0.0.1:8080"; unset, the URLs go out as written. */
    public static final String SERVER = "armlet.server";

    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getInstance() {
        if (sClient == null) {
            sClient = new OkHttpClient();
            sClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(rebase(request.urlString())).build());
                }
            });
        }
        return sClient;
    }

    /**
     * @return url with the scheme, host and port of the {@link #SERVER} setting, or url itself
     */
    public static String rebase(String url) {
        String server = System.getProperty(SERVER);
        if (server == null || server.length() == 0) {
            return url;
        }
        HttpUrl base = HttpUrl.parse(server);
        return HttpUrl.parse(url).newBuilder()
                .scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }
}
