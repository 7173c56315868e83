/*
 * Minimal activity base that is subscribed to the event bus between onStart and onStop. It only
 * logs BLE state events and logs a running count of received responses.
 */
package com.selbelia.armlet.pages.main;

import android.content.Context;

import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;

import roboguice.activity.RoboFragmentActivity;

public class BaseFragmentActivity extends RoboFragmentActivity {

    protected Context mContext = this;
    /**
     * Subclasses can replace this tag to label their log lines.
     */
    protected String _TAG = "BaseFragmentActivity";


    private long mReceivedResponseCount = 0;

    public void onEventMainThread(BleStateEvent event) {
        HLog.d(_TAG, "onEventMainThread: " + event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtil.unRegister(this);
    }

    public final void onEventMainThread(BleResponseEvent responseEvent) {
        // Post-increment logs the value before it is increased, so the first response logs 0 and
        // the second logs 1.
        HLog.d(_TAG, "Received response: " + mReceivedResponseCount++);
    }

}
