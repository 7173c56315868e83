/*
 * Builds POST requests from string maps and sends them through the client from HttpInstance,
 * holding only its lazily made single instance. Each public post turns the map into a body, pairs
 * it with the URL in request, then either enqueues it or runs it through execute. The synchronous
 * overloads block the calling thread until the whole reply body is read.
 */
package com.selbelia.armlet.pages.newpage.util;

import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.users.usernet.UserAddImp;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Form posts over the shared client: asynchronous with a Delegate (called on OkHttp's thread),
 * or synchronous returning the reply body.
 */
public class OkHttpHelper {
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");
    private static OkHttpHelper sInstance;

    /**
     * Synchronized so two threads racing on the first call still share one instance.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpHelper();
        }
        return sInstance;
    }

    public void post(String url, Map<String, String> params, final Delegate delegate) {
        HttpInstance.getInstance().newCall(request(url, form(params))).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                delegate.onFailure(request, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response is handed over unread, so the delegate must read its body. An HTTP
                // error status also arrives here rather than in onFailure.
                delegate.onSuccess(response);
            }
        });
    }

    public String post(String url, Map<String, String> params) throws IOException {
        return execute(request(url, form(params)));
    }

    /**
     * Multipart form when hasImg is {@link UserAddImp#HASIMG}, each file under fileField; a plain
     * form otherwise.
     */
    public String post(String url, int hasImg, String fileField, List<File> files, Map<String, String> params) throws IOException {
        // Any other hasImg value falls back to the URL-encoded form and ignores fileField and
        // files.
        if (hasImg != UserAddImp.HASIMG) {
            return post(url, params);
        }
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (File file : files) {
            // Every file is labelled image/jpeg whatever its extension, and all files share one
            // field name.
            builder.addFormDataPart(fileField, file.getName(), RequestBody.create(IMAGE, file));
        }
        return execute(request(url, builder.build()));
    }

    private static RequestBody form(Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty string.
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build();
    }

    private static Request request(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    private static String execute(Request request) throws IOException {
        // execute returns for any HTTP status, so a 4xx or 5xx body comes back as text and only
        // network errors throw. string() reads the whole body into memory.
        return HttpInstance.getInstance().newCall(request).execute().body().string();
    }
}
