/*
 * Shows the connected armlet's name, the version from the cached info and the battery level, and
 * lets the user power the armlet off. updateConnectionInfo fills the views from
 * HealthApplication's shared mConnectedDevice, sLHInfoParameter and sLHBattery. For any missing
 * value it posts a BLE request on the event bus and schedules itself again through MsgHandler 3
 * seconds later. Info, battery and hardware-info responses trigger the same refresh. The power-off
 * response clears the connected device and returns to NewMainActivity.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.basic.LHInfoParameter;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHBatteryRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHInfoRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHPowerOffRequest;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHBatteryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHHWInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHPowerOffResponse;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.NewMainActivity;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.ObjectUtil;

import java.lang.ref.WeakReference;

public class ArmletDeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delay in milliseconds before the next check while info or battery is still missing.
     */
    private static final int CHECK_PAGE_DATE_INTERVAL = 3 * 1000;
    private static final int MSG_CHECK_PAGE_DATA = 1;
    private RelativeLayout relativeLayout;
    private TextView back;
    private LinearLayout linearLayout;
    HealthApplication mApplication;
    private TextView name;
    private TextView sn;
    private TextView batteryView;

    private MsgHandler mMsgHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_deviceinfo);
        mApplication = (HealthApplication) getApplication();
        mApplication.addActivity(this);
        name = (TextView) findViewById(R.id.devicename);
        linearLayout = (LinearLayout) findViewById(R.id.close);
        sn = (TextView) findViewById(R.id.sn);
        batteryView = (TextView) findViewById(R.id.battery);
        relativeLayout = (RelativeLayout) findViewById(R.id.update);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        mApplication = (HealthApplication) getApplication();
        // The handler must exist before updateConnectionInfo runs, because that call may schedule
        // a retry on it.
        mMsgHandler = new MsgHandler(this);

        updateConnectionInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message keeps a delayed retry from reaching the destroyed
        // activity.
        mMsgHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.close:
                // This only posts the request; leaving the page happens in onBleResponse when the
                // SetLHPowerOffResponse arrives.
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHPowerOffRequest(0)));
                System.out.println("臂环关机请求");
                break;
        }
        ;
    }

    @Override
    protected void onBleResponse(LHBaseResponse response) {
        super.onBleResponse(response);
        // The data responses only rerun updateConnectionInfo, which reads the cached application
        // fields rather than the response object.
        if (response instanceof GetLHInfoResponse) {
            updateConnectionInfo();
        } else if (response instanceof GetLHBatteryResponse) {
            updateConnectionInfo();
        } else if (response instanceof GetLHHWInfoResponse) {
            updateConnectionInfo();
        } else if (response instanceof SetLHPowerOffResponse) {
            SetLHPowerOffResponse answer = (SetLHPowerOffResponse) response;
            System.out.println("臂环关机回收" + answer.getError_code());
             /*
            * 1.重置已连接的设备
            * 2.回到主页
            * */
            mApplication.mConnectedDevice = null;

            // The device is cleared whatever error code was printed above, and a new main activity
            // is started before this one finishes.
            Intent backIntent = new Intent(this, NewMainActivity.class);
            startActivity(backIntent);
            finish();
        }
    }

    private void updateConnectionInfo() {
        // With no connected device, nothing is updated and no retry is scheduled, so the views
        // keep their layout defaults.
        BluetoothDevice connectedDeice = mApplication.mConnectedDevice;
        if (connectedDeice != null) {
            name.setText(connectedDeice.getName());

            String waitText = "正在获取中……";
            boolean allDataLoaded = true;

            LHInfoParameter info = mApplication.sLHInfoParameter;
            if (!ObjectUtil.isNull(info)) {
                // The sn view shows the software version from the cached info.
                sn.setText(info.getLHSoftVersion() + "");
            } else {
                sn.setText(waitText);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHInfoRequest()));
                allDataLoaded = false;
            }

            int battery = mApplication.sLHBattery;
            // -1 marks a battery level not yet received; for example, 85 shows as "85%".
            if (battery != -1) {
                batteryView.setText(battery + "%");
            } else {
                batteryView.setText(waitText);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHBatteryRequest()));
                allDataLoaded = false;
            }

            // Each missing value is requested again on every pass, so a slow device gets a new
            // request every 3 seconds until its value is cached.
            if (!allDataLoaded) {
                sendCheckPageDataLaterMsg();
            }
        }
    }

    private void sendCheckPageDataLaterMsg() {
        // Removing first keeps at most one retry pending, even if several responses call
        // updateConnectionInfo close together.
        mMsgHandler.removeMessages(MSG_CHECK_PAGE_DATA);
        mMsgHandler.sendEmptyMessageDelayed(MSG_CHECK_PAGE_DATA, CHECK_PAGE_DATE_INTERVAL);
    }

    /**
     * Static class holding only a weak reference, so queued messages do not keep a finished
     * activity in memory.
     */
    private static class MsgHandler extends Handler {

        private final WeakReference<ArmletDeviceInfoActivity> mReference; // 对应的Activity的弱引用

        private MsgHandler(ArmletDeviceInfoActivity activity) {
            mReference = new WeakReference<ArmletDeviceInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mReference != null) {
                ArmletDeviceInfoActivity activity = mReference.get();
                if (activity != null) {
                    // Clears any other queued retry before refreshing; the refresh may schedule
                    // the next one.
                    removeMessages(MSG_CHECK_PAGE_DATA);
                    activity.updateConnectionInfo();
                }

            }
        }
    }

    ;
}
