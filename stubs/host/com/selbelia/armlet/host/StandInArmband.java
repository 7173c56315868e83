package com.selbelia.armlet.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the armband, a device that cannot be had here: a plain stand-in, not its firmware.
 * Behind Robolectric's Bluetooth shadows it advertises service FF12 under its name and offers the
 * GATT service FF12: FF01 takes request frames and firmware pieces, FF02 notifies the answers (one
 * frame at a time, 20 bytes a piece, descriptor 2902), FF04 holds the link interval, FF06 the name.
 * It answers each frame from its own state below. What it does in its own time (taking a link,
 * writing a firmware packet) runs on the main looper's clock.
 */
public class StandInArmband {
    /** From the app's connectGatt to the link, in ms. */
    public static final long LINK_DELAY = 100;
    /** To write one firmware packet, in ms. */
    private static final long FLASH_DELAY = 200;

    private static final UUID REQUESTS = uuid(0xFF01);
    private static final UUID NAME = uuid(0xFF06);

    public String mName;
    // hundredths of a degree C
    public int mTemperatureA = 3650, mTemperatureB = 3642, mTemperatureC = 3310;
    public int mHeartRate = 72, mActivity = 1, mPowerOffSeconds = 0;
    public int mBattery = 86;
    public int mVersion = 101;
    public long mVersionTime = 1451606400L;
    public String mSerial = "LH160100000042";
    /** As last sent: clock (s, LE), time zone, direction, unit, language, heart rate on, monitor on. */
    public final byte[] mParams = {0, 0, 0, 0, 8, 1, 1, 1, 1, 1};
    /** Stored records: {time (s), A, B, C} and {time (s), activity}. */
    public final List<int[]> mTemperatureHistory = new ArrayList<>();
    public final List<int[]> mActivityHistory = new ArrayList<>();
    /** The command codes it has answered, in order. */
    public final List<Integer> mReceived = Collections.synchronizedList(new ArrayList<Integer>());
    public boolean mOn = true;
    /** Good firmware packets taken, and how many were in place when the upgrade ended. */
    public int mPackets, mUpgraded;
    /** The link it is on, null when none. */
    public volatile BluetoothGatt mGatt;

