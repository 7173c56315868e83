/*
 * Callback pair for an OkHttp request: onSuccess receives the Response, and onFailure receives the
 * failed Request with its IOException.
 */
package com.selbelia.armlet.pages.newpage.util;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public interface Delegate {
	// 请求成功后的处理办法
	public abstract void onSuccess(Response response);
	// 失败后的处理办法
	public abstract void onFailure(Request request, IOException e);
}
