/*
 * Groups sync operations for account, user, mark and temperature-monitor data; each public method
 * runs private from-server and to-server steps and returns an int status. Only the account
 * download talks to the server: it reads the stored accounts from the shared local storage and, if
 * the first one is logged in, asks the server service for the login account. A ServiceException
 * there is logged and turns the result into -1. Every other step returns 0. The constructor takes
 * the storage and server service from their helpers, so both are shared with the rest of the app.
 */
package com.selbelia.armlet.func.sync;

import android.content.Context;

import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.net.LHServerService;
import com.selbelia.armlet.net.LHServerServiceHelper;
import com.selbelia.armlet.net.ServiceException;
import com.selbelia.armlet.net.request.GetLoginAccountParam;
import com.selbelia.armlet.sqlite.DataBaseHelper;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.HLog;

import java.util.List;

public class SyncUtil {
    private static final String TAG = "SyncUtil";
    private final LHLocalStorageBase mLocalStorageBase;
    private final LHServerService mServerService;
    private Context mContext;

    public SyncUtil(Context context) {
        mContext = context;
        mLocalStorageBase = DataBaseHelper.getLHLocalStorageBase();
        mServerService = LHServerServiceHelper.getLhServerService();
    }

    /**
     * Returns only the download step's status; the upload step's result is dropped, so 0 means the
     * server query did not throw.
     */
    public int syncAccountInfo() {
        int re = syncAccountInfoFromServer();
        syncAccountInfo2Server();
        return re;
    }

    private int syncAccountInfoFromServer() {
        int re = 0;
        // Needs at least one stored account: on an empty list get(0) throws
        // IndexOutOfBoundsException, and only the first account is considered.
        List<LHACAccountInfo> accounts = mLocalStorageBase.getAllAccountInfo();
        LHACAccountInfo account = accounts.get(0);
        account.getLoginResource();
        if (account.isLogin()) {
            try {
                // The response object is not read; only whether this call throws changes the
                // result.
                mServerService.getLoginAccount(new GetLoginAccountParam(account.getLoginId(), account.getLoginResource()));
            } catch (ServiceException e) {
                HLog.e(TAG, "syncAccountInfoFromServer", e);
                // -1 marks a failed server call; a logged-out account skips the call and keeps 0.
                re = -1;
            }
        }
        return re;
    }

    private int syncAccountInfo2Server() {
        return 0;
    }


    public int syncUserInfo() {
        syncUserInfoFromServer();
        return 0;
    }

    /**
     * Runs the upload step, then deleteInitialUser, then the upload step again; each returns 0, so
     * this returns 0.
     */
    private int syncUserInfoFromServer() {
        syncUserInfo2Server();
        deleteInitialUser();
        syncUserInfo2Server();
        return 0;
    }

    private int syncUserInfo2Server() {
        return 0;
    }

    private int deleteInitialUser() {
        return 0;
    }

    public int syncMarkInfo() {
        syncMarkInfoFromServer();
        syncMarkInfo2Server();
        return 0;
    }

    /**
     * The empty string is passed as the user id.
     */
    private int syncMarkInfoFromServer() {
        syncMarkInfoFromServerByUserId("");
        return 0;
    }

    private int syncMarkInfoFromServerByUserId(String userId) {
        return 0;
    }

    private int syncMarkInfo2Server() {
        syncMarkInfo2ServerByUserId("");
        return 0;
    }

    private int syncMarkInfo2ServerByUserId(String userId) {
        return 0;
    }


    public int syncUserTemperatureMonitor() {

        syncUserTemperatureMonitorFromServer();
        return 0;
    }

    private int syncUserTemperatureMonitorFromServer() {

        syncUserTemperatureMonitorFromServerByUserId("");
        return 0;
    }

    private int syncUserTemperatureMonitorFromServerByUserId(String userId) {


        return 0;
    }

    private int syncUserTemperatureMonitor2Server() {
        syncUserTemperatureMonitor2ServerByUserId(null);
        return 0;
    }

    private int syncUserTemperatureMonitor2ServerByUserId(String userId) {
        return 0;
    }
}