    private final BluetoothDevice mDevice;
    private final BluetoothGattService mService = new BluetoothGattService(uuid(0xFF12),
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic mAnswers = new BluetoothGattCharacteristic(uuid(0xFF02),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream mPacket = new ByteArrayOutputStream();
    private BluetoothGattCallback mApp;
    private long mHeartUntil;

    /** Puts the band in reach of the phone, whose Bluetooth is switched on. */
    public StandInArmband(String name, String address) {
        mName = name;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        mDevice = adapter.getRemoteDevice(address);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onLink);

        int readWrite = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        mAnswers.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902), readWrite));
        BluetoothGattCharacteristic nameChar = new BluetoothGattCharacteristic(NAME, read | write, readWrite);
        nameChar.setValue(name.getBytes());
        mService.addCharacteristic(new BluetoothGattCharacteristic(REQUESTS, write, readWrite));
        mService.addCharacteristic(mAnswers);
        mService.addCharacteristic(new BluetoothGattCharacteristic(uuid(0xFF04), read | write, readWrite));
        mService.addCharacteristic(nameChar);
        for (int i = 0; i < 3; i++) {
            mTemperatureHistory.add(new int[]{1451606400 + 600 * i, 3640 + i, 3630 + i, 3300 + i});
            mActivityHistory.add(new int[]{1451606400 + 600 * i, i});
        }
    }

    /** Sends one advertisement to each scan running; returns how many heard it. */
    public int advertise() {
        if (!mOn) {
            return 0;
        }
        byte[] name = mName.getBytes();
        byte[] record = ByteBuffer.allocate(9 + name.length)
                .put(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x12, (byte) 0xFF, (byte) (name.length + 1), 0x09})
                .put(name).array();
        List<BluetoothAdapter.LeScanCallback> scans =
                new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(mDevice, -60, record);
        }
        return scans.size();
    }

    private void onLink(BluetoothGatt gatt) {
        final ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(mService);
        mApp = link.getGattCallback();
        link.setGattCallback(new Relay(mApp));
        mGatt = gatt;
        if (mOn) {
            mHandler.postDelayed(() -> link.notifyConnection(mDevice.getAddress()), LINK_DELAY);
        }
    }

    private synchronized void hear(BluetoothGatt gatt, UUID uuid, byte[] in) {
        if (NAME.equals(uuid)) {
            mName = new String(in);
            shadowOf(mDevice).setName(mName);
        } else if (REQUESTS.equals(uuid) && in[0] == 0x55) {
            // 55 AA and a piece of a firmware packet: A5 A5, index, 256 bytes, their sum
            mPacket.write(in, 2, in.length - 2);
            if (mPacket.size() == 264) {
                takePacket();
            }
        } else if (REQUESTS.equals(uuid)) {
            answer(gatt, in);
        }
    }

    private void answer(BluetoothGatt gatt, byte[] in) {
        int command = in[3] & 0xFF;
        ByteBuffer request = ByteBuffer.wrap(in, 4, in.length - 4).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer body = ByteBuffer.allocate(252).order(ByteOrder.LITTLE_ENDIAN);
        int error = 0;
        switch (command) {
            case 0x32:
                body.put((byte) mVersion).putInt((int) mVersionTime);
                break;
            case 0x33:
                body.put((byte) mBattery);
                break;
            case 0x34:
                // FE: the heart module is off
                int heart = SystemClock.uptimeMillis() < mHeartUntil ? mHeartRate : 0xFE;
                body.putShort((short) mTemperatureA).putShort((short) mTemperatureB).putShort((short) mTemperatureC)
                        .putShort((short) heart).putShort((short) mActivity).putShort((short) mPowerOffSeconds);
                break;
            case 0x35:
                // start and end 0 ask for all; it sends all. Record kind, record size, records.
                body.put((byte) 1).put((byte) 10);
                for (int[] r : mTemperatureHistory) {
                    body.putInt(r[0]).putShort((short) r[1]).putShort((short) r[2]).putShort((short) r[3]);
                }
                break;
            case 0x4B:
                body.put((byte) 2).put((byte) 6);
                for (int[] r : mActivityHistory) {
                    body.putInt(r[0]).putShort((short) r[1]);
                }
                break;
            case 0x39:
                body.put(mParams);
                break;
            case 0x3A:
                request.get(mParams);
                break;
            case 0x3B:
                // 01 00, which the device screen takes for "powering off"
                error = 1;
                mOn = false;
                break;
            case 0x3F:
                mHeartUntil = SystemClock.uptimeMillis() + 1000L * (request.getShort() & 0xFFFF);
                body.put((byte) 0);
                break;
            case 0x43:
                mHeartUntil = 0;
                body.put((byte) 0);
                break;
            case 0x40:
                // the packet to go on from
                mPacket.reset();
                body.putShort((short) mPackets);
                break;
            case 0x41:
                mUpgraded = mPackets;
                break;
            case 0x50:
                body.put(mSerial.getBytes());
                break;
            default:
                return;
        }
        mReceived.add(command);
        send(frame(command, error, body));
        if (!mOn) {
            shadowOf(gatt).notifyDisconnection(mDevice.getAddress());
        }
    }

    private void takePacket() {
        ByteBuffer packet = ByteBuffer.wrap(mPacket.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        mPacket.reset();
        int sum = 0;
        for (int i = 4; i < 260; i++) {
            sum += packet.get(i) & 0xFF;
        }
        final boolean good = packet.getShort(0) == (short) 0xA5A5
                && (packet.getShort(2) & 0xFFFF) == mPackets && packet.getInt(260) == sum;
        mHandler.postDelayed(() -> {
            if (good) {
                mPackets++;
            }
            send(frame(0x42, good ? 0 : 1, ByteBuffer.allocate(0)));
        }, FLASH_DELAY);
    }

    /** 5A 5A, length, ack, error (LE), body. */
    private static byte[] frame(int ack, int error, ByteBuffer body) {
        body.flip();
        return ByteBuffer.allocate(6 + body.remaining()).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 0x5A).put((byte) 0x5A).put((byte) (3 + body.remaining())).put((byte) ack)
                .putShort((short) error).put(body).array();
    }

    private synchronized void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            mAnswers.setValue(Arrays.copyOfRange(frame, i, Math.min(i + 20, frame.length)));
            mApp.onCharacteristicChanged(mGatt, mAnswers);
        }
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /** The app's callback, through which the band hears each write made on a live link. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback mTo;

        Relay(BluetoothGattCallback to) {
            mTo = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == mGatt) {
                mGatt = null;
            }
            mTo.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mTo.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mTo.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mTo.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mTo.onCharacteristicWrite(gatt, characteristic, status);
            if (shadowOf(gatt).isConnected()) {
                hear(gatt, characteristic.getUuid(), characteristic.getValue());
            }
        }
    }
}
