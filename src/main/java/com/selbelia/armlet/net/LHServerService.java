/*
 * Declares the calls the app makes to its health server: login, account lookup and upload, users
 * under an account, and temperature-monitor query, upload and download. Every blocking method
 * throws ServiceException when the call fails; in LHServerServiceImpl that covers I/O errors and
 * malformed JSON. One login variant instead runs asynchronously and reports through a
 * ResponseListener. Callers obtain an implementation from LHServerServiceHelper rather than
 * constructing one.
 */
package com.selbelia.armlet.net;

import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.net.request.GetAccountResponse;
import com.selbelia.armlet.net.request.GetLoginAccountParam;
import com.selbelia.armlet.net.request.QueryUserMonitorParam;
import com.selbelia.armlet.net.response.DownloadDataResponse;
import com.selbelia.armlet.net.response.LoginServerResponse;
import com.selbelia.armlet.net.response.QueryUserByAccountResponse;
import com.selbelia.armlet.net.response.QueryUserMonitorResponse;
import com.selbelia.armlet.net.response.UploadAccountResponse;
import com.selbelia.armlet.net.response.UploadMonitorResponse;
import com.selbelia.armlet.net.response.UploadUserResponse;

import java.util.List;

public interface LHServerService {

    LoginServerResponse loginLHServer() throws ServiceException;

    /**
     * Asynchronous login: in LHServerServiceImpl it returns at once after queuing a Volley
     * request, and the outcome reaches the listener instead of being thrown.
     */
    void loginLHServer(ResponseListener listener);

    /*==========  用户账户 ==========*/
    GetAccountResponse getLoginAccount(GetLoginAccountParam requestParam) throws ServiceException;

    /**
     * LHServerServiceImpl posts this to the same route as getLoginAccount, sending only an
     * account_id parameter.
     */
    GetAccountResponse getAccountById(String accountId) throws ServiceException;

    UploadAccountResponse uploadAccount(LHACAccountInfo accountInfo) throws ServiceException;

    /*==========  用户信息 ==========*/
    QueryUserByAccountResponse getUsersByAccount(String accountId) throws ServiceException;

    UploadUserResponse uploadUserInfo(LHACUserInfo userInfo) throws ServiceException;

    /*==========  用户体温 ==========*/
    QueryUserMonitorResponse queryUserMonitor(QueryUserMonitorParam requestParam) throws ServiceException;

    UploadMonitorResponse uploadMonitor(LHACUserTemperatureMonitor monitor) throws ServiceException;

    /**
     * Takes a user id, a time range given as two longs, an output type and a line count, and
     * returns the records wrapped in a DownloadDataResponse.
     */
    DownloadDataResponse<List<LHACUserTemperatureMonitor>> downloadUserMonitor(String userId, long beginTime, long endTime, int

            outputType, int lineCount) throws ServiceException;

}
