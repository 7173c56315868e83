/*
 * Lists nearby armlet Bluetooth devices and manages the one the application reports as connected.
 * onCreate wires the views, shows the connected device in a header and, if the adapter is enabled,
 * starts an ArmletDriver search. Scan results arrive as BleScanMoreEvent and are added to a list
 * keyed by MAC. Tapping an entry hands its MAC to the driver singleton and connects; driver events
 * 6 and 10 then end the progress dialog. Power-off is sent as a Bluetooth request event, and
 * mPowerOff gates the response handled in onBleResponse.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHPowerOffRequest;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHPowerOffResponse;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleScanMoreEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.view2.adapter.ArmletDeviceAdapter;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriverEvent;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBTScanEvent;
import com.selbelia.armlet.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class ArmletMyDeviceActivity extends BaseActivity {

    private TextView back;
    private TextView devicename;
    private ListView listview;
    private RelativeLayout relativeLayout;
    private LinearLayout device_info;
    private TextView device_now;
    private LinearLayout close;
    HealthApplication mApplication;
    /**
     * Resolved once, when the activity is constructed; onCreate uses it only to decide whether to
     * start a search.
     */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private MyProgressDialog myProgressDialog;
    /**
     * Backs the adapter and stays free of repeated MACs. onResume clears it, and only scan events
     * fill it again.
     */
    private List<DeviceItemBean> lists = new ArrayList<>();
    private ArmletDeviceAdapter armletDeviceAdapter;
    private ArmletTipDialog armletTipDialog;
    /**
     * Becomes true once the user confirms power-off; until then onBleResponse ignores power-off
     * responses.
     */
    private boolean mPowerOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_mydevice);
        mApplication = (HealthApplication) getApplication();
        mApplication.addActivity(this);
        myProgressDialog = new MyProgressDialog(this);
        back = (TextView) findViewById(R.id.back);
        relativeLayout = (RelativeLayout) findViewById(R.id.layout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArmletMyDeviceActivity.this, ArmletDeviceInfoActivity.class);
                startActivity(intent);
            }
        });
        device_info = (LinearLayout) findViewById(R.id.device_info);
        device_now = (TextView) findViewById(R.id.device_now);
        close = (LinearLayout) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog into the same field, so the field holds only the
                // latest one.
                armletTipDialog = new ArmletTipDialog(ArmletMyDeviceActivity.this, R.style.Style_Center_Dialog);
                armletTipDialog.show();
                armletTipDialog.setContent(getResources().getString(R.string.armletclose));
                armletTipDialog.setConfireListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SetLHPowerOffRequest setLHPowerOffRequest = new SetLHPowerOffRequest(0);
                        EventBusUtil.postEvent(new BleRequestEvent(setLHPowerOffRequest));
                        // Set after posting, but responses are delivered later through
                        // onBleResponse, so the flag is in place before they are checked.
                        mPowerOff = true;
                        myProgressDialog.initDialog();
                        myProgressDialog.setTextView(getResources().getString(R.string.closeing));
                    }
                });
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        devicename = (TextView) findViewById(R.id.devicename);
        listview = (ListView) findViewById(R.id.listview);
        initUIcontent();
        armletDeviceAdapter = new ArmletDeviceAdapter(this, lists, mApplication);
        listview.setAdapter(armletDeviceAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the driver reports it has begun, the switch needs confirmation; otherwise
                // the same connect steps run at once.
                if (ArmletDriver.getInstance().getIsBegin()) {
                    armletTipDialog = new ArmletTipDialog(ArmletMyDeviceActivity.this, R.style.Style_Center_Dialog);
                    armletTipDialog.show();
                    armletTipDialog.setContent(getResources().getString(R.string.armletswitch));
                    armletTipDialog.setConfireListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myProgressDialog.initDialog();
                            myProgressDialog.setTextView(getResources().getString(R.string.linking));
                            // The same scan event onDestroy posts is sent before connecting. The
                            // tapped MAC must be set as param1 before driverConnect reads the
                            // driver's parameters.
                            EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
                            ArmletDriver.getInstance().setParam1(lists.get(position).getDeviceMac());
                            ArmletDriver.getInstance().driverConnect();
                            EventBusUtil.postEvent(new ArmletDriverEvent(17));
                        }
                    });
                }else {
                    myProgressDialog.initDialog();
                    myProgressDialog.setTextView(getResources().getString(R.string.linking));
                    EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
                    ArmletDriver.getInstance().setParam1(lists.get(position).getDeviceMac());
                    ArmletDriver.getInstance().driverConnect();
                    EventBusUtil.postEvent(new ArmletDriverEvent(17));
                }
            }
        });

        // With Bluetooth off no search starts, so the list stays empty unless scan events come
        // from elsewhere.
        if (mBluetoothAdapter.isEnabled()) {
            ArmletDriver.getInstance().setParam1("0000FF12-0000-1000-8000-00805f9b34fb");
            ArmletDriver.getInstance().setParam2(30000);
            ArmletDriver.getInstance().driverSearch();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the same scan event used before connecting and resets the driver singleton's state
        // as the screen goes away.
        EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
        ArmletDriver.getInstance().setState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from the device info screen, so earlier
        // results are dropped and the list refills from new scan events.
        lists.clear();
        armletDeviceAdapter.setNewData(lists);
    }

    /**
     * Called on the main thread for driver events; only types 6 and 10 are handled, and any other
     * type does nothing.
     */
    public void onEventMainThread(ArmletDriverEvent armletDriverEvent) {
        // Type 6 closes the dialog, refreshes the header from mConnectedDevice and leaves the
        // screen.
        if (armletDriverEvent.getEventType() == 6) {
            if (myProgressDialog != null) {
                myProgressDialog.closeDialog();
                initUIcontent();
                finish();
            }
        }
        // Type 10 closes the dialog, refreshes the header and shows a link-failure message while
        // staying on this screen.
        if (armletDriverEvent.getEventType() == 10) {
            if (myProgressDialog != null) {
                myProgressDialog.closeDialog();
                initUIcontent();
                Utils.displayMsg(ArmletMyDeviceActivity.this, getResources().getString(R.string.linkfail));
            }
        }

    }

    public void onEventMainThread(BleScanMoreEvent bleScanMoreEvent) {
        System.out.println("Armlet蓝牙新设备 = " + bleScanMoreEvent.getDeviceItemBean().getDeviceName());
        BluetoothDevice connectedDevice = mApplication.mConnectedDevice;
        // A result whose MAC matches the connected device is skipped, so that device shows only in
        // the header, never in the list.
        if (connectedDevice == null
                || !bleScanMoreEvent.getDeviceItemBean().getDeviceMac().equals(connectedDevice.getAddress())) {
            if (lists.size() == 0) {
                lists.add(bleScanMoreEvent.getDeviceItemBean());
            } else {
                // At most one add per event: for lists [A], event B is not found when i=0 and is
                // appended; at i=1 the inner loop finds B and adds nothing. A repeated A is found
                // at i=0 and adds nothing.
                for (int i = 0; i < lists.size(); i++) {
                    boolean find = false;
                    for (int j = 0; j < lists.size(); j++) {
                        if (bleScanMoreEvent.getDeviceItemBean().getDeviceMac().equals(lists.get(j).getDeviceMac())) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        lists.add(bleScanMoreEvent.getDeviceItemBean());
                    }
                }
            }
            // Runs for every event that passes the connected-device check, even when nothing new
            // was added.
            armletDeviceAdapter.setNewData(lists);
        }

    }

    /**
     * The header layout and label are shown only while the application holds a connected device;
     * its name fills devicename. With no device, both are hidden and the old name text is left in
     * place.
     */
    private void initUIcontent() {
        BluetoothDevice device = mApplication.mConnectedDevice;
        if (device != null) {
            relativeLayout.setVisibility(View.VISIBLE);
            device_now.setVisibility(View.VISIBLE);
            devicename.setText(device.getName());
        } else {
            relativeLayout.setVisibility(View.GONE);
            device_now.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBleResponse(LHBaseResponse pObject) {
        super.onBleResponse(pObject);

        // Only power-off responses that arrive after a confirmed request are handled; every other
        // response stops at the base class.
        if (pObject instanceof SetLHPowerOffResponse && mPowerOff) {
            myProgressDialog.closeDialog();
            // An error code of 1 is handled as success. The app-level link is dropped, the driver
            // is closed and event type 5 is posted.
            if (((SetLHPowerOffResponse) pObject).getError_code() == 1) {
                Utils.displayMsg(this, getResources().getString(R.string.close_success));
                mApplication.disconnect();
                ArmletDriver.getInstance().driverClose();
                EventBusUtil.postEvent(new ArmletDriverEvent(5));
                // With no other devices found, the unlink screen replaces this one. Otherwise only
                // the header is hidden and the list stays for a new choice.
                if (lists.size() == 0) {
                    Intent intent = new Intent(this, ArmletUnlinkActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    relativeLayout.setVisibility(View.GONE);
                    device_now.setVisibility(View.GONE);
                }
            } else {
                // Any code other than 1 only shows a failure message. The connection and the
                // header stay unchanged.
                Utils.displayMsg(this, getResources().getString(R.string.close_fail));
            }
        }
    }
}
