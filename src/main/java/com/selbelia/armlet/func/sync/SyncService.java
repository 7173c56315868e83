/*
 * IntentService whose worker thread is named SyncDataService; it holds a sync stage from the
 * private SyncProcess enum, starting at stop, and a boolean sync flag.
 */
package com.selbelia.armlet.func.sync;

import android.app.IntentService;
import android.content.Intent;

public class SyncService extends IntentService {
    private SyncProcess mProcess = SyncProcess.stop;
    private boolean mIsSync;

    public SyncService() {
        super("SyncDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    private enum SyncProcess {
        start,
        account,
        user,
        mark,
        monitor,
        stop,
    }
}
