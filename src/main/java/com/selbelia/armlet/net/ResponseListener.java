/*
 * Callback pair for asynchronous server calls: one method receives the typed response, the other
 * the ServiceException.
 */
package com.selbelia.armlet.net;

import com.selbelia.armlet.net.response.BaseResponse;

public abstract class ResponseListener<T extends BaseResponse> {

    public abstract void onSuccessResponse(T response);

    public abstract void onFailResponse(ServiceException e);
}
