/*
 * Runs a bound Android service that scans for BLE devices, connects over GATT and relays traffic
 * between bound clients and the device through Messenger messages. Clients register a reply
 * Messenger and send scan, connect, disconnect and request messages to IncomingHandler. The
 * service answers every registered client with state, discovery, raw data and decoded-response
 * messages. Notifications from the receive characteristic are stitched into whole frames in
 * mReceiveBuffer and handed to LHProtocolDecoder; decoded responses that reach the handler as
 * MSG_LH_DECODE_RES are forwarded to clients and drive a firmware upgrade. In that upgrade each
 * 256-byte chunk of a raw resource is framed, split into writes of at most 20 bytes and paced by
 * mUpgradeDataHandler. A scan must come first, since connect only accepts addresses found by it.
 */
package com.selbelia.armlet.equipment.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.protocol.LHProtocolDecoder;
import com.selbelia.armlet.equipment.bluetooth.request.EndUpgradeRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLinkIntervalRequest;
import com.selbelia.armlet.equipment.bluetooth.request.LHBaseRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHBNameRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLinkIntervalRequest;
import com.selbelia.armlet.equipment.bluetooth.request.TestPacketRequest;
import com.selbelia.armlet.equipment.bluetooth.response.DeviceUpgradeResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.UpgradeBigPacketResponse;
import com.selbelia.armlet.equipment.bluetooth.util.BytesUtils;
import com.selbelia.armlet.utils.HLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The service is its own scan callback, so results of startLeScan(BleService.this) arrive in
 * onLeScan.
 */
public class BleService extends Service implements BluetoothAdapter.LeScanCallback {

	/**
	 * Bundle keys under which a scan result is sent to clients: the DeviceItemBean list and the
	 * array of found addresses.
	 */
	public static final String KEY_BLE_DEVICES = "KEY_BLE_DEVICES";
	public static final String KEY_MAC_ADDRESSES = "KEY_MAC_ADDRESSES";
	public static final String KEY_CONNECTED_ADDRESS = "KEY_CONNECTED_ADDRESS";

	public static final String TAG = "BleService";
	/**
	 * A running scan is stopped after this many milliseconds and the state returns to IDLE.
	 */
	private static final long SCAN_PERIOD = 3000;    // milliseconds

	// The RFStar broadcasts devices with multiple data services.
	// Upon connecting to the device, we need to find the
	// one where data is sent to and received from, as characterized
	// by its characteristics.
	private static final String DATA_SERVICE_UUID = "0000FF12-0000-1000-8000-00805f9b34fb";

	/**
	 * These characteristics sit inside the data service: notifications are received on FF02,
	 * upgrade frames and general requests are written to FF01, names to FF06, and the link
	 * interval is read from and written to FF04.
	 */
	private static final String REC_PKG_CHAR_UUID = "0000FF02-0000-1000-8000-00805f9b34fb";
	private static final String SEND_PKG_CHAR_UUID = "0000FF01-0000-1000-8000-00805f9b34fb";
	private static final String SEND_NAME_CHAR_UUID = "0000FF06-0000-1000-8000-00805f9b34fb";
	private static final String LINK_INTERVAL_UUID = "0000FF04-0000-1000-8000-00805f9b34fb";

	private static final String ADV_INTERVAL_UUID = "0000FF08-0000-1000-8000-00805f9b34fb";

	// Used to enable notifications in Android
	private static final String CLIENT_UUID = "00002902-0000-1000-8000-00805f9b34fb";


