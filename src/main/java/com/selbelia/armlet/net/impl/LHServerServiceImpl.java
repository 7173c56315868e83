/*
 * Implements the server contract by POSTing JSON to routes under DEFAULT_HOST. Each blocking
 * method builds a parameter object, turns it into a JSON string with getRequestData, and hands it
 * with a route and response class to postSyncResponse. That method runs postSync, a blocking
 * OkHttp call through HttpInstance, and parses the body with JsonUtil. I/O and JSON syntax
 * failures reach callers as ServiceException. The asynchronous login instead adds an LHRequest
 * subclass to a Volley queue that is created on first use. One eagerly built instance is shared
 * through getInstance.
 */
package com.selbelia.armlet.net.impl;

import static com.selbelia.armlet.net.Config.API_LOGIN_LH_SERVER;
import static com.selbelia.armlet.net.Config.API_QUERY_ACCOUNT;
import static com.selbelia.armlet.net.Config.API_QUERY_USERS;
import static com.selbelia.armlet.net.Config.API_QUERY_USER_MONITOR;
import static com.selbelia.armlet.net.Config.API_UPLOAD_ACCOUNT;
import static com.selbelia.armlet.net.Config.API_UPLOAD_MONITOR;
import static com.selbelia.armlet.net.Config.API_UPLOAD_USER;
import static com.selbelia.armlet.net.Config.DEFAULT_HOST;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.net.LHServerService;
import com.selbelia.armlet.net.ResponseListener;
import com.selbelia.armlet.net.ServiceException;
import com.selbelia.armlet.net.request.BaseRequestParam;
import com.selbelia.armlet.net.request.GetAccountResponse;
import com.selbelia.armlet.net.request.GetLoginAccountParam;
import com.selbelia.armlet.net.request.LoginServerRequestParam;
import com.selbelia.armlet.net.request.QueryUserMonitorParam;
import com.selbelia.armlet.net.request.UploadAccountParam;
import com.selbelia.armlet.net.request.UploadMonitorParam;
import com.selbelia.armlet.net.request.UploadUserParam;
import com.selbelia.armlet.net.response.DownloadDataResponse;
import com.selbelia.armlet.net.response.LoginServerResponse;
import com.selbelia.armlet.net.response.QueryUserByAccountResponse;
import com.selbelia.armlet.net.response.QueryUserMonitorResponse;
import com.selbelia.armlet.net.response.UploadAccountResponse;
import com.selbelia.armlet.net.response.UploadMonitorResponse;
import com.selbelia.armlet.net.response.UploadUserResponse;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.net.util.LHRequest;
import com.selbelia.armlet.utils.ContextProvider;
import com.selbelia.armlet.utils.JsonUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public final class LHServerServiceImpl implements LHServerService {
    /**
     * Content type for every request body built in postSync.
     */
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built during class initialization, so the constructor reads ContextProvider.getContext()
     * once at that moment and keeps it in mContext.
     */
    private final static LHServerServiceImpl INSTANCE = new LHServerServiceImpl();
    private Context mContext;
    /**
     * Null until checkRequestQueue runs; only the asynchronous login uses it.
     */
    private RequestQueue mQueue;
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    private LHServerServiceImpl() {
        mContext = ContextProvider.getContext();
    }

    public static LHServerServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void loginLHServer(ResponseListener listener) {
        // Must precede the add below, which would otherwise hit a null queue on the first call.
        checkRequestQueue();
        // The login route, response class and listener are bound inside NetLHServerLoginRequest;
        // Volley runs the request off the calling thread.
        mQueue.add(new NetLHServerLoginRequest(new LoginServerRequestParam(mContext), listener));
    }

    @Override
    public LoginServerResponse loginLHServer() throws ServiceException {
        // Blocks the calling thread until the server answers, so on Android it belongs off the
        // main thread.
        final LoginServerResponse response = postSyncResponse(API_LOGIN_LH_SERVER, new LoginServerRequestParam(mContext)
                .getRequestData(), LoginServerResponse.class);
        return response;
    }

    /**
     * Turns IOException and JsonSyntaxException into ServiceException so callers catch one type;
     * other runtime exceptions pass through unchanged. For example, with API_QUERY_ACCOUNT the
     * POST goes to DEFAULT_HOST followed by health/api/UserInfo?action=query_account and the body
     * is parsed as classOfT.
     */
    private <T> T postSyncResponse(String route, String requestData, Class<T> classOfT) throws ServiceException {
        T response = null;
        try {
            String jsonString = postSync(route, requestData);
            response = JsonUtil.fromJson(classOfT, jsonString);
        } catch (IOException e) {
            throw new ServiceException(e);
        } catch (JsonSyntaxException e) {
            throw new ServiceException(e);
        }
        return response;
    }

    /**
     * The HTTP status is not checked here: any body, including one sent with an error status, is
     * read whole as a string and handed to the JSON parser.
     */
    private String postSync(String url, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(DEFAULT_HOST + url)
                .post(body)
                .build();

        // execute() runs synchronously on the current thread through the shared client from
        // HttpInstance.
        Response response = HttpInstance.getInstance().newCall(request).execute();
        return response.body().string();
    }

    /**
     * Synchronized so two threads arriving together create only one Volley queue; it takes the
     * context from ContextProvider rather than from mContext.
     */
    private synchronized void checkRequestQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ContextProvider.getContext());
        }
    }

    @Override
    public GetAccountResponse getLoginAccount(GetLoginAccountParam requestParam) throws ServiceException {
        GetAccountResponse response = postSyncResponse(API_QUERY_ACCOUNT, requestParam.getRequestData(), GetAccountResponse.class);
        return response;
    }

    @Override
    public GetAccountResponse getAccountById(String accountId) throws ServiceException {
        // Sends a request whose only parameter is account_id to the same route getLoginAccount
        // uses, so the server tells the two apart by their parameters.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.addParam("account_id", accountId);
        GetAccountResponse response = postSyncResponse(API_QUERY_ACCOUNT, requestParam.getRequestData(), GetAccountResponse.class);
        return response;
    }

    @Override
    public UploadAccountResponse uploadAccount(LHACAccountInfo accountInfo) throws ServiceException {
        UploadAccountResponse response = postSyncResponse(API_UPLOAD_ACCOUNT, new UploadAccountParam(accountInfo).getRequestData(),
                UploadAccountResponse.class);
        return response;
    }

    @Override
    public QueryUserByAccountResponse getUsersByAccount(String accountId) throws ServiceException {
        // Same single account_id parameter as getAccountById, sent to the user-list route.
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.addParam("account_id", accountId);
        QueryUserByAccountResponse response = postSyncResponse(API_QUERY_USERS, requestParam.getRequestData(),
                QueryUserByAccountResponse.class);
        return response;
    }

    @Override
    public UploadUserResponse uploadUserInfo(LHACUserInfo userInfo) throws ServiceException {
        final UploadUserResponse response = postSyncResponse(API_UPLOAD_USER, new UploadUserParam(userInfo).getRequestData(),
                UploadUserResponse.class);
        return response;
    }

    @Override
    public QueryUserMonitorResponse queryUserMonitor(QueryUserMonitorParam requestParam) throws ServiceException {
        final QueryUserMonitorResponse response = postSyncResponse(API_QUERY_USER_MONITOR, requestParam.getRequestData(),
                QueryUserMonitorResponse.class);
        return response;
    }

    @Override
    public UploadMonitorResponse uploadMonitor(LHACUserTemperatureMonitor monitor) throws ServiceException {
        final UploadMonitorResponse response = postSyncResponse(API_UPLOAD_MONITOR, new UploadMonitorParam(monitor).getRequestData(),
                UploadMonitorResponse.class);
        return response;
    }

    @Override
    public DownloadDataResponse<List<LHACUserTemperatureMonitor>> downloadUserMonitor(String userId, long beginTime, long endTime,
                                                                                      int outputType, int lineCount) throws ServiceException {
        return null;
    }

    /**
     * Binds the login route and LoginServerResponse type to LHRequest; being static, it holds no
     * reference to the service instance.
     */
    private static final class NetLHServerLoginRequest extends LHRequest<LoginServerResponse> {

        private NetLHServerLoginRequest(LoginServerRequestParam param, ResponseListener listener) {
            super(API_LOGIN_LH_SERVER, param, LoginServerResponse.class, listener);
        }
    }


}
