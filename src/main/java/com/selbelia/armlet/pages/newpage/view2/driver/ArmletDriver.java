/*
 * Runs the wristband Bluetooth flow as a state machine over BleState, talking to the rest of the
 * app through EventBusUtil events. driverOpen leads to driverSearch, which posts an
 * ArmletBTScanEvent; the first scan result seen while SEARCHING triggers driverConnect, which
 * posts a BleConnectEvent and starts a timeout watcher thread. A BleConnectResultEvent then either
 * marks the link LINKED or starts a relink to mLastBT's address. mState, mIsConnect and mIsBegin
 * are shared between the event callbacks, the adapter receiver and background threads. initEvent
 * must run before any events arrive, and cleanEvent must run after it with the same context.
 */
package com.selbelia.armlet.pages.newpage.view2.driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleConnectResultEvent;
import com.selbelia.armlet.events.BleScanMoreEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBTScanEvent;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBtDisconnectEvent;
import com.selbelia.armlet.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class ArmletDriver implements DriverInterface {

    /**
     * True while a connectTimeOut watcher is running; clearing it makes that thread return. It is
     * volatile because the watcher thread polls it.
     */
    private volatile boolean mIsConnect;
    private BluetoothDevice mLastBT;
    /**
     * The watcher compares its time against this constant to decide which timeout event to post,
     * so the two timeouts must keep different values.
     */
    private static final int ReConnectTimeOut = 300;//重新连接蓝牙超时，300秒
    private static final int ConnectTimeOut = 30;//连接蓝牙超时，30秒
    /**
     * Start of the current connect or relink attempt; it is reset just before each connectTimeOut
     * call.
     */
    private long mStartConnectTime;
    /**
     * Chooses the relink policy on a drop: false gives a 30-second relink started from a new
     * thread, true gives a 300-second relink. The 300-second timeout clears it again.
     */
    private boolean mIsBegin;

    public void setmIsBegin(boolean mIsBegin) {
        this.mIsBegin = mIsBegin;
    }

    public boolean getIsBegin() {
        return mIsBegin;
    }

    /**
     * Created lazily on the first getInstance call.
     */
    public static ArmletDriver armletDriver = null;
    /**
     * Cleared at every driverSearch; an empty list when the search ends means nothing was found.
     */
    private static List<BluetoothDevice> mDevices = new ArrayList<>();
    //当前蓝牙的switch标志
    private BleState mState;

    //用于搜索
    private static String deviceAddress;
    /**
     * deviceAddress and scanCode are sent with every scan-start event; deviceAddress is also the
     * target of BleConnectEvent and is overwritten by scan results and relinks.
     */
    private static int scanCode;

    private Context mContext;

    /**
     * Subscribes to bus events and adapter on/off broadcasts; the stored context is the one
     * cleanEvent unregisters from.
     */
    public void initEvent(Context context) {
        EventBusUtil.register(this);
        mContext = context;
        mContext.registerReceiver(bluetoothState,
                new IntentFilter(
                        BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void cleanEvent() {
        EventBusUtil.unRegister(this);
        mContext.unregisterReceiver(bluetoothState);
    }

    public static ArmletDriver getInstance() {
        if (armletDriver == null) {
            armletDriver = new ArmletDriver();
        }
        return armletDriver;
    }

    public enum BleState {
        NONE,
        SEARCHING,
        RESEARCHING,
        LINKING,
        LINKED,
        RELINK
    }

    /**
     * Reports the current state to the UI and resets transient states. SEARCHING stops the scan,
     * LINKING abandons the attempt, and RESEARCHING posts nothing.
     */
    public void uiControl() {
        System.out.println("ArmletDriver蓝牙状态 -- " + mState);
        if (mState == BleState.NONE) {
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTNone));
        } else if (mState == BleState.SEARCHING) {
            mState = BleState.NONE;
            System.out.println("ArmletDriver蓝牙状态 -- " + mState);
            EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTSearching));
        } else if (mState == BleState.LINKING) {
            // The flag is cleared before closing so the watcher exits instead of later posting a
            // timeout.
            mIsConnect = false;
            driverClose();
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTLinking));
        } else if (mState == BleState.LINKED) {
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTLinked));
        } else if (mState == BleState.RELINK) {
            // Without mIsBegin, a relink is treated like an interrupted connect; with it, the UI
            // is told the link stands.
            if (!mIsBegin) {
                mIsConnect = false;
                driverClose();
                EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTLinking));
            } else {
                EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTLinked));
            }
        }
    }

    BluetoothAdapter mBluetoothAdapter =BluetoothAdapter.getDefaultAdapter();

    /**
     * Result 1 marks success and stops the watcher. Result 2 starts a relink, except while
     * LINKING, where a failed first connect is left to the 30-second watcher.
     */
    public void onEventMainThread(BleConnectResultEvent bleConnectResultEvent) {
        if (bleConnectResultEvent.getResult() == 1) {
            mIsConnect = false;
            mState = BleState.LINKED;
            System.out.println("ArmletDriver蓝牙状态 bleConnectResultEvent-- " + mState);
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverConnectSuccess));
            System.out.println("ArmletDriver蓝牙蓝牙连接上了");
        } else if (bleConnectResultEvent.getResult() == 2 && mState != BleState.LINKING) {
            // With the adapter off no relink is tried; the UI is told Bluetooth is closed.
            if (mBluetoothAdapter.isEnabled()) {
                if (!mIsBegin) {
                    // The drop is reported first, then the relink is requested and scanning is
                    // stopped.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverConnectedBreak));
                            // mLastBT is set when a scan result triggers the first connect, so the
                            // relink reuses that device.
                            deviceAddress = mLastBT.getAddress();
                            //状态改为重新连接
                            mState = BleState.RELINK;
                            EventBusUtil.postEvent(new BleConnectEvent(deviceAddress));
                            EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
                            mStartConnectTime = System.currentTimeMillis();
                            connectTimeOut(ConnectTimeOut);
                            System.out.println("ArmletDriver蓝牙蓝牙断开了");
                        }
                    }).start();
                } else {
                    // If a watcher is already running, a further drop does not restart it, so the
                    // 300-second window counts from the first drop.
                    if (!mIsConnect) {
                        deviceAddress = mLastBT.getAddress();
                        //状态改为重新连接
                        mState = BleState.RELINK;
                        EventBusUtil.postEvent(new BleConnectEvent(deviceAddress));
                        EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
                        mStartConnectTime = System.currentTimeMillis();
                        connectTimeOut(ReConnectTimeOut);
                        System.out.println("ArmletDriver蓝牙蓝牙正在尝试重新连接：" + mLastBT.getName());
                    }
                }
            } else {
                EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTClose));
            }
        }
    }

    /**
     * 连接超时
     */
    private void connectTimeOut(final int time) {
        // Marks a watcher as active and spins on a new thread, with no sleep, until the flag is
        // cleared or the time has elapsed.
        mIsConnect = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (!mIsConnect) {
                        return;
                    }
                    //当前时间-开始重新连接的时间>=连接时间超时
                    if (System.currentTimeMillis() - mStartConnectTime >= time * 1000) {
                        // The 300-second timeout also clears mIsBegin, so the next drop takes the
                        // 30-second path.
                        if (time == ReConnectTimeOut) {
                            mIsConnect = false;
                            mIsBegin = false;
                            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverReConnectTimeOut));
                            driverClose();
                        } else {
                            // Clearing the flag first makes the loop return on its next pass after
                            // driverClose.
                            mIsConnect = false;
                            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverConnectTimeOut));
                            System.out.println("ArmletDriver蓝牙蓝牙连接超时");
                            driverClose();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Every result is stored. While SEARCHING, the first one is connected to, and driverConnect
     * moves the state to LINKING so later results do not connect again. While RESEARCHING, results
     * are only forwarded as list entries.
     */
    public void onEventMainThread(BleScanningResultEvent scanningResultEvent) {
        BluetoothDevice item = scanningResultEvent.getDevice();
        mDevices.add(item);
        System.out.println("ArmletDriver蓝牙扫描到--" + item.getName());
        if (mState == BleState.SEARCHING) {
            mLastBT = item;
            deviceAddress = item.getAddress();
            driverConnect();
        } else if (mState == BleState.RESEARCHING) {
            EventBusUtil.postEvent(new BleScanMoreEvent(new DeviceItemBean(item.getName(),
                    item.getAddress(), 0)));
        }
    }

    public void onEventMainThread(ArmletDriverEvent armletDriverEvent) {
        switch (armletDriverEvent.getEventType()) {
            // Code 4 is ArmletDriverSearchOver.
            case 4: {
                if (mState == BleState.SEARCHING) {
                    // A search that found devices is left alone here, since the first result has
                    // already moved the state to LINKING.
                    if (mDevices.size() == 0) {
                        System.out.println("ArmletDriver蓝牙扫描失败--");
                        EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverSearchFail));
                        mState = BleState.NONE;
                    }
                } else if (mState == BleState.RESEARCHING) {
                    // A re-search keeps the existing link, so the state returns to LINKED.
                    mState = BleState.LINKED;
                    System.out.println("ArmletDriver蓝牙状态 -- " + mState);
                    System.out.println("ArmletDriver蓝牙--" + mState);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The state is reset to NONE first so driverSearch takes the fresh-search path. If the adapter
     * is off, the UI is asked to enable it instead.
     */
    @Override
    public void driverOpen() {
        //对手环的状态进行初始化
        mState = BleState.NONE;
        System.out.println("ArmletDriver蓝牙状态 driverOpen-- " + mState);
        if (!mBluetoothAdapter.isEnabled()) {
            EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverOpen));
            System.out.println("ArmletDriver蓝牙打开请求--");
        } else {
            driverSearch();
        }
    }

    @Override
    public void driverSearch() {
        //先清空设备，后搜索设备
        mDevices.clear();
        // While linked or relinking, the scan only lists devices (RESEARCHING) and is posted on
        // the calling thread.
        if (mState == BleState.LINKED || mState == BleState.RELINK) {
            mState = BleState.RESEARCHING;
            System.out.println("ArmletDriver蓝牙状态 driverSearch RESEARCHING-- " + mState);
            System.out.println("ArmletDriver蓝牙重新开始扫描" + deviceAddress + scanCode);
            EventBusUtil.postEvent(new ArmletBTScanEvent(
                    true, deviceAddress, scanCode));
        } else {
            mState = BleState.SEARCHING;
            System.out.println("ArmletDriver蓝牙状态 driverSearch SEARCHING-- " + mState);
            // A fresh search posts its events from a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverSearch));
                    System.out.println("ArmletDriver蓝牙开始扫描" + deviceAddress + scanCode);
                    EventBusUtil.postEvent(new ArmletBTScanEvent(
                            true, deviceAddress, scanCode));
                }
            }).start();
        }
    }

    @Override
    public void driverStopSearch() {

    }

    /**
     * Ends a re-search by returning to LINKED; other states are left unchanged.
     */
    public void setState() {
        if (mState == BleState.RESEARCHING) {
            mState = BleState.LINKED;
        }
    }

    /**
     * Uses deviceAddress as set beforehand. It requests the connection, stops scanning and starts
     * the 30-second watcher.
     */
    @Override
    public void driverConnect() {
        mState = BleState.LINKING;
        System.out.println("ArmletDriver蓝牙状态 driverConnect-- " + mState);
        //连接设备后发出连接广播
        EventBusUtil.postEvent(new BleConnectEvent(deviceAddress));
        System.out.println("ArmletDriver蓝牙开始连接" + deviceAddress);
        EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverConnect));
        EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
        System.out.println("ArmletDriver蓝牙扫描中断");
        mStartConnectTime = System.currentTimeMillis();
        connectTimeOut(ConnectTimeOut);
    }

    @Override
    public void driverRead() {

    }

    /**
     * Does not clear mIsConnect, so callers that need the watcher stopped clear it first.
     */
    @Override
    public void driverClose() {
        mState = BleState.NONE;
        System.out.println("ArmletDriver蓝牙状态 driverClose-- " + mState);
        EventBusUtil.postEvent(new ArmletBtDisconnectEvent());
    }

    BroadcastReceiver bluetoothState = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String stateExtra = BluetoothAdapter.EXTRA_STATE;
            // A missing extra yields -1 and falls to the default branch.
            int state = intent.getIntExtra(stateExtra, -1);
            switch (state) {
                case BluetoothAdapter.STATE_TURNING_ON: {
                }
                break;
                case BluetoothAdapter.STATE_ON: {
                    EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTNone));
                }
                break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                // Adapter off: an active scan is stopped, or a pending connect is abandoned, and
                // then the state is always reset to NONE.
                case BluetoothAdapter.STATE_OFF: {
                    if (mState == BleState.SEARCHING) {
                        EventBusUtil.postEvent(new ArmletBTScanEvent(
                                false, "", 0));
                    } else if (mState == BleState.LINKING) {
                        mIsConnect = false;
                        driverClose();
                    }
                    mState = BleState.NONE;
                    EventBusUtil.postEvent(new ArmletDriverEvent(ArmletDriverEvent.ArmletDriverBTClose));
                }
                break;
                default: {
                }
            }
        }
    };

    /**
     * Sets the address sent with the next scan-start event.
     */
    public void setParam1(String param1) {
        deviceAddress = param1;
    }

    /**
     * Sets the code sent with the next scan-start event.
     */
    public void setParam2(int param2) {
        scanCode = param2;
    }

}