	// Connection and communication messages between service and UI
	public static final int MSG_REGISTER = 1;
	/**
	 * IncomingHandler handles codes 1, 2, 3, 6, 7, 9 and 10, while codes 4, 5, 8, 11 and 12 are
	 * only sent out to clients.
	 */
	public static final int MSG_UNREGISTER = 2;
	public static final int MSG_START_SCAN = 3;
	public static final int MSG_STATE_CHANGED = 4;
	public static final int MSG_DEVICE_FOUND = 5;
	public static final int MSG_DEVICE_CONNECT = 6;
	public static final int MSG_DEVICE_DISCONNECT = 7;
	public static final int MSG_DEVICE_DATA = 8;
	public static final int MSG_API_REQUEST = 9;
	public static final int MSG_LH_DECODE_RES = 10;
	public static final int MSG_DEVICE_READ = 11;
	public static final int MSG_DATA_DECODE_4_UI = 12;

	/**
	 * Placed in arg1 of a MSG_DEVICE_READ whose arg2 carries the link interval. It only has
	 * meaning in that field, so sharing its number with MSG_SEND_UPGRADE_DATA, which goes to a
	 * separate handler, causes no clash.
	 */
	public static final int ARGS_1_LINK_INTERVAL = 1814;


	/** 声明一个IBleTransfer来实现数据传输 */
	private IBleTransfer mIBleTransfer;

	/**
	 * The state of the service, with respect to the BLEDevice.
	 */
	public static enum State {
        /**
         * setState sends ordinal() as arg1, so clients rely on this order of constants.
         */
        UNKNOWN, IDLE, SCANNING, BLUETOOTH_OFF, CONNECTING, CONNECTED, DISCONNECTING
	};

	// Triggers sending the next small upgrade packet
	private final static int MSG_SEND_UPGRADE_DATA = 1814;

	/**
	 * Reply Messengers of bound clients, locked on itself wherever it is read or changed, and
	 * pruned when a send to a client fails.
	 */
	private final List<Messenger> mClients = new LinkedList<>();	// Clients for the service
	/**
	 * Devices from the current scan keyed by address, which connect uses to look up its target.
	 * mBleDevices holds the matching name, address and RSSI rows for clients.
	 */
	private final Map<String, BluetoothDevice> mDevices = new HashMap<>();
	private final ArrayList<DeviceItemBean> mBleDevices = new ArrayList<>();
	private BluetoothGatt mGatt = null;
	private State mState = State.UNKNOWN;
	private BluetoothAdapter mBluetooth = null;

	// 内部数据存储
	private ByteBuffer mReceiveBuffer = ByteBuffer.allocate(1024);
	/**
	 * mBigPacketIndex selects the 256-byte firmware chunk being sent and mSmallPacketIndex the
	 * next write within that chunk's frame. Both are static, so every instance of the class shares
	 * them.
	 */
	private static int mSmallPacketIndex = 0;
	private static int mBigPacketIndex = 0;
	/**
	 * Milliseconds between small upgrade writes: 80 until a link-interval read replaces it with
	 * the value read from the device.
	 */
	private static int DATA_TRANSFER_INTERVAL = 80;
	/**
	 * mBigPackets holds the firmware split into 256-byte chunks and is loaded once; mSmallPackets
	 * holds the writes for the current chunk and is rebuilt for each chunk.
	 */
	private List<byte[]> mSmallPackets = new ArrayList<>();
	private List<byte[]> mBigPackets = new ArrayList<>(220);

	/**
	 * The same handler serves client messages through mMessenger and is passed to the decoder.
	 * MSG_LH_DECODE_RES on it carries an LHBaseResponse.
	 */
	private final IncomingHandler mHandler = new IncomingHandler(this);
	private final Messenger mMessenger = new Messenger(mHandler);

	private final ILHProtocol mProtocol = new ILHProtocolImpl();
	private final LHProtocolDecoder mLHProtocolDecoder = new LHProtocolDecoder(mHandler);

	@Override
	public IBinder onBind(Intent intent) {
		HLog.d(TAG, "onBindonBindonBindonBindonBindonBindonBindonBindonBind");
		// Clients reach the service only through this Messenger's binder.
		return mMessenger.getBinder();
	}

	// Called for each device found during a scan
	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

