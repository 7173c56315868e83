/*
 * Links an activity to the BLE service through Android Messengers. onStart binds the service; once
 * it connects, the helper registers its reply Messenger with code 1 and then calls the activity's
 * onBind. Requests go out as code 3 (scan), 6 (connect by MAC), 9 (request object) and 2
 * (unregister, sent from onStop before unbinding). Replies arrive on IncomingHandler, which
 * dispatches codes 4, 5 and 12 to the activity's BLeFunctions callbacks. Only connect2Device
 * checks for a connected service, so the other send methods require onServiceConnected to have run
 * first.
 */
package com.selbelia.armlet.pages.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.selbelia.armlet.equipment.bluetooth.BleService;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHTemperatureRequest;
import com.selbelia.armlet.equipment.bluetooth.request.LHBaseRequest;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.utils.HLog;

import java.lang.ref.WeakReference;

public class BleServiceBindHelp {
    /**
     * Static, so every new helper overwrites it, and the static IncomingHandler logs with
     * whichever tag was set last.
     */
    private static String TAG;
    private final int ENABLE_BT = 0x01;
    private Messenger mService;
    private final Messenger mMessenger;
    private ServiceConnection mConnection;
    private Activity mActivity;
    private BLeFunctions mBLeFunctions;
    private BleService.State mState = BleService.State.UNKNOWN;
    private Intent mServiceIntent;
    private boolean mBound;

