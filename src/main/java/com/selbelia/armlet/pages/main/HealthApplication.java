/*
 * Holds the app-wide state of one Bluetooth LE armband link and serves it to the rest of the app.
 * A timed scan collects devices whose parsed advertisement lists a requested service UUID.
 * connect() opens a GATT link to a scanned address. After service discovery, notifications are
 * switched on and a batch of initial requests is queued through the event bus. Incoming
 * notification bytes are framed in a shared receive buffer and decoded, and the main-thread
 * handler then caches device info in static fields, stores readings while monitoring and
 * broadcasts each response. The same handler drives temperature polling, simulated readings,
 * auto-connect retries and a firmware upgrade that streams a raw resource in 256-byte blocks cut
 * into small packets.
 */
package com.selbelia.armlet.pages.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACAccountInfo;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.entities.TemperatureHisDetail;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.BleTransferRFStar;
import com.selbelia.armlet.equipment.bluetooth.ConnectHistory;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.equipment.bluetooth.IBleTransfer;
import com.selbelia.armlet.equipment.bluetooth.ILHProtocol;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.equipment.bluetooth.basic.LHInfoParameter;
import com.selbelia.armlet.equipment.bluetooth.basic.LHParamParameter;
import com.selbelia.armlet.equipment.bluetooth.protocol.LHProtocolDecoder;
import com.selbelia.armlet.equipment.bluetooth.request.BeginUpgradeRequest;
import com.selbelia.armlet.equipment.bluetooth.request.EndUpgradeRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHActivityHistoryRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHBatteryRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHHWInfoRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHParamRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHTemperatureHistoryRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHTemperatureRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLinkIntervalRequest;
import com.selbelia.armlet.equipment.bluetooth.request.LHBaseRequest;
import com.selbelia.armlet.equipment.bluetooth.request.LHHWInfo;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHBNameRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHParamRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLinkIntervalRequest;
import com.selbelia.armlet.equipment.bluetooth.response.DeviceUpgradeResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHBatteryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHHWInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHParamResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.UpgradeBigPacketResponse;
import com.selbelia.armlet.equipment.bluetooth.util.BytesUtils;
import com.selbelia.armlet.equipment.bluetooth.util.TimeZoneUtil;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleConnectResultEvent;
import com.selbelia.armlet.events.BleDisconnectEvent;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.events.BleUpgradeProgressEvent;
import com.selbelia.armlet.func.LHApplicationFunc;
import com.selbelia.armlet.pages.newpage.db.DatabaseHelper;
import com.selbelia.armlet.pages.newpage.util.MyLog;
import com.selbelia.armlet.pages.newpage.view2.ParsedAd;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletDatabaseHelper;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriverEvent;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBTScanEvent;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBtDisconnectEvent;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.AlgorithmUtil;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.ContextProvider;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.MyLifecycleHandler;
import com.selbelia.armlet.utils.ObjectUtil;
import com.selbelia.armlet.utils.RandomUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Application
 */