		// rssi是信号强度
		if ((device != null) && !mDevices.containsValue(device)
				&& (device.getName() != null)) {
			// A device is listed once per scan, and only if it reports a name. Because
			// containsValue checks the map, repeated advertisements from a device already listed
			// are dropped before this point.
			mBleDevices.add(new DeviceItemBean(device.getName(), device
					.getAddress(), rssi));

			mDevices.put(device.getAddress(), device);
			Message msg = Message.obtain(null, MSG_DEVICE_FOUND);
			if (msg != null) {
				Bundle data = new Bundle();

				// Each discovery sends the full lists gathered so far rather than just the new
				// device, so a client can replace its list wholesale.
				String[] keys = mDevices.keySet().toArray(
						new String[mDevices.size()]);

				// store devices in bundle
				data.putStringArray(KEY_MAC_ADDRESSES, keys);
				data.putParcelableArrayList(KEY_BLE_DEVICES, mBleDevices);

				msg.setData(data);
				sendMessage(msg);
			}
			Log.d(TAG, "Added " + device.getName() + ": " + device.getAddress());

		}

	}

	// Connection callback
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Every state other than connected, including connecting, is reported to clients as IDLE.
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			super.onConnectionStateChange(gatt, status, newState);

			Log.v(TAG, "Connection State Changed: " + ((newState == BluetoothProfile.STATE_CONNECTED) ? "Connected" : "Disconnected"));
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				final BluetoothDevice device = gatt.getDevice();
				Log.v(TAG, "Connected to " + device);

				// The connection process is not complete at this point.
				// "Connected" is an intermediate state. We need to search for a data
				// service through which RFStar and this app will communicate.
				// It will cause following events: 
				// 		onServicesDiscovered(BluetoothGatt gatt, int status)
				setState(State.CONNECTED);
				// Services must be discovered before openDataIn can find the data service, so
				// notifications are only enabled from onServicesDiscovered.
				gatt.discoverServices();
			} else {
				setState(State.IDLE);
			}
		}

		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.v(TAG, "onServicesDiscovered: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				openDataIn();
			}

		}

		public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, "onCharacteristicWrite: " + status);
		}

		public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
			Log.v(TAG, "onDescriptorWrite: " + status);
		}

        // Receive notification from RF when a data block is available.
		public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
			Log.v(TAG, "onCharacteristicChanged: " + characteristic.getUuid());

			// A frame may be split across several notifications, so chunks are appended to
			// mReceiveBuffer until a whole frame is present. A chunk that would overflow the
			// 1024-byte buffer first discards the partial frame held there.
			byte[] data = characteristic.getValue();
			Log.i(TAG, "recv: "+ Arrays.toString(data));
			// 每获取一个Notification之后，都只能读取20个byte。

			// 这是解析代码
			// 使用一个累积方法。


			if (data != null && data.length > mReceiveBuffer.remaining()) {
				// 累积的数据放不下新的数据块，丢弃当前未完成的数据包
				mReceiveBuffer.clear();
			}
			if (data != null && data.length <= mReceiveBuffer.remaining()) {
				mReceiveBuffer.put(data);
			}
			// A frame is complete when it starts 0x5a 0x5a and the bytes gathered equal its third
			// byte, read unsigned, plus 3. For example, a length byte of 0x10 completes the frame
			// at 19 bytes. If no frame is complete and fewer than 5 bytes of space remain, the
			// buffer is emptied.
			if(mReceiveBuffer.get(0) == 0x5a && mReceiveBuffer.get(1) == 0x5a && mReceiveBuffer.position() == (0xff & mReceiveBuffer.get(2)) + 3){
				// flip limits reads to the gathered bytes, so the copied packet is exactly the
				// frame.
				mReceiveBuffer.flip();
				byte[] packet = new byte[mReceiveBuffer.remaining()];
				mReceiveBuffer.get(packet);
				final ByteBuffer byteBuffer = ByteBuffer.wrap(packet);
				Log.i(TAG, "A Packet: "+ BytesUtils.bytesToHex(packet));
				try{
					// A decoder exception is logged and that frame is dropped; the buffer is
					// cleared either way.
					mLHProtocolDecoder.decodeBuffer(byteBuffer);
				}catch (Exception e){
					e.printStackTrace();
					Log.i(TAG, "解析包出错了。。。。");
				}
				mReceiveBuffer.clear();
			}else if(mReceiveBuffer.remaining() < 5){
				// 如果出错了,开头不为0x5a的话(防止解析出错)。也清空数据包
				mReceiveBuffer.clear();
			}

			// Each raw chunk is also sent to clients as text, whether or not it completed a frame.
			if (data != null) {
				String data_s = Arrays.toString(data);
				Message msg = Message.obtain(null, MSG_DEVICE_DATA);

				msg.obj = data_s;
				sendMessage(msg);
			}
		}

		/** This is the execution unit when device info are read from RFStar,
		 * mainly the link interval in UI.
		 * */
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Log.d(TAG,"onCharacteristicRead");
			if(status == BluetoothGatt.GATT_SUCCESS) {
				// Obtained from mHandler but passed to sendMessage, so it goes to clients and is
				// not handled locally. Reads of any other characteristic go out with arg1 and arg2
				// left at 0.
				Message msg = mHandler.obtainMessage(MSG_DEVICE_READ);
				UUID uuid = characteristic.getUuid();

				byte[] record = characteristic.getValue();
				if(LINK_INTERVAL_UUID.equalsIgnoreCase(uuid.toString())) {
					// FORMAT_UINT16 at offset 0 reads two bytes little-endian, so the bytes 0x28
					// 0x00 give 40. That value also becomes the pause between upgrade writes.
					Integer linkInterval = characteristic.getIntValue(
							BluetoothGattCharacteristic.FORMAT_UINT16, 0);
					Log.i(TAG, linkInterval + "     " + uuid + "--read: " + BytesUtils.bytesToHex(record));

					msg.arg1 = ARGS_1_LINK_INTERVAL;
					msg.arg2 = linkInterval;
					DATA_TRANSFER_INTERVAL = linkInterval;
				}

				sendMessage(msg);
			}
		}
	};

	/**
	 * Send the decoded response to UI, and handle the upgrade steps with local method.
	 *
	 * @param baseResponse a response Object from device.
     */
	private void handleDecodedResponse(LHBaseResponse baseResponse){
		// Every decoded response is forwarded to clients first; only the two upgrade responses
		// then trigger a further step here.
		sendDecodedMessage(baseResponse);

		if(baseResponse instanceof DeviceUpgradeResponse){
			// 情况一：GATT-Server请求GATT-Client进行固件升级
			prepareUpgradeData();
			// Sending starts from mBigPacketIndex as it stands, which is 0 after a finished run.
			mUpgradeDataHandler.sendEmptyMessage(MSG_SEND_UPGRADE_DATA);

		}else if (baseResponse instanceof UpgradeBigPacketResponse){
			// 情况二：GATT-Client可以发送升级数据包了
			mBigPacketIndex ++;

			// Each acknowledgement advances to the next chunk. Once chunk 219 is acknowledged the
			// index reaches 220, and the end request is sent instead of more data.
			if (mBigPacketIndex >= 220) {
				// 情况三：GATT-Client发送完所有的升级数据包了
				LHBaseRequest baseRequest = new EndUpgradeRequest();
				dispatcherCommandRequest(baseRequest);
				mBigPacketIndex = 0;

			}else {
				prepareUpgradeData();
				Log.i(TAG, "mBigPacketIndex:: " + mBigPacketIndex );
				// The next chunk waits five write intervals, which is 400 ms at the default of 80.
				mUpgradeDataHandler.sendEmptyMessageDelayed(MSG_SEND_UPGRADE_DATA, DATA_TRANSFER_INTERVAL * 5);
			}
		}
	}

	/**
	 * Segmentize Upgrade Data into small packet.
     */
	private void prepareUpgradeData(){
		// The firmware is read from the resource only on first use, then reused for every chunk
		// and for every later upgrade.
		if (mBigPackets.isEmpty()){
			loadUpgradeData();
		}
		Log.i(TAG, "mBigPackets.size: " + mBigPackets.size());

		mSmallPackets.clear();
		//加上数据头
		ByteBuffer byteBuffer = ByteBuffer.allocate(256 + 8);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

		//包头 0xa5 0xa5
		byte[] dataIndex = new byte[]{(byte) 0xa5, (byte) 0xa5};
		byteBuffer.put(dataIndex);
		//包号，小端序
		byteBuffer.putShort((short) mBigPacketIndex);

		byte[] send_byte = mBigPackets.get(mBigPacketIndex);
		byteBuffer.put(send_byte);
		int checkSum = BytesUtils.getSum(send_byte);
		byteBuffer.putInt(checkSum);

		// Segmentize the buffer to 18 bytes
		byte[] b = new byte[18];
		// The whole backing array is split, so for a chunk shorter than 256 bytes the zero bytes
		// after its checksum are split and sent as well.
		ByteArrayInputStream bis = new ByteArrayInputStream(byteBuffer.array());
		try {
			int num = 0;
			// 发送数据的时候， 发送的内容最多是20byte， 其中前两个字节是头， 其余最多18个字节是数据。
			while ((num = bis.read(b)) != -1){
				byte[] header = new byte[]{(byte) 0x55 , (byte) 0xaa};
				byte[] data = new byte[num + 2];
				// 第一个字节是 0x55
				data[0] = header[0];
				// 第二个字节是 0xaa
				data[1] = header[1];
				System.arraycopy(b, 0, data, 2, num);
				mSmallPackets.add(data);
			}
		} catch (IOException e) {
			Log.e(TAG, "分包出错了", e);
		}

	}

	private void loadUpgradeData(){
		// Read the firmware from the raw resource in 256-byte packets

		InputStream inputStream = getResources().openRawResource(R.raw.hd201501291105);
		// Each read fills up to 256 bytes, and the copy trims it to the count actually read, so a
		// short last chunk keeps its real length.
		byte[] buffer = new byte[256];
		try {
			//顺序读系列接口
			int len = 0;
			while((len = inputStream.read(buffer)) != -1){
				byte[] buffer1 = new byte[len];
				System.arraycopy(buffer, 0, buffer1, 0 , len);
				//存入发送列表
				mBigPackets.add(buffer1);
			}
		} catch (IOException e) {
			Log.e(TAG, "加载升级数据出错了", e);
		} finally {
			// The stream is closed in finally, so it is released even after a read error.
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
		}
	}

	/**
	 * The upgrade data Task.
     */
	private Handler mUpgradeDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Each message sends one small write and schedules itself again after
			// DATA_TRANSFER_INTERVAL ms. When mSmallPackets is exhausted the chain stops and the
			// index resets; the next chunk then waits for the device's UpgradeBigPacketResponse.
			if (msg.what == MSG_SEND_UPGRADE_DATA){
				HLog.d(TAG, String.format("send upgrade data %s.%s", mBigPacketIndex, mSmallPacketIndex));
				// 发送smallPacket
				if (mSmallPacketIndex < mSmallPackets.size()){
					byte[] small_packet = mSmallPackets.get(mSmallPacketIndex);
					mIBleTransfer.sendData(BleService.DATA_SERVICE_UUID, SEND_PKG_CHAR_UUID, small_packet);
					mSmallPacketIndex ++;
					sendEmptyMessageDelayed(MSG_SEND_UPGRADE_DATA, DATA_TRANSFER_INTERVAL);
				}else {
					// Dropping queued triggers also ends any second chain that was scheduled
					// alongside this one.
					removeMessages(MSG_SEND_UPGRADE_DATA);
					mSmallPacketIndex = 0;
				}
			}else {
				super.handleMessage(msg);
			}
		}
	};

    /**
     * A read is issued only when connected and when the service and characteristic both exist. The
     * value arrives later in onCharacteristicRead.
     */
    public void readLinkInterval() {
        if (mState == State.CONNECTED) {
            BluetoothGattService dataService = mGatt.getService(UUID.fromString(DATA_SERVICE_UUID));
            if (dataService != null) {
                BluetoothGattCharacteristic chktxchar =
                        dataService.getCharacteristic(UUID.fromString(LINK_INTERVAL_UUID));

                if (chktxchar != null) {
                    mGatt.readCharacteristic(chktxchar);
                }
            }
        }
    }
    /**
     * Routes a client request by its type. Name and link-interval settings go to their own
     * characteristics, a link-interval query becomes a read, and every other request, including
     * EndUpgradeRequest, is written to the packet characteristic.
     */
    private void dispatcherCommandRequest(LHBaseRequest baseRequest) {
        if (baseRequest instanceof SetLHBNameRequest){
            mIBleTransfer.sendData(DATA_SERVICE_UUID, BleService.SEND_NAME_CHAR_UUID, baseRequest.encode());
        }else if(baseRequest instanceof GetLinkIntervalRequest) {
            readLinkInterval();
        }else if(baseRequest instanceof SetLinkIntervalRequest) {
            mIBleTransfer.sendData(DATA_SERVICE_UUID, BleService.LINK_INTERVAL_UUID, baseRequest.encode());
        } else {
            mIBleTransfer.sendData(DATA_SERVICE_UUID, BleService.SEND_PKG_CHAR_UUID, baseRequest.encode());
        }
    }
    private static int TEST_PACKET_INDEX = 0;
    private static final String TEST_UP_GRADE_DATA = "The Zen of Python, by Tim Peters\n" +
            "\n" +
            "Beautiful is better than ugly.\n" +
            "Explicit is better than implicit.\n" +
            "Simple is better than complex.\n" +
            "Complex is better than complicated.\n" +
            "Flat is better than nested.\n" +
            "Sparse is better than dense.\n" +
            "Readability counts.\n" +
            "Special cases aren't special enough to break the rules.\n" +
            "Although practicality beats purity.\n" +
            "Errors should never pass silently.\n" +
            "Unless explicitly silenced.\n" +
            "In the face of ambiguity, refuse the temptation to guess.\n" +
            "There should be one-- and preferably only one --obvious way to do it.\n" +
            "Although that way may not be obvious at first unless you're Dutch.\n" +
            "Now is better than never.\n" +
            "Although never is often better than *right* now.\n" +
            "If the implementation is hard to explain, it's a bad idea.\n" +
            "If the implementation is easy to explain, it may be a good idea.\n" +
            "Namespaces are one honking great idea -- let's do more of those!";
    /**
     * Writes the request's encoding straight to the packet characteristic without going through
     * mIBleTransfer, counting each write in TEST_PACKET_INDEX.
     */
    private void sendRawData(TestPacketRequest packetRequest) {
        if (mState == State.CONNECTED) {
            BluetoothGattService dataService = mGatt.getService(UUID.fromString(DATA_SERVICE_UUID));
            if (dataService != null) {
                BluetoothGattCharacteristic txchar = dataService.getCharacteristic(UUID
                        .fromString(SEND_PKG_CHAR_UUID));
                if (txchar != null) {
                    txchar.setValue(packetRequest.encode());
                    mGatt.writeCharacteristic(txchar);
                    ++TEST_PACKET_INDEX;
                    Log.v(TAG, "TEST_PACKET_INDEX: " + TEST_PACKET_INDEX);

                }
            }
        }
    }
	/** Connect to a found device by its MAC address. */
	public void connect(String mac) {
		HLog.d(TAG, "UI want to connect " + mac);
		// Only addresses gathered by the current scan can be connected. Any earlier GATT is closed
		// before the new one replaces it.
		BluetoothDevice device = mDevices.get(mac);
		if (device != null) {
			if (mGatt != null) {
				mGatt.close();
			}
			// With autoConnect set to true, Android connects whenever the device becomes
			// available. Writes through mIBleTransfer then use this new GATT.
			mGatt = device.connectGatt(this, true, mGattCallback);
			mIBleTransfer = new BleTransferRFStar(mGatt);
		}
	}

	private void subscribeService(BluetoothGatt gatt) {
	}

	/** Open data input, which enable notification. */
	private void openDataIn() {
		// Notifications need both steps: the descriptor write tells the device to send them, and
		// setCharacteristicNotification lets Android deliver them to onCharacteristicChanged.
		if (mGatt != null) {
			BluetoothGattService dataService = mGatt.getService(UUID
					.fromString(DATA_SERVICE_UUID));
			if (dataService != null) {
				BluetoothGattCharacteristic rxchar = dataService
						.getCharacteristic(UUID.fromString(BleService.REC_PKG_CHAR_UUID));
				if (rxchar != null) {
					BluetoothGattDescriptor descriptor = rxchar
							.getDescriptor(UUID.fromString(BleService.CLIENT_UUID));
					Log.i(TAG, "descriptor:: " + descriptor);
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					mGatt.writeDescriptor(descriptor);
					boolean success = mGatt.setCharacteristicNotification(rxchar,
							true);
					Log.d(TAG, "openDataIn:setCharacteristicNotification::" + success);
				}
			}
		}
	}

	/** Trigger BLE scan. */
	private void startScan() {
		// The lists are cleared even when a scan is already running, so a repeated request
		// restarts collection without restarting the scan.
		mDevices.clear();
		mBleDevices.clear();
		if (mState == State.SCANNING) {
			HLog.w(TAG, "Already scanning, omit request.....");
			return;
		}

		setState(State.SCANNING);
		// The adapter is looked up once and then kept.
		if(mBluetooth == null) {
			BluetoothManager bluetoothMgr = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			mBluetooth = bluetoothMgr.getAdapter();
		}
		if (mBluetooth != null && mBluetooth.isEnabled()) {
			// The stop is scheduled before the scan begins and takes effect only if the state is
			// still SCANNING at that time.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mState == State.SCANNING) {
						mBluetooth.stopLeScan(BleService.this);

						setState(State.IDLE);
					}
				}
			}, SCAN_PERIOD);
			mBluetooth.startLeScan(BleService.this);
		} else {
			setState(State.BLUETOOTH_OFF);
		}
	}

	/**
	 * Communication handler between UI and service.
         */

	private static class IncomingHandler extends Handler {

		/** Weak reference so the handler doesn't keep the service alive. */
		private final WeakReference<BleService> mService;

		/**
		 * The service is held weakly so that queued messages don't keep it alive; messages that
		 * arrive after it is collected are ignored.
		 */
		private IncomingHandler(BleService service) {

			mService = new WeakReference<>(service);
		}

		/**
		 * Handles Incoming Messages.
		 */
		@Override
		public void handleMessage(Message msg) {
			BleService service = mService.get();

			if (service == null) {
				return;
			}

			switch (msg.what) {
				case MSG_REGISTER:
					// mClients is locked because sendMessage also runs from GATT callbacks, which
					// Android delivers on binder threads.
					synchronized (service.mClients) {
						service.mClients.add(msg.replyTo);
					}
					Log.d(TAG, "Registered");
					break;
				case MSG_UNREGISTER:
					synchronized (service.mClients) {
						service.mClients.remove(msg.replyTo);
					}
					if (service.mState == State.CONNECTED && service.mGatt != null) {
					}
					Log.d(TAG, "Unegistered");
					break;
				case MSG_START_SCAN:
					service.startScan();
					Log.d(TAG, "Start Scan");
					break;
				case MSG_DEVICE_CONNECT:
					// obj must be the device address as a String.
					service.connect((String) msg.obj);
					break;
				case MSG_DEVICE_DISCONNECT:
					// Disconnects only when connected; the resulting state change arrives through
					// onConnectionStateChange as IDLE.
					if (service.mState == State.CONNECTED && service.mGatt != null) {
						service.mGatt.disconnect();
						service.mBleDevices.clear();
					}
					break;
				case MSG_API_REQUEST:
					Log.i(TAG, "收到上层的命令请求");
					// obj must be an LHBaseRequest, or the cast throws.
					service.dispatcherCommandRequest((LHBaseRequest) msg.obj);
					break;
				case MSG_LH_DECODE_RES:
					Log.i(TAG, "线程解析的结果是： " + msg.obj);
					// Null results are skipped.
					if(msg.obj != null) {
						service.handleDecodedResponse((LHBaseResponse) msg.obj);
					}
					break;
				default:
					super.handleMessage(msg);
			}
		}
	}

    /**
     * Set the service state and send a Message with that state.
     *
     * @param newState
     *            the state to set, relative to the device.
     */
    private void setState(State newState) {
        // Only a real change notifies clients, so repeated calls with the same state send nothing.
        if (mState != newState) {
            mState = newState;
            Message msg = getStateMessage();
            if (msg != null) {
                sendMessage(msg);
            }
        }
    }
    /**
	 * Send decoded data to UI
         */
	private void sendDecodedMessage(LHBaseResponse response){
		Message msg = getDecodeMessage(response);

		// The index is stamped after the message is built but before it is sent. msg.obj is this
		// same object, so clients see the current chunk index.
		if (response instanceof DeviceUpgradeResponse){
			// Note: package perspective's data. Use it as public for convenience.
			((DeviceUpgradeResponse)response).index = mBigPacketIndex;
		}
		sendMessage(msg);
	}

    /**
     * Build a Message with the decoded data.
     */
    private Message getDecodeMessage(LHBaseResponse baseResponse){
		Message msg = Message.obtain(null, MSG_DATA_DECODE_4_UI);
		msg.obj = baseResponse;
		return msg;
	}
    /**
     * Build a Message with the current state.
     *
     * @return formatted message
     */
    private Message getStateMessage() {
        Message msg = Message.obtain(null, MSG_STATE_CHANGED);
        if (msg != null) {
            // Clients read arg1 as a State ordinal. The address is added only for CONNECTED, a
            // state that needs mGatt to be set.
            msg.arg1 = mState.ordinal();
            if (mState == State.CONNECTED) {
                msg.obj = mGatt.getDevice().getAddress();
            }
        }
        return msg;
    }

    /**
     * Send a Message to all the active communication channels.
     *
     * @param msg
     *            message to send
     */
    private void sendMessage(Message msg) {
        synchronized (mClients) {
            // Walking backwards lets a failed client be removed without skipping the next one.
            for (int i = mClients.size() - 1; i >= 0; --i) {
                Messenger client = mClients.get(i);
                if (!sendMessage(client, msg)) {
                    mClients.remove(client);
                }
            }
        }
    }


    /**
     * Send a Message to a specific communication channel.
     *
     * @param channel
     *            channel to send the message down
     * @param msg
     *            message to send
     * @return true if the message sent, false otherwise
     */
    private boolean sendMessage(Messenger channel, Message msg) {
        boolean success = true;
        try {
            // A RemoteException means the client's process is gone; returning false makes the
            // caller drop that client.
            channel.send(msg);
        } catch (RemoteException e) {
            HLog.w(TAG, "Lost connection to client", e);
            success = false;
        }

        return success;
    }
}
