/*
 * Writes byte payloads to a BLE GATT characteristic while keeping an app-wide minimum gap between
 * writes. sendData wraps its arguments in an LHBleSendDataEntry and passes it to write. write
 * compares the clock with HealthApplication.sLastBleWrittenTime and sBleWrittenInterval and sleeps
 * until the gap has passed. doWrite then finds the service and characteristic by UUID on
 * mBluetoothGatt, and writeCharacteristic sends one chunk of up to 20 bytes and stamps the shared
 * time. That timestamp is static application state, so writes from any instance throttle one
 * another; results are 0 on success, -1 on failure and -10 after ten unmet waits.
 */
package com.selbelia.armlet.equipment.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.HLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class BleTransferRFStar implements IBleTransfer, Runnable {

    private static final String TAG = "BleTransferRFStar";

    private LinkedBlockingDeque<LHBleSendDataEntry> mWriteQueue;
    private BluetoothGatt mBluetoothGatt;
    private boolean mIsWriting;
    /**
     * Static, so the count runs across every instance; writeCharacteristic raises it once per call
     * and only logs it.
     */
    private static int WRITE_INDEX = 0;

    private long mSendInterval;
    private boolean mStop;

    public BleTransferRFStar(BluetoothGatt bluetoothGatt) {
        mWriteQueue = new LinkedBlockingDeque<>();
        mIsWriting = false;

        mSendInterval = 100;
        mStop = false;

        mBluetoothGatt = bluetoothGatt;
    }

    @Override
    public void run() {
    }

    /**
     * Sleeps the calling thread; an interrupt cuts the sleep short and the loop in write simply
     * measures the gap again.
     */
    private void sleepInterval(long interval) {
        try {
            TimeUnit.MILLISECONDS.sleep(interval);
            HLog.d(TAG, Thread.currentThread() + "sleep for " + interval + "ms");
        } catch (InterruptedException e) {
        }
    }

    @Override
    public int sendData(String serviceUUID, String characteristicUUID, byte[] characteristicData) {
        return write(new LHBleSendDataEntry(serviceUUID, characteristicUUID, characteristicData));
    }

    @Override
    public int sendData(String serviceUUID, String characteristicUUID, byte[] characteristicData, String descriptorUUID, byte[] descriptorData) {
        return write(new LHBleSendDataEntry(serviceUUID, characteristicUUID, characteristicData, descriptorUUID, descriptorData));
    }

    @Override
    public void setWriteInterval(long interval) {
        this.mSendInterval = interval;
    }

    @Override
    public void stopWork() {
        this.mStop = true;
    }

    @Override
    public void startWork() {
        this.mStop = false;

        // Each call starts one more thread running run on this object, at maximum priority.
        Thread thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * Tries up to ten times: each pass measures the time since the last write, writes at once if
     * the gap is met, and otherwise sleeps for the remainder. Example with a 100 ms interval and a
     * write 30 ms ago: wait is 30, it sleeps 70, and the next pass sees about 100 and writes.
     */
    @SuppressWarnings("all")
    private int write(LHBleSendDataEntry sendDataEntry) {
        // 这次写的时候离上次写不能太近
        long currentTime;
        int errorCode;
        for (int i = 0; i < 10; ++i) {
            currentTime = System.currentTimeMillis();
            long wait = currentTime - HealthApplication.sLastBleWrittenTime;
            if (wait >= HealthApplication.sBleWrittenInterval) {
                errorCode = doWrite(sendDataEntry);
                return errorCode;
            }
            sleepInterval(HealthApplication.sBleWrittenInterval - wait);
        }
        // 超时了
        errorCode = -10;

        return errorCode;
    }

    private int doWrite(LHBleSendDataEntry sendDataEntry) {
        int errorCode = -1;
        Log.v(TAG, "send: " + sendDataEntry);
        // UUID.fromString throws IllegalArgumentException on a malformed string, and that
        // exception propagates out through sendData.
        BluetoothGattService writeService = mBluetoothGatt.getService(UUID.fromString(sendDataEntry.getServiceUUID()));
        if (writeService == null) {
            Log.e(TAG, "找不到服务，请选者我们自己的设备");
            return errorCode;
        }
        BluetoothGattCharacteristic gattCharacteristic = writeService.getCharacteristic(UUID.fromString(sendDataEntry.getCharacteristicUUID()));
        // A missing characteristic leaves errorCode at -1 without logging.
        if (gattCharacteristic != null) {
            errorCode = writeCharacteristic(gattCharacteristic, sendDataEntry.getCharacteristicData());
        }
        return errorCode;
    }

    private int writeCharacteristic(BluetoothGattCharacteristic character, byte[] data) {
        int errorCode;
        WRITE_INDEX++;
        Log.v(TAG, "WRITE_INDEX: " + WRITE_INDEX);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        // 每次最多写入20个字节
        byte[] writeData = new byte[20];
        try {
            // Reads at most 20 bytes; an empty payload makes read return -1, which ends in error
            // -1.
            int num = inputStream.read(writeData);
            if (num != -1) {
                byte[] send = null;

                final int length = num;
                send = new byte[length];
                // Trims to the bytes actually read, so a 5-byte payload sends a 5-byte array.
                System.arraycopy(writeData, 0, send, 0, length);

                boolean success = false;

                character.setValue(send);
                // True means the platform accepted the write request, not that the device received
                // it.
                success = mBluetoothGatt.writeCharacteristic(character);

                // The shared timestamp moves even when the request failed, so the next write still
                // waits a full interval.
                HealthApplication.sLastBleWrittenTime = System.currentTimeMillis();

                errorCode = !success ? -1 : 0;
            } else {
                errorCode = -1;
            }
        } catch (IOException e) {
            Log.e(TAG, "缓存遇到错误了", e);
            errorCode = -1;
        }

        return errorCode;
    }
}