public class HealthApplication extends MultiDexApplication implements
        BluetoothAdapter.LeScanCallback {

    /**
     * Created lazily by getArmletDB() and reused after that.
     */
    private  ArmletDatabaseHelper armletdb;

    public static String sServerToken;
    public static LHACAccountInfo sCurrentAccount;
    public static LHACUserInfo sCurrentUser;


    /**
     * Set to the wall-clock time in readLinkInterval() when a link-interval read is issued; -1
     * until the first such read.
     */
    public static long sLastBleWrittenTime = -1;
    public static long sBleWrittenInterval = 100;
	private static HealthApplication sContext;

    /**
     * Connection state of the link. setState() sets it and publishes it, but connect() and the
     * scan-stop event assign mState directly without notifying listeners.
     */
    public enum State {
        UNKNOWN,
        IDLE,
        SCANNING,
        BLUETOOTH_OFF,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    /**
     * Scan phase kept alongside State; startScan() sets SCANNING only when the adapter is enabled,
     * and the stop runnable resets it to UNKNOWN.
     */
    public enum ScanState{
        UNKNOWN,
        SCANNING,
        SCANNING2
    }

    /**
     * Intent actions and extra keys for the broadcasts sent from setState() and
     * sendDecodedMessage(); receivers read the State or the response from the KEY_ extras.
     */
    public static final String BLE_MSG_BROAD_CAST_ACTION = "com.health.pages.main.MSG_BROAD_CAST_ACTION";
    public static final String BLE_GET_RESPONSE_DATA = "com.health.pages.main.BLE_GET_RESPONSE_DATA";
    public static final String BLE_STATE_CHANGE_ACTION = "com.health.pages.main.BLE_STATE_CHANGE_ACTION";
    public static final String KEY_BLE_RESPONSE = "KEY_BLE_RESPONSE";
    public static final String KEY_BLE_STATE = "KEY_BLE_STATE";
    public static final String KEY_BLE_DEVICES="KEY_BLE_DEVICES";
    private static final String TAG = "HealthApplication";

    public static final String BLE_DEVICE_FOUND = "com.health.pages.main.BLE_DEVICE_FOUND";

    /**
     * Delay between fabricated readings in simulation mode, 2 seconds, used both for the first
     * message and for each reschedule.
     */
    private static final long SIMULATION_DURATION = TimeUnit.SECONDS.toMillis(2);//模拟数据的时间间隔

    /**
     * Successive delays in milliseconds between auto-connect attempts in MSG_ON_SCANNING_CONNECT;
     * once the index passes the last entry, no further attempt is scheduled.
     */
    private static final long[] SCANNING_HANDLER_INTERVAL = new long[]{1000,2000,3000,4000}; //扫描的时间

    /**
     * Only the length of this table is read, to clamp the retry index in MSG_RECONNECT; the
     * reconnect delay itself is a fixed 30 seconds.
     */
    private static final long[] RECONNECT_SCANNING_INTERVAL = new long[]{1,2,3,5,8,11,19,30,49,79,128,256};

    private static int DATA_TRANSFER_INTERVAL = 100;
    private static Typeface CONFIG_TYPEFACE = null;

    /**
     * Wall-clock time of the last temperature reading, set together with sLastDeviceValue.
     */
    public static long sLastUpdateTime;


    /**
     * Device info caches filled from responses in sendDecodedMessage(); sLHBattery is -1 when
     * unknown. Disconnects reset info, hardware and battery but not sLHParamParameter, so the
     * default-parameter push on a reading happens only while no parameters were ever received.
     */
    public static LHInfoParameter sLHInfoParameter;
    public static LHParamParameter sLHParamParameter = null;
    public static LHHWInfo sLHHWInfo;
    public static int sLHBattery = -1;
    private static boolean sIsUpgrading = false;

    /**
     * Public, unlike the other message codes; the handler casts msg.obj of this message to
     * LHBaseResponse.
     */
    public static final int MSG_LH_DECODE_RES = 10;
    private static final int MSG_SIMULATION = 1572;
    private static final int MSG_GET_TEMPERATURE_REQUEST = 1573;
    private static final int MSG_SEND_UPGRADE_DATA = 1576;
    private static final int MSG_BIG_PACKET_TIME_OUT = 1577;


    /**
     * Upgrade cursor: mBigPacketIndex selects the 256-byte block being sent and mSmallPacketIndex
     * the next slice of it; both are static and shared between the handler and the response path.
     */
    private static int mSmallPacketIndex = 0;
    private static int mBigPacketIndex = 0;

    /**
     * After the last slice of a block is written, the device has 5 seconds to acknowledge before
     * MSG_BIG_PACKET_TIME_OUT sends a BeginUpgradeRequest again.
     */
    private static final long BIG_PACKET_TIME_OUT = 5000;


    private static final int MSG_ON_SCANNING_CONNECT = 1578;

    private static final int MSG_RECONNECT = 1579;

    public static final int ARGS_1_LINK_INTERVAL = 0x716;
    private static final int MSG_GET_BLE_NEW_NAME = 1575;

    /**
     * sIsMonitoring decides whether each reading is written to local storage in
     * sendDecodedMessage().
     */
    public static boolean sIsMonitoring = false;
    public static boolean sIsHearting = false;

    public static long sMonitorBeginTime = -1;


    public BluetoothDevice mConnectedDevice;



    /**
     * CLIENT_UUID is the standard Client Characteristic Configuration descriptor (0x2902), written
     * to enable notifications. The others are 16-bit characteristics under the FF12 data service:
     * FF01 takes outgoing packets, FF02 notifies incoming ones, FF04 holds the link interval and
     * FF06 the device name.
     */
    private static final String CLIENT_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    private static final String SEND_PKG_CHAR_UUID = "0000FF01-0000-1000-8000-00805f9b34fb";
    private static final String REC_PKG_CHAR_UUID = "0000FF02-0000-1000-8000-00805f9b34fb";
    private static final String LINK_INTERVAL_UUID = "0000FF04-0000-1000-8000-00805f9b34fb";
    private static final String SEND_NAME_CHAR_UUID = "0000FF06-0000-1000-8000-00805f9b34fb";
    private static final String DATA_SERVICE_UUID = "0000FF12-0000-1000-8000-00805f9b34fb";
    private static final String ADV_INTERVAL_UUID = "0000FF08-0000-1000-8000-00805f9b34fb";


    /**
     * Period of the temperature poll driven by MSG_GET_TEMPERATURE_REQUEST: one
     * GetLHTemperatureRequest every 3000 ms while the link is up.
     */
    private static int TEMPERATURE_REQUEST_INTERVAL = 3000;



    /**
     * Receives GATT events for the connection opened in connect(). Setup runs as connect, then
     * service discovery, then notification enable and the initial request batch; each notification
     * is then passed to decodeBleRawData().
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback(){
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Only STATE_CONNECTED counts as connected; any other newState, not just a disconnect,
            // takes the branch that clears cached device info and closes mGatt.
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                //状态连接
                mGatt.discoverServices();

                // Service discovery is started above, and openDataIn() waits for
                // onServicesDiscovered because getService() finds nothing before discovery ends.
                // The connected device is saved through ConfigUtil.
                BluetoothDevice device = gatt.getDevice();
                System.out.println("蓝牙连上了" + device.getName());
                MyLog.i("", "蓝牙连上了"+device.getName());
                ConfigUtil.saveCurrentConnectDevice(device);
                //如果当前的成功连接了蓝牙/那么就停止扫描了
                mMsgHandler.removeMessages(MSG_ON_SCANNING_CONNECT);
                mConnectedDevice = device;
                //如果蓝牙再次连上了/那么就会自动取消再重连了
                mCurrentReconnectIndex = 0;
                // With a live link, pending MSG_ON_SCANNING_CONNECT and MSG_RECONNECT messages are
                // dropped so no retry fires while connected, and the reconnect index restarts at
                // 0.
                mMsgHandler.removeMessages(MSG_RECONNECT);
                HealthApplication.this.setState(State.CONNECTED);
                EventBusUtil.postEvent(new BleConnectResultEvent(1));
            } else {
                //状态断开
                System.out.println("蓝牙断开了");
                // Clearing the info, battery and hardware caches lets readers see the device as
                // gone; responses after the next connection refill them. mGatt is closed here, so
                // a later connect() creates a new one.
                mConnectedDevice = null;
                sLHInfoParameter = null;
                sLHBattery = -1;
                sLHHWInfo = null;
                HealthApplication.this.setState(State.IDLE);
                mGatt.close();
                // Result code 2 reports the loss of the link to subscribers, matching code 1
                // posted on connect.
                EventBusUtil.postEvent(new BleConnectResultEvent(2));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //GATT初始化服务发现后响应
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //初始化设备
                System.out.println("蓝牙打开数据接收通道");
                // Notifications and the initial requests follow only a successful discovery; a
                // failed discovery leaves the link connected with no data channel opened.
                MyLog.i("", "蓝牙打开数据接收通道");
                openDataIn();
            }
        }


        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //特征值写出后响应
            Log.v(TAG, "onCharacteristicWrite: " + status);
            System.out.println("-----------"+characteristic.getUuid().toString());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.v(TAG, "onDescriptorWrite: " + status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //特征值上传数据后
            Log.v(TAG, "onCharacteristicChanged: " + characteristic.getUuid());
            // A notification can hold just a fragment of a packet; decodeBleRawData() gathers
            // fragments in mReceiveBuffer.
            byte[] value = characteristic.getValue();
            decodeBleRawData(value);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG , "onCharacteristicRead ");
            // Only the device-name characteristic is handled. Its read is started by
            // MSG_GET_BLE_NEW_NAME after a name write; reads of other characteristics, such as the
            // link interval, reach only the log line above.
            if (status == BluetoothGatt.GATT_SUCCESS){
                if (characteristic.getUuid().equals(UUID.fromString(SEND_NAME_CHAR_UUID))) {
                    //GET DEVICE NAME BACK
                    String deviceName = new String(characteristic.getValue());
                    HLog.i(TAG , "deviceName: " + deviceName);
                    // The decoded name is only logged; mConnectedDevice is reassigned from the
                    // gatt of this same link.
                    mConnectedDevice = gatt.getDevice();
                    HLog.d(TAG , "mConnectedDevice: " + mConnectedDevice.getName());
                }
            }
        }
    };

    /**
     * Frames notification bytes into protocol packets. A packet starts with 0x5A 0x5A and byte 2
     * counts the bytes that follow it, so its full size is that count plus 3. Bytes before the
     * first header are discarded, and if no header exists everything buffered is dropped.
     * Synchronized so calls cannot interleave their updates to the shared buffer.
     */
    private synchronized void decodeBleRawData(byte[] value){
        Log.i(TAG, "recv: " + Arrays.toString(value));
        // Between calls the buffer stays in write mode: position marks the end of the bytes
        // gathered so far, and new bytes are appended after them.
        mReceiveBuffer.put(value);
        boolean find = false;
        // Stops one short of position so the check at i + 1 stays inside the buffered bytes; a
        // header split across two notifications is found on the next call.
        for (int i = 0; i < mReceiveBuffer.position() - 1; i++) {
            byte next = mReceiveBuffer.get(i);
            if (next != 0x5a) continue;
            byte next1 = mReceiveBuffer.get(i + 1);
            if (next1 != 0x5a) continue;
            find = true;
            // flip, position(i) and compact move the bytes from the header onward to index 0 and
            // leave position just after them. Example: buffered 01 5A 5A 04 with the header at 1
            // becomes 5A 5A 04 with position 3.
            mReceiveBuffer.flip();
            mReceiveBuffer.position(i);
            mReceiveBuffer.compact();
            HLog.d(TAG, "Find packet Header at position: " + i);
            break;
        }
        // With no header pair, no buffered byte can start a packet, so the buffer is emptied
        // rather than kept.
        if (!find) {
            mReceiveBuffer.clear();
            return;
        }

        // Example: a header 5A 5A 04 gives 4 + 3 = 7, so seven buffered bytes are needed; & 0xFF
        // reads the count as unsigned, so a count byte of 0xC8 means 200, not -56.
        int length = (mReceiveBuffer.get(2) & 0xFF) + 3;
        HLog.d(TAG,  mReceiveBuffer.toString() + " " + length);
        // Once enough bytes are present, the whole buffered content goes to the decoder, including
        // any bytes past the computed length, and the buffer is cleared afterwards.
        if (mReceiveBuffer.get(0) == 0x5a && mReceiveBuffer.get(1) == 0x5a && mReceiveBuffer.position() >= length) {
            mReceiveBuffer.flip();
            int len = mReceiveBuffer.remaining();
            byte[] packet = new byte[len];
            mReceiveBuffer.get(packet);
            ByteBuffer packetBuffer = ByteBuffer.wrap(packet);
            Log.i(TAG, "A Packet: " + BytesUtils.bytesToHex(packet));
            try {
                // A decode failure is logged, and the bytes are still dropped by the clear below,
                // so one bad packet does not hold up later ones.
                mLHProtocolDecoder.decodeBuffer(packetBuffer);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "解析包出错了。。。。");
            }
            mReceiveBuffer.clear();
        } else {
            // In write mode remaining() is the free space, so an incomplete packet is kept until
            // fewer than five of the 1024 bytes are free, and then the buffer is emptied.
            if (mReceiveBuffer.remaining() < 5) {
                mReceiveBuffer.clear();
            } else {
                HLog.d(TAG, "not meet a validate packet!!");
            }
        }
    }



    /**
     * get application context
     */
    public static HealthApplication getHealthApplicationContext() {
        // Null until onCreate() runs; getSystemConfigTypeface() depends on that having happened.
        return sContext;
    }

    private ILHProtocol mProtocol;

    //handler及其回调
    private final Handler mMsgHandler = new Handler() {
        // Runs on the looper of the thread that constructed the application, so decoded responses,
        // polling, simulation, upgrade streaming and connect retries are serialized there. Several
        // cases remove their own pending message before rescheduling, so one copy stays queued.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HLog.d(TAG, "mMsgHandlermMsgHandlermMsgHandler");
            switch (msg.what) {

                case MSG_SIMULATION:
                    // Fabricates a reading with a random heart rate and three random temperatures
                    // and sends it down the normal response path, so it is broadcast and, while
                    // monitoring, stored like device data.
                    LHDeviceValue mValue = new LHDeviceValue(20, RandomUtil.getRandomHeartRate(), 2, RandomUtil.getRandomTemperature(), RandomUtil.getRandomTemperature(), RandomUtil.getRandomTemperature());
                    GetLHTemperatureResponse response = new GetLHTemperatureResponse(0, mValue);
                    handleDecodedResponse(response);
                    // Reschedules itself every 2 seconds until setSimulation(false) or
                    // stopSimulation() removes the message.
                    sendEmptyMessageDelayed(MSG_SIMULATION, SIMULATION_DURATION);
                    break;
                case MSG_LH_DECODE_RES:

                    Log.i(TAG, "线程解析的结果是： "+msg.obj);
                    // Decoded responses arrive here as msg.obj; a null object is ignored.
                    if (msg.obj != null) {
                        handleDecodedResponse((LHBaseResponse) msg.obj);
                    }
                    break;
                case MSG_GET_TEMPERATURE_REQUEST:
                    HLog.d(TAG, "send MSG_GET_TEMPERATURE_REQUEST....");
                    // Clearing first keeps a single pending poll even if
                    // sendGetLHTemperatureRequestDelay() or sendInitBleDevice() already queued
                    // one.
                    removeMessages(MSG_GET_TEMPERATURE_REQUEST);
                    doSendLHTemperatureRequest();
                    // The poll repeats until setState() removes it once the link is neither
                    // connected nor holding a device.
                    sendEmptyMessageDelayed(MSG_GET_TEMPERATURE_REQUEST, TEMPERATURE_REQUEST_INTERVAL);
                    break;
                case MSG_SEND_UPGRADE_DATA:

                    HLog.d(TAG, String.format("send upgrade data %s.%s", mBigPacketIndex, mSmallPacketIndex));
                    // All slices of the current block were written: reset the slice cursor and
                    // start the 5-second wait for an UpgradeBigPacketResponse for the block.
                    if (mSmallPacketIndex >= mSmallPackets.size()) {
                        removeMessages(MSG_SEND_UPGRADE_DATA);
                        mSmallPacketIndex = 0;

                        removeMessages(MSG_BIG_PACKET_TIME_OUT);
                        sendEmptyMessageDelayed(MSG_BIG_PACKET_TIME_OUT, BIG_PACKET_TIME_OUT);
                        break;
                    }
                    byte[] bytes = mSmallPackets.get(mSmallPacketIndex);
                    // Each slice is written to FF01 through the transfer object directly, not
                    // through dispatcherCommandRequest() and its upgrade gate.
                    mIBleTransfer.sendData(DATA_SERVICE_UUID, SEND_PKG_CHAR_UUID, bytes);
                    EventBusUtil.postEvent(new BleUpgradeProgressEvent(mBigPacketIndex, mSmallPacketIndex));
                    mSmallPacketIndex ++;
                    // Slices go out 100 ms apart; with 15 slices per full block, sending one block
                    // takes about 1.5 seconds.
                    sendEmptyMessageDelayed(MSG_SEND_UPGRADE_DATA, DATA_TRANSFER_INTERVAL);
                    break;
                case MSG_BIG_PACKET_TIME_OUT:
                    removeMessages(MSG_BIG_PACKET_TIME_OUT);
                    // After the link fell to IDLE, the timeout returns without re-arming, which
                    // ends the retry loop.
                    if(mState==State.IDLE) {
                        return;
                    }
                    // In states other than IDLE and CONNECTED the message is dropped without
                    // re-arming. When connected, BeginUpgradeRequest is sent again; a
                    // DeviceUpgradeResponse then sets the block index and restarts the slices, and
                    // the timeout re-arms only while sIsUpgrading is set.
                    if(mState==State.CONNECTED) {
                        EventBusUtil.postEvent(new BleRequestEvent(new BeginUpgradeRequest()));
                        if (sIsUpgrading) {
                            sendEmptyMessageDelayed(MSG_BIG_PACKET_TIME_OUT, BIG_PACKET_TIME_OUT);
                        }
                    }
                    break;
                case MSG_ON_SCANNING_CONNECT:
                    //在后续的扫描中自动地内部去检测一下当前有没有一个列表可以去连接的
                    final LinkedList<ConnectHistory> connectedList1 = ConfigUtil.getConnectedList();
                    HLog.d(TAG, "MSG_ON_SCANNING_CONNECT: " + connectedList1);
                    // Guards against overlapping passes; the flag is reset on each return below.
                    if(isHandlingScanningConnect){
                        HLog.d(TAG, "now is handle and try next...");
                        return;
                    }
                    isHandlingScanningConnect = true;
                    // Entry 0 is treated as the most recent connection; an empty history would
                    // make get(0) throw.
                    final ConnectHistory lastConnectedHistroy = connectedList1.get(0);
                    //首先去扫描当前的列表中找到最近一次连接的
                    Set<String> keySet = mDevices.keySet();
                    for(String _key : keySet){
                        if(lastConnectedHistroy.getAddress().equals(_key)){
                            HLog.d(TAG, "hit the last and try to connect ");
                            // Connects only while no device is held; if one is, the search carries
                            // on to the unique-match check.
                            if(mConnectedDevice==null) {
                                connect(_key);
                                isHandlingScanningConnect = false;
                                return;
                            }
                        }
                    }
                    //如果走到这一步就说明首选的没找到
                    List<String> hintInScanning = new ArrayList<String>();
                    // Collects every scanned address listed anywhere in the history. Example:
                    // history A, B, C with A and C scanned gives two hits, and no connection is
                    // made because the choice is ambiguous; a history that lists one scanned
                    // address twice also gives two hits.
                    for(ConnectHistory history : connectedList1){
                        for(String _key : keySet){
                            if(_key.equals(history.getAddress())){
                                hintInScanning.add(_key);
                            }
                        }
                    }
                    //必须保证只有1个才去连接
                    if(hintInScanning.isEmpty() || hintInScanning.size() > 1){
                        //如果没有找到一个的
                        isHandlingScanningConnect = false;
                        return;
                    }
                    // Reached with exactly one hit; if a device is already held, control falls
                    // through to schedule another try.
                    if(hintInScanning.size() == 1){
                        HLog.d(TAG, "hit the only one and try to connect ");
                        if(mConnectedDevice==null) {
                            connect(hintInScanning.get(0));
                            isHandlingScanningConnect = false;
                            return;
                        }
                    }

                    //判断是否是唯一一个也不是的
                    mCurrentScanningHandlerIntervalIndex ++;
                    // The index is raised before lookup, so from 0 the tries wait 2000, 3000 and
                    // 4000 ms, and the next raise reaches 4 and ends them; MSG_RECONNECT raises
                    // the same index.
                    if(mCurrentScanningHandlerIntervalIndex < SCANNING_HANDLER_INTERVAL.length){
                        removeMessages(MSG_ON_SCANNING_CONNECT);
                        sendEmptyMessageDelayed(MSG_ON_SCANNING_CONNECT, SCANNING_HANDLER_INTERVAL[mCurrentScanningHandlerIntervalIndex]);
                        HLog.d(TAG, "Let's just have a next try");
                    }
                    isHandlingScanningConnect = false;
                    break;
                // Raises the shared index and clamps it at 11, the last slot of
                // RECONNECT_SCANNING_INTERVAL, then re-queues itself 30 seconds later until a
                // successful connection removes the message.
                case MSG_RECONNECT:
                    mCurrentScanningHandlerIntervalIndex ++;
                    System.out.println("当前发生第"+mCurrentScanningHandlerIntervalIndex+"重连");
                    if(mCurrentScanningHandlerIntervalIndex >= RECONNECT_SCANNING_INTERVAL.length){
                        mCurrentScanningHandlerIntervalIndex = RECONNECT_SCANNING_INTERVAL.length-1;
                    }
                    long lastScanInteval = 30;
                    removeMessages(MSG_RECONNECT);
                    sendEmptyMessageDelayed(MSG_RECONNECT, TimeUnit.SECONDS.toMillis(lastScanInteval));
                    HLog.d(TAG, "We will reconnect in  " + lastScanInteval + " seconds later.");
                    break;
                case MSG_GET_BLE_NEW_NAME:{
                    // Runs 200 ms after a successful name write; the value comes back in
                    // onCharacteristicRead, and a missing gatt, service or characteristic skips
                    // the read.
                    if(mGatt!=null){
                        BluetoothGattService service = mGatt.getService(UUID.fromString(DATA_SERVICE_UUID));
                        if (service!=null) {
                            BluetoothGattCharacteristic serviceItem = service.getCharacteristic(UUID.fromString(SEND_NAME_CHAR_UUID));
                            if (serviceItem != null) {
                                boolean opt = mGatt.readCharacteristic(serviceItem);
                                HLog.d(TAG, "ReadName operation: " + opt);
                            }
                        }
                    }
                }
            }
        }
    };
    //index of scan interval
    private int mCurrentScanningHandlerIntervalIndex = 0;

    //reconnect index of scan interval
    private int mCurrentReconnectIndex = 0;

    /**
     * Set while MSG_ON_SCANNING_CONNECT is working, so a re-entry logs and returns instead of
     * starting a second connection attempt.
     */
    private boolean isHandlingScanningConnect = false;

    /**
     * keep the device name and address , for connecting by MAC
     */
    private final Map<String,BluetoothDevice> mDevices = new HashMap<>();

    /**
     * Display list of scanned devices, filled with mDevices under the mDevices lock. The same list
     * object rides on the IDLE state event, and the next startScan() clears it.
     */
    private final ArrayList<DeviceItemBean> mBleDevices = new ArrayList<>();

    /**
     * mGatt is the connection handle and mConnectedDevice the peer; connect() assigns mGatt at
     * once, while mConnectedDevice is set from the connected callback.
     */
    public BluetoothGatt mGatt = null;
    public State mState = State.UNKNOWN;
    private BluetoothAdapter mBluetooth = null;

    /**
     * Reassembly buffer of 1024 bytes for notification data, used by decodeBleRawData().
     */
    private ByteBuffer mReceiveBuffer = ByteBuffer.allocate(1024);
    /**
     * Built in initBleModule() around mMsgHandler.
     */
    private LHProtocolDecoder mLHProtocolDecoder;

    /**
     * mBigPackets holds the firmware image in reads of up to 256 bytes and is loaded once;
     * mSmallPackets holds the framed slices of the current block, rebuilt by prepareUpgradeData().
     */
    private List<byte[]> mSmallPackets = new ArrayList<byte[]>();
    /**
     * Initial capacity 220 matches the block count at which sendDecodedMessage() ends the upgrade.
     */
    private List<byte[]> mBigPackets = new ArrayList<byte[]>(220);

    /**
     * Write path for outgoing requests; it wraps the current mGatt, is replaced on each connect()
     * and is null before the first one.
     */
    private IBleTransfer mIBleTransfer;

    private ScanState mScanState = ScanState.UNKNOWN;

    /**
     * Posted by startScan() to end the scan after the requested duration. It reports IDLE with the
     * scanned list unless a link is connected, and posts ArmletDriverEvent(4).
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //将扫描功能停止

            mBluetooth.stopLeScan(HealthApplication.this);
            IsStopScan =true;
            if (mState != State.CONNECTED) {
                setState(State.IDLE);
            }
            System.out.println("蓝牙停止扫描");
            MyLog.i("", "蓝牙停止扫描");
            EventBusUtil.postEvent(new ArmletDriverEvent(4));
            mScanState = ScanState.UNKNOWN;
        }
    };

    //是否开启模拟器模式
    private boolean mIsSimulation = false;

    //临时缓存的用于传递数据的地方
    private List<LHValue> mCachedMonitorData = new LinkedList<LHValue>();

    //最近一次的数据
    public static LHValue sLastDeviceValue;

    /**
     * sContext is set before initBleModule() and event registration. An account is inserted when
     * none is stored, so get(0) below finds one, and the first account becomes current. A default
     * user is created and saved when none exists, and the current user is the one whose id
     * ConfigUtil holds, or else the default user.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // init universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // Image loading uses an MD5-named disk cache, keeps one size per image in memory, and
        // serves the newest request first (LIFO) at below-normal thread priority.
        ImageLoader.getInstance().init(config);
        // change the language
        changeLanguage();
        sContext = this;
        // init the ble communication module
        initBleModule();
        //初始化上下文持有类
        ContextProvider.init(this);
        //利用EventBus进行异步的处理
        EventBusUtil.register(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        mLocalStorage = LHLocalStorageBaseImpl.getInstance();
        if (mLocalStorage.getAllAccountInfo().isEmpty()) {
            mLocalStorage.insertAccountInfo(new LHACAccountInfo());
        }
        sCurrentAccount = mLocalStorage.getAllAccountInfo().get(0);
        LHACUserInfo defaultUser = mLocalStorage.getDefaultUserInfoData();
        if (defaultUser == null) {
            defaultUser = new LHACUserInfo();
            defaultUser.setAccountId(sCurrentAccount.getAccountId());
            LHApplicationFunc.saveUserDataByUserInfo(defaultUser);
            ConfigUtil.saveDefaultUserId(defaultUser.getUserId());
        }
        String currentUserId = ConfigUtil.getCurrentUserId();
        // An empty stored id and an id with no stored user both fall back to the default user.
        sCurrentUser = TextUtils.isEmpty(currentUserId) ? null : mLocalStorage.getUserInfoByUserId(currentUserId);
        if (sCurrentUser == null) {
            sCurrentUser = defaultUser;
        }
    }

    /**
     * Local database access, set in onCreate() and used to store readings while monitoring.
     */
    LHLocalStorageBase mLocalStorage;

    /**
     * 初始化ble协议解码模块
     */
    private void initBleModule() {
        // The decoder gets mMsgHandler, whose MSG_LH_DECODE_RES case accepts decoded responses.
        mLHProtocolDecoder = new LHProtocolDecoder(mMsgHandler);
    }

    /**
     * Applies the language saved in the data.cache preferences: 0 English, 1 Simplified Chinese
     * (also the default when unset), 2 Traditional Chinese; any other value keeps the current
     * locale.
     */
    private void changeLanguage() {
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        SharedPreferences sharedPreferences = getSharedPreferences("data.cache",
                Context.MODE_MULTI_PROCESS);
        Configuration config = resources.getConfiguration();
        int language = sharedPreferences.getInt("key_language", 1);
        switch (language) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                break;
        }
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBusUtil.unRegister(this);
    }

    /**
     * Turns on notifications for FF02: the CCCD gets ENABLE_NOTIFICATION_VALUE and local
     * notification routing is enabled, then the initial request batch is queued. If the data
     * service or characteristic is missing, nothing is sent.
     */
    private void openDataIn() {
        //实际项目中需要增加相关的判断是否支持当前的serves
        if (mGatt != null) {
            BluetoothGattService service = mGatt.getService(UUID.fromString(DATA_SERVICE_UUID));
            if (service != null) {
                BluetoothGattCharacteristic serviceItem = service.getCharacteristic(UUID.fromString(REC_PKG_CHAR_UUID));

                if (serviceItem != null) {
                    BluetoothGattDescriptor clientConfig = serviceItem.getDescriptor(UUID.fromString(CLIENT_UUID));
                    Log.i(TAG, "descriptor:: " + clientConfig);
                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // sendInitBleDevice() runs whatever these two calls return.
                    boolean success = mGatt.writeDescriptor(clientConfig);
                    boolean success1 = mGatt.setCharacteristicNotification(serviceItem, true);
                    Log.d(TAG, "openDataIn:setCharacteristicNotification::" + success1);
                    sendInitBleDevice();
                }
            }
        }
    }

    /**
     * Starts an LE scan lasting during milliseconds for devices advertising the service uuid. The
     * device lists are emptied even when a scan is already running and the request is then
     * refused. State turns SCANNING only when not connected, so scanning while linked keeps
     * CONNECTED; with the adapter off or missing it reports BLUETOOTH_OFF.
     */
    public void startScan(String uuid,int during) {

        synchronized (mDevices) {
            mDevices.clear();
            mBleDevices.clear();
        }

        if (mState == State.SCANNING) {
            HLog.w(TAG, "Already scanning, omit request.....");
            System.out.println("蓝牙扫描中断");
            return;
        } else {
        IsStopScan=false;
        if (mState != State.CONNECTED) {
            setState(State.SCANNING);
        }
        // The adapter is fetched once and cached.
        if (mBluetooth == null) {
            final BluetoothManager bluetoothMgr = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetooth = bluetoothMgr.getAdapter();
        }
        if (mBluetooth != null) {
            mBluetooth.stopLeScan(this);
        }
        // Stopping any earlier scan and cancelling its pending stop gives a restart the full new
        // duration.
        mMsgHandler.removeCallbacks(runnable);
        if (mBluetooth != null && mBluetooth.isEnabled()) {
            mScanState = ScanState.SCANNING;
            mMsgHandler.postDelayed(runnable, during);
            // The service filter is kept in mUUID and matched in onLeScan() against the parsed
            // advertisement; startLeScan is called without a filter, so every advertising device
            // reaches the callback.
            UUID[] uuids=new UUID[1];
            uuids[0]=UUID.fromString(uuid);
            mUUID=uuid;
            mBluetooth.startLeScan(this);
            System.out.println("蓝牙开始扫描");

            MyLog.i("", "蓝牙开始扫描");
        } else {
            setState(State.BLUETOOTH_OFF);
        }

        }

    }
    /**
     * Service UUID string matched by onLeScan(); replaced on each startScan().
     */
    private String mUUID;

    /**
     * Opens a GATT link to an address found by the current scan; addresses not in mDevices are
     * ignored, so a scan must run first. Any held link is closed and its caches cleared first.
     * autoConnect is true, so the stack keeps trying in the background until the device is
     * reachable, and a new transfer object is bound to the new gatt.
     */
    public void connect(String address) {
        final BluetoothDevice device = mDevices.get(address);
        if (device == null){
            System.out.println("蓝牙不存在");
            return;
        }else {
            // Assigned directly, so no CONNECTING broadcast or event is sent.
            mState=State.CONNECTING;
            System.out.println("蓝牙要连接"+device.getName());
            MyLog.i("", "蓝牙要连接"+device.getName());
            if (mConnectedDevice != null){
                mGatt.close();
                mConnectedDevice = null;
                sLHInfoParameter = null;
                sLHBattery = -1;
                sLHHWInfo = null;
            }
            if (device != null) {
                mGatt = device.connectGatt(this, true, mGattCallback);
                if(!ObjectUtil.isNull(mIBleTransfer)) {
                    mIBleTransfer.stopWork();
                }
                mIBleTransfer = new BleTransferRFStar(mGatt);
            }
        }

    }


    /**
     * Closes the link without waiting for a disconnect callback and sets IDLE here; the cached
     * info, battery and hardware fields are left as they are.
     */
    public void closeConnect(){
        if (mGatt != null){
            mGatt.close();
            mGatt = null;
            mConnectedDevice = null;
            setState(State.IDLE);
        }
    }

    /**
     * Like closeConnect(), but runs only while a device is held and also clears the info, hardware
     * and battery caches.
     */
    public void disconnect(){
        if (mConnectedDevice !=null) {
            System.out.println("蓝牙超时了");
            mConnectedDevice = null;
            sLHInfoParameter = null;
            sLHBattery = -1;
            sLHHWInfo = null;
            mGatt.close();
            mGatt = null;
            setState(State.IDLE);
        }
    }

    /**
     * Walks the advertising record as length-type-data structures. Each length counts the type
     * byte plus data, so the data length is length - 1, and unread data is skipped at the end of
     * the loop. Parsing stops at a zero length, at a length longer than the bytes left, or when
     * two or fewer bytes remain.
     */
    public static ParsedAd parseData(byte[] adv_data) {
        ParsedAd parsed_ad = new ParsedAd();
        ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0) break;
            if (length > buffer.remaining()) break;

            byte type = buffer.get();
            length -= 1;
            switch (type) {
                case 0x01: // Flags
                    if (length >= 1) {
                        parsed_ad.flags = buffer.get();
                        length--;
                    }
                    break;
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                case 0x14: // List of 16-bit Service Solicitation UUIDs
                    while (length >= 2) {
                        // 16-bit UUIDs are little-endian and expanded into the Bluetooth base
                        // UUID; %x prints a negative short as its unsigned 16-bit value. Example:
                        // bytes 12 FF read as 0xFF12 and give
                        // 0000ff12-0000-1000-8000-00805f9b34fb, equal to DATA_SERVICE_UUID.
                        parsed_ad.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x04: // Partial list of 32 bit service UUIDs
                case 0x05: // Complete list of 32 bit service UUIDs
                    while (length >= 4) {
                        parsed_ad.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                        length -= 4;
                    }
                    break;
                case 0x06: // Partial list of 128-bit UUIDs
                case 0x07: // Complete list of 128-bit UUIDs
                case 0x15: // List of 128-bit Service Solicitation UUIDs
                    while (length >= 16) {
                        // A 128-bit UUID is sent least significant byte first, so the first eight
                        // bytes, read little-endian, form the low half.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        parsed_ad.uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x08: // Short local device name
                case 0x09: // Complete local device name
                    // All remaining data of the structure is the name, so length is zeroed after
                    // reading it; the name is decoded with the default charset and trimmed.
                    byte sb[] = new byte[length];
                    buffer.get(sb, 0, length);
                    length = 0;
                    parsed_ad.localName = new String(sb).trim();
                    break;
                case (byte) 0xFF: // Manufacturer Specific data
                    if (length >= 2) {
                        // Only the first two bytes, the manufacturer id read little-endian, are
                        // kept; the rest of the payload is skipped.
                        parsed_ad.manufacturer = buffer.getShort();
                        length -= 2;
                    }
                    break;
                default: // skip
                    break;
            }
            if (length > 0) {
                buffer.position(buffer.position() + length);
            }
        }
        return parsed_ad;
    }

    /**
     * Called by the adapter for each advertisement during a scan. Devices advertising the mUUID
     * service are stored once in both lists, keyed by address; unnamed devices are not stored and
     * so cannot be passed to connect().
     */
    @Override
    public void onLeScan(BluetoothDevice device,
                         int rssi, byte[] scanRecord) {

        ParsedAd parsedAd = parseData(scanRecord);
        boolean isContain = parsedAd.uuids.contains(UUID.fromString(mUUID));

        // A BleScanningResultEvent is posted for every matching advertisement, repeats from the
        // same device included.
        if (isContain) {
            System.out.println("蓝牙找到了" + device.getName());
            MyLog.i("", "蓝牙找到了" + device.getName());
            if (device != null) {
                //在扫描的时候/那么就可以去加入到蓝牙当中去了
                synchronized (mDevices) {
                    // containsValue compares BluetoothDevice objects, which are equal when their
                    // addresses match, so repeated advertisements add no duplicates.
                    if (!mDevices.containsValue(device) && device.getName() != null) {
                        mBleDevices.add(new DeviceItemBean(device.getName(), device.getAddress(), rssi));
                        final LinkedList<ConnectHistory> connectedList = ConfigUtil.getConnectedList();
                        mDevices.put(device.getAddress(), device);
                    }
                }
            }
            //将这个消息放入到消息总线中去
            EventBusUtil.postEvent(new BleScanningResultEvent(device));
        }
    }
    //在子线程中去发送蓝牙数据
    protected int dispatcherCommandRequest(LHBaseRequest lhBaseRequest) {
        // Routes a request to its characteristic and returns the transfer result, treating 0 as
        // success. Name changes go to FF06 and are read back 200 ms later, link-interval reads and
        // writes use FF04, and the rest go to FF01. While upgrading, only BeginUpgradeRequest
        // passes and other FF01 requests return -1; EndUpgradeRequest gets through because the
        // upgrade flag is cleared before it is sent.
        if (lhBaseRequest instanceof  SetLHBNameRequest){
            int rst = mIBleTransfer.sendData(DATA_SERVICE_UUID, SEND_NAME_CHAR_UUID, lhBaseRequest.encode());
            HLog.d(TAG, "dispatcherCommandRequest,SetLHBNameRequest " + rst);
            if (rst == 0){
                //间隔一定的时间后读取新的设备名
                mMsgHandler.sendEmptyMessageDelayed(MSG_GET_BLE_NEW_NAME, 200);
            }
            return rst;
        } else if (lhBaseRequest instanceof GetLinkIntervalRequest){

            return readLinkInterval();
        } else if (lhBaseRequest instanceof SetLinkIntervalRequest){
            return mIBleTransfer.sendData(DATA_SERVICE_UUID, LINK_INTERVAL_UUID, lhBaseRequest.encode());
        } else {
            if(sIsUpgrading){
                if(!(lhBaseRequest instanceof  BeginUpgradeRequest)){
                    return -1;
                }
            }
        }
        return mIBleTransfer.sendData(DATA_SERVICE_UUID, SEND_PKG_CHAR_UUID, lhBaseRequest.encode());
    }

    /**
     * Starts an asynchronous read of FF04 and returns 0 if it started; it returns -1 when not
     * connected, when the service or characteristic is missing, or when the read is refused. The
     * value arrives in onCharacteristicRead.
     */
    public int readLinkInterval(){

        int rst = -1;
        if(mState == State.CONNECTED){
            final BluetoothGattService service = mGatt.getService(UUID.fromString(DATA_SERVICE_UUID));
            if(service != null) {
                final BluetoothGattCharacteristic rssiChar = service.getCharacteristic(UUID.fromString(LINK_INTERVAL_UUID));
                if(rssiChar != null){
                    boolean opt = mGatt.readCharacteristic(rssiChar);
                    sLastBleWrittenTime = System.currentTimeMillis();

                    rst = opt ? 0 : -1;
                }
            }
        }
        return rst;
    }

    /**
     * Each change is published twice, as a BLE_STATE_CHANGE_ACTION broadcast and as a
     * BleStateEvent.
     */
    private void setState(State state) {
        mState = state;
        final Intent intent = new Intent(BLE_STATE_CHANGE_ACTION);
        intent.putExtra(KEY_BLE_STATE, state);
        sendBroadcast(intent);
        BleStateEvent bleStateEvent = new BleStateEvent(state);
        //如果处于终止扫描/则需要发送一批装置去
        if(state == State.IDLE){
            bleStateEvent.setDevices(mBleDevices);
        }
        //将通知传递到EventBue中
        EventBusUtil.postEvent(bleStateEvent);

        // Polling stops once the link is neither connected nor holding a device, as after the
        // disconnect callback sets IDLE and clears mConnectedDevice.
        if(mState != State.CONNECTED && mConnectedDevice == null){
            mMsgHandler.removeMessages(MSG_GET_TEMPERATURE_REQUEST);
        }
    }

    /**
     * Entry for every decoded or simulated response; sendDecodedMessage() does all the work, and
     * the type checks after it have empty bodies.
     */
    private void handleDecodedResponse(LHBaseResponse lhBaseResponse) {

        sendDecodedMessage(lhBaseResponse);
        if(lhBaseResponse instanceof  DeviceUpgradeResponse){

        }else if(lhBaseResponse instanceof UpgradeBigPacketResponse){

        }
    }
    /**
     * Publishes a response as a broadcast, updates the static caches from it, and finally posts a
     * BleResponseEvent; the response that completes the last upgrade block returns early and posts
     * none.
     */
    private void sendDecodedMessage(LHBaseResponse lhBaseResponse) {
        //send a broadcast Intent
        final Intent intent = new Intent(BLE_GET_RESPONSE_DATA);
        intent.putExtra(KEY_BLE_RESPONSE, lhBaseResponse);
        sendBroadcast(intent);
        HLog.d(TAG, "receive response: " + lhBaseResponse);

        if(lhBaseResponse instanceof  GetLHTemperatureResponse){
            final LHDeviceValue value = ((GetLHTemperatureResponse)lhBaseResponse).getDeviceValue();
            // The latest reading and its arrival time are kept in static fields for other code to
            // read.
            sLastDeviceValue = new LHValue(value);
            sLastUpdateTime = System.currentTimeMillis();
            // While monitoring, the reading is stored for sCurrentUser, which onCreate() sets,
            // together with the two values from AlgorithmUtil.
            if (sIsMonitoring) {
                TemperatureHisDetail detail = new TemperatureHisDetail();
                detail.setUserId(sCurrentUser.getUserId());
                detail.setTemperatureDate(value.getLHDateTime());
                detail.setTemperatureA(value.getTemperatureA());
                detail.setTemperatureB(value.getTemperatureB());
                detail.setTemperatureC(value.getTemperatureC());
                detail.setCreateDate(sLastUpdateTime);
                mLocalStorage.createTemperatureHisDetail(detail);
                int[] result = AlgorithmUtil.calculateAlgorithmResult(value);
                mLocalStorage.createTemperatureDetailAlgorithmResult(new TemperatureDetailAlgorithmResult(detail, result[0], result[1]));
            }
            System.out.println("蓝牙接收了" + System.currentTimeMillis()
                    + (mConnectedDevice != null ? mConnectedDevice.getName() : null));
            MyLog.i("", "蓝牙接收温度");

            // A reading from a connected device while no parameters are known pushes defaults: the
            // stored temperature setting plus 1, the current language, the clock in seconds since
            // 1970 and the phone's time zone. Example: a stored setting of 0 is sent as 1.
            if(ObjectUtil.isNull(sLHParamParameter) && mConnectedDevice != null) {
                sLHParamParameter = 
                        new LHParamParameter(
                                ConfigUtil.getCurrentTemperatureConfig()+1,
                        ConfigUtil.getCurrentLanguage(),1,
                                (System.currentTimeMillis()/1000),
                                TimeZoneUtil.getDefaultTimeZone(), 1, 1);
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHParamRequest(sLHParamParameter)));
            }
        }

        if (lhBaseResponse instanceof GetLHInfoResponse) {
            sLHInfoParameter = (((GetLHInfoResponse) lhBaseResponse).getLHInfoParameter());
            HLog.d(TAG, "receive GetLHInfoResponse");
        }
        // The device parameters are kept, but their clock and time zone are overwritten with the
        // phone's and written back, so each GetLHParamResponse triggers a SetLHParamRequest
        // carrying the phone's time.
        if (lhBaseResponse instanceof GetLHParamResponse) {
           System.out.println("reciver Message GetLHParamRequest");
           sLHParamParameter = (((GetLHParamResponse) lhBaseResponse).getLHParamParameter());

            Calendar today = Calendar.getInstance();
            today.set(1990, 0, 0 , 0,0,0);
            long time = System.currentTimeMillis() / 1000;

            sLHParamParameter.setLHDatetime(time);
            sLHParamParameter.setLHTimeZone(TimeZoneUtil.getDefaultTimeZone());
            EventBusUtil.postEvent(new BleRequestEvent(new SetLHParamRequest(sLHParamParameter)));
            HLog.d(TAG, "receive GetLHParamResponse");
        }
        if (lhBaseResponse instanceof GetLHHWInfoResponse) {
            sLHHWInfo = (((GetLHHWInfoResponse) lhBaseResponse).getLHHWInfo());
            HLog.d(TAG, "receive GetLHHWInfoResponse");

        }
        if (lhBaseResponse instanceof GetLHBatteryResponse) {
            System.out.println("reciver Message GetLHBatteryResponse");
            sLHBattery = (((GetLHBatteryResponse) lhBaseResponse).getLHBattery());
            HLog.d(TAG, "receive GetLHBatteryResponse");
        }
        // The index in the response becomes the current block, the 5-second timeout is armed, the
        // block is sliced and sending starts after 100 ms.
        if (lhBaseResponse instanceof DeviceUpgradeResponse) {
            setUpgrading(true);
            mBigPacketIndex = ((DeviceUpgradeResponse) lhBaseResponse).index;
            EventBusUtil.postEvent(new BleUpgradeProgressEvent(mBigPacketIndex, mSmallPacketIndex));
            prepareUpgradeData();
            mMsgHandler.removeMessages(MSG_SEND_UPGRADE_DATA);
            mMsgHandler.sendEmptyMessageDelayed(MSG_SEND_UPGRADE_DATA, DATA_TRANSFER_INTERVAL);
        }

        // Acknowledgement of a block: the next block is sliced and sent after 1000 ms. Example:
        // when the index moves from 219 to 220, the upgrade flag is cleared, an EndUpgradeRequest
        // is dispatched directly on this thread and the index resets to 0.
        if(lhBaseResponse instanceof  UpgradeBigPacketResponse){
            mBigPacketIndex += 1;

            EventBusUtil.postEvent(new BleUpgradeProgressEvent(mBigPacketIndex, mSmallPacketIndex));

            if (mBigPacketIndex >= 220) {
                setUpgrading(false);
                LHBaseRequest request = new EndUpgradeRequest();
                dispatcherCommandRequest(request);
                mBigPacketIndex = 0;
                return;
            } else {
                prepareUpgradeData();
                Log.i(TAG, "mBigPacketIndex:: " + mBigPacketIndex);
                mMsgHandler.removeMessages(MSG_SEND_UPGRADE_DATA);
                mMsgHandler.sendEmptyMessageDelayed(MSG_SEND_UPGRADE_DATA, DATA_TRANSFER_INTERVAL*10);
            }
        }

        EventBusUtil.postEvent(new BleResponseEvent(lhBaseResponse));
    }

    /**
     * true arms the 5-second block timeout; false cancels it, which ends the timeout retry loop.
     */
    public void setUpgrading(boolean upgrading){
        sIsUpgrading = upgrading;
        mMsgHandler.removeMessages(MSG_BIG_PACKET_TIME_OUT);
        mMsgHandler.removeMessages(MSG_BIG_PACKET_TIME_OUT);
        if(sIsUpgrading) {
            mMsgHandler.sendEmptyMessageDelayed(MSG_BIG_PACKET_TIME_OUT, BIG_PACKET_TIME_OUT);
        }
    }
    /**
     * 准备升级包
     */
    private void prepareUpgradeData() {
        // Builds the framed slices for block mBigPacketIndex, loading the firmware on first use.
        // The frame is A5 A5, the block index as a little-endian short, the block bytes and their
        // BytesUtils.getSum sum as a little-endian int: 264 bytes for a full block. Cut into
        // 18-byte pieces, each prefixed with 55 AA, that gives 14 slices of 20 bytes and one of
        // 14.
        if (mBigPackets.isEmpty()) {
            loadUpgradeData();
        }
        Log.i(TAG, "mBigPackets.size: " + mBigPackets.size());
        mSmallPackets.clear();
        ByteBuffer buffer = ByteBuffer.allocate(2 + 2 + 256 + 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(new byte[]{(byte) 0xA5, (byte) 0xA5});
        buffer.putShort((short) mBigPacketIndex);
        // mBigPacketIndex has to be below the number of loaded blocks; an index outside that range
        // makes get() throw.
        byte[] src = mBigPackets.get(mBigPacketIndex);
        buffer.put(src);
        int crc = BytesUtils.getSum(src);
        buffer.putInt(crc);

        byte[] buffer1 = new byte[18];
        int len;
        // array() returns all 264 bytes whatever was written, so a block shorter than 256 bytes is
        // followed by its sum and then zero padding up to 264.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer.array());
        try {
            while ((len = byteArrayInputStream.read(buffer1)) != -1) {
                byte[] place;
                place = new byte[len + 2];
                place[0] = 0x55;
                place[1] = (byte) 0xaa;
                System.arraycopy(buffer1, 0, place, 2, len);
                mSmallPackets.add(place);
            }
        } catch (IOException e) {
            Log.e(TAG, "分包出错了", e);
        }
    }

    /**
     * Appends the raw firmware resource to mBigPackets, one entry per read of up to 256 bytes; the
     * finally block closes the stream after a read error too.
     */
    private void loadUpgradeData() {
        InputStream inputStream = getResources().openRawResource(R.raw.armband101);
        int len;
        byte[] buffer = new byte[256];
        try{
            while ((len = inputStream.read(buffer)) != -1) {
                byte[] place = new byte[len];
                System.arraycopy(buffer, 0, place, 0, len);
                mBigPackets.add(place);
            }
        } catch (IOException e){
            Log.e(TAG, "加载升级数据出错了", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "加载升级数据出错了", e);
            }
        }

    }

    /**
     * Turning simulation off also cancels a pending fake reading; turning it on schedules nothing
     * until startSimulation().
     */
    public void setSimulation(boolean isSimulation) {
        mIsSimulation = isSimulation;
        if (!isSimulation) {
            mMsgHandler.removeMessages(MSG_SIMULATION);
        }
    }

    /**
     * The first fake reading comes 2 seconds later and then every 2 seconds; calling this twice
     * queues two independent chains.
     */
    public void startSimulation() {

        if (mIsSimulation) {
            mMsgHandler.sendEmptyMessageDelayed(MSG_SIMULATION, SIMULATION_DURATION);
        }
    }

    public void stopSimulation() {
        mMsgHandler.removeMessages(MSG_SIMULATION);
    }

    public boolean isSimulation() {
        return mIsSimulation;
    }

    @Deprecated
    public void addMonitorData(LHValue deviceValue){
        mCachedMonitorData.add(deviceValue);
    }

    @Deprecated
    public void clearCachedMonitorData(){
        mCachedMonitorData.clear();
    }

    /**
     * 获取到目前为止的所有监测数据，通过这个方法获取到的数据是已经拷贝过的数据，可以安全地移除所需要的内部数据。
     */
    public List<LHValue> getCachedMonitorData(){
        // Returns a copy, so callers may change the list without touching the cache.
        return new LinkedList<LHValue>(mCachedMonitorData);
    }

    /**
     * Restarts polling: the first temperature request goes out 100 ms later, and the handler then
     * repeats it every 3000 ms.
     */
    public void sendGetLHTemperatureRequestDelay(){
        mMsgHandler.removeMessages(MSG_GET_TEMPERATURE_REQUEST);
        mMsgHandler.sendEmptyMessageDelayed(MSG_GET_TEMPERATURE_REQUEST, 100);
    }

    private void doSendLHTemperatureRequest(){
        EventBusUtil.postEvent(new BleRequestEvent(new GetLHTemperatureRequest()));
    }

    //初始化发送的信息
    private void sendInitBleDevice(){
        // Queues the initial requests once notifications are enabled: temperature, parameters,
        // hardware info, battery and both history requests with 0, 0, in that posting order. It
        // then starts the 3-second temperature poll, and each request reaches
        // dispatcherCommandRequest() through the event-bus handler below.
        System.out.println("蓝牙发送了"+System.currentTimeMillis());
        MyLog.i("", "蓝牙请求温度");
        EventBusUtil.postEvent(new BleRequestEvent(new GetLHTemperatureRequest()));

        EventBusUtil.postEvent(new BleRequestEvent(new GetLHParamRequest()));

        EventBusUtil.postEvent(new BleRequestEvent(new GetLHHWInfoRequest()));

        EventBusUtil.postEvent(new BleRequestEvent(new GetLHBatteryRequest()));

        EventBusUtil.postEvent(new BleRequestEvent(new GetLHTemperatureHistoryRequest(0L , 0L)));

        EventBusUtil.postEvent(new BleRequestEvent(new GetLHActivityHistoryRequest(0L , 0L)));

        mMsgHandler.sendEmptyMessageDelayed(MSG_GET_TEMPERATURE_REQUEST, TEMPERATURE_REQUEST_INTERVAL);
    }


    /**************************************EventBus事件接收触摸蓝牙*************************************/

    public void onEventBackgroundThread(BleRequestEvent event) {
        // Single event-bus entry for outgoing requests; the method name is the EventBus one for
        // delivery on a background thread.
        final LHBaseRequest request = event.getRequest();
        dispatcherCommandRequest(request);
        HLog.d(TAG, "Add BleRequestEvent  onEventBackgroundThread......" + request);
    }

    public void onEventBackgroundThread(BleConnectEvent event) {
        connect(event.getAddress());
    }

    /**
     * A stop event ends the scan at once and cancels the timed stop, but assigns IDLE directly, so
     * unlike the timed stop no state broadcast or device list is sent.
     */
    public void onEventBackgroundThread(ArmletBTScanEvent event) {
        if (event.isStartscan()) {
            startScan(event.getUuid(),event.getTime());
        } else {
            mBluetooth.stopLeScan(this);
            mMsgHandler.removeCallbacks(runnable);
            IsStopScan=true;
            mState = State.IDLE;
        }
    }

    public void onEventBackgroundThread(ArmletBtDisconnectEvent event){
        closeConnect();
    }

    public void onEventBackgroundThread(BleDisconnectEvent event){
        // Asks for a graceful disconnect; the resulting state callback clears the caches, sets
        // IDLE and closes mGatt.
        if(mState == State.CONNECTED && mGatt != null) {
            mGatt.disconnect();
        }
    }
    /**
     * getDB() and getArmletDB() return the same lazily created helper.
     */
    public DatabaseHelper getDB() {
        return getArmletDB();
    }
    public ArmletDatabaseHelper getArmletDB() {
        if(armletdb == null) {
            armletdb = new ArmletDatabaseHelper(this);
        }
        return armletdb;
    }

    private List<Activity> mList = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        mList.add(activity);
    }
    /**
     * Exceptions while finishing are caught and printed, so the caller is unaffected, but the
     * activities after the failing one are then skipped.
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null) activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Loads the asset font once and caches it; synchronized so concurrent first calls create a
     * single instance. Needs onCreate() to have set the application context.
     */
    public static synchronized Typeface getSystemConfigTypeface(){
        if(CONFIG_TYPEFACE == null){
            CONFIG_TYPEFACE = Typeface.createFromAsset(getHealthApplicationContext().getAssets(), "fonts/Roboto-Thin.ttf");
        }
        return CONFIG_TYPEFACE ;
    }

    private static final long SCAN_PERIOD = 30000;
    /**
     * Set false when a scan starts and true when it is stopped, by timeout or by event.
     */
    private boolean IsStopScan=false;



}
