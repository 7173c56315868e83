/*
 * Contract that the Activity given to BleServiceBindHelp must implement, or the helper's
 * constructor throws. The helper calls onBind once the service connects, and its IncomingHandler
 * passes state changes, scanned devices and received data into the matching callbacks.
 */
package com.selbelia.armlet.pages.main;

import com.selbelia.armlet.equipment.bluetooth.BleService;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.equipment.bluetooth.request.LHBaseRequest;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;

import java.util.List;

public interface BLeFunctions {
    void onBind();
    void onStateChange(BleService.State bleServiceState);
    void startScan();
    void onDeviceFound(List<DeviceItemBean> devices);
    void connect2Device(DeviceItemBean deviceItemBean);
    void onReceiveBleData(LHBaseResponse data);
    void sendMsg(LHBaseRequest data);
}