    public BleServiceBindHelp(Activity activity) {
        mActivity = activity;
        // Built as the helper's tag, a dot, then the activity's tag, so log lines show which
        // activity owns the helper.
        TAG = HLog.makeTAG(BleServiceBindHelp.class) + "." + HLog.makeTAG(mActivity.getClass());

        // Every callback goes through the BLeFunctions interface, so any other activity type is
        // rejected at construction.
        if (mActivity instanceof BLeFunctions)
            mBLeFunctions = (BLeFunctions) activity;
        else
            throw new IllegalArgumentException("activity should instance of BLeFunctions");
        // The no-argument Handler constructor uses the current thread's Looper, so the helper must
        // be built on a thread that has one, normally the main thread.
        mMessenger = new Messenger(new IncomingHandler(mBLeFunctions));
        mServiceIntent =  new Intent("com.health.equipment.bluetooth.BleService");
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                mService = new Messenger(service);
                try {
                    // register this client with the service
                    Message msg = Message.obtain(null, 1);
                    if (msg != null) {
                        msg.replyTo = mMessenger;
                        mService.send(msg);
                    } else {
                        // Clearing mService makes connect2Device and onStop treat the service as
                        // unavailable.
                        mService = null;
                    }
                } catch(Exception e) {
                    HLog.w(TAG, "Error connecting to BleService", e);
                    mService = null;
                }
                // Called even when registration failed, in which case mService is null at this
                // point.
                onBind();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Only the Messenger is cleared, so mBound stays true and onStop still unbinds.
                mService = null;
            }
        };
    }

    public void onBind() {
        mBLeFunctions.onBind();
        HLog.d(TAG, "Service Started!!");
    }

    public void onStart() {
        HLog.d(TAG, "Activity Delegate Start");
        mActivity.bindService(mServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
        // Set right after the bind request without checking the result of bindService.
        mBound = true;
    }

    public void connect2Device(DeviceItemBean deviceItemBean) {
        if (mService != null) {
            try {
                // Code 6 carries the device MAC string in obj. When the service is not connected
                // nothing is sent, and any send error is silently ignored.
                Message msg = Message.obtain(null, 6);
                if (msg != null) {
                    msg.replyTo = mMessenger;
                    msg.obj = deviceItemBean.getDeviceMac();
                    mService.send(msg);
                }
            } catch (Exception e) {
            }
        }
    }

    /* 初始化获取体温 */
    public void sendInitGetTemperatureMsg() {
        HLog.d(TAG, "sendInitGetTemperatureMsg");
        GetLHTemperatureRequest request = new GetLHTemperatureRequest();
        // Code 9 carries the request object in obj. No replyTo is set, so replies rely on the
        // earlier registration.
        Message msg = Message.obtain(null, 9, request);
        try {
            // mService must be non-null here, because only RemoteException is caught.
            mService.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "Lost connection to service", e);
            // Unbind once the connection to the service is lost
            mActivity.unbindService(mConnection);
            mService = null;
            mBound = false;
        }
    }

    public void sendBleMsg(LHBaseRequest data) {
        HLog.d(TAG, "sendBleMsg");
        Message msg = Message.obtain(null, 9, data);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            Log.w(TAG, "Lost connection to service", e);
            // Unbind once the connection to the service is lost
            mActivity.unbindService(mConnection);
            mService = null;
            mBound = false;
        }
    }

    /**
     * Unregisters (code 2) before unbinding. The finally block unbinds even if the send throws,
     * and the binding is also released when mService is null.
     */
    public void onStop() {
        HLog.d(TAG, "Activity Delegate Stop");
        if (mService != null) {
            try {
                // unregister this client from the service
                Message msg = Message.obtain(null, 2);
                if (msg != null) {
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                }
            } catch (Exception e) {
                Log.w(TAG, "Error unregistering with BleService", e);
                mService = null;
            } finally {
                mBound = false;
                mActivity.unbindService(mConnection);
            }
        } else if (mBound) {
            // Covers the case where the bind was requested but the service never connected, or its
            // connection was dropped.
            mBound = false;
            mActivity.unbindService(mConnection);
        }
    }


    public void startScan() {
        // Code 3 asks the service to scan, and the results come back to IncomingHandler as code 5.
        Message msg = Message.obtain(null, 3);
        if (msg != null) {
            try {
                mService.send(msg);
            } catch (RemoteException e) {
                Log.w(TAG, "Lost connection to service", e);
                // Unbind once the connection to the service is lost
                mActivity.unbindService(mConnection);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so pending messages do not keep the activity
     * alive; once the activity has been collected, incoming messages are dropped.
     */
    private static class IncomingHandler extends Handler {

        private final WeakReference<BLeFunctions> mBLeFunctionsWeakReference;

        public IncomingHandler(BLeFunctions activity) {

            mBLeFunctionsWeakReference = new WeakReference<BLeFunctions>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BLeFunctions bLeFunctions = mBLeFunctionsWeakReference.get();
            if (bLeFunctions != null) {
                Log.i(TAG, "收到一个消息了");
                switch (msg.what) {
                    // scanned devices
                    case 5:
                        // The device list is read as a parcelable ArrayList under the key
                        // KEY_BLE_DEVICES; a message without that key is ignored.
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            if (bundle.containsKey("KEY_BLE_DEVICES")) {
                                bLeFunctions.onDeviceFound(bundle.getParcelableArrayList("KEY_BLE_DEVICES"));
                            }
                        }
                        break;
                    // state change
                    case 4:
                        // arg1 is the ordinal of a BleService.State, so arg1 = 0 gives the first
                        // constant; a value outside the range of constants throws
                        // ArrayIndexOutOfBoundsException.
                        BleService.State newState = BleService.State.values()[msg.arg1];
                        bLeFunctions.onStateChange(newState);
                        break;
                    // received data
                    case 12:
                        // The instanceof check also skips messages whose obj is null.
                        if (msg.obj instanceof LHBaseResponse) {
                            bLeFunctions.onReceiveBleData((LHBaseResponse) msg.obj);
                        }
                        break;
                    // failure info
                    case 11:
                        if (msg.arg1 == 1814) {
                            //TODO 打开蓝牙
                        }
                        break;
                    default:
                        break;
                }
                // Reached only while the callback target still exists.
                super.handleMessage(msg);
            }
        }
    }
}
