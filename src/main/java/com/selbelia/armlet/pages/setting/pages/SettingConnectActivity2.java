/*
 * Shows and controls the armlet's Bluetooth connection: either a not-connected status line, or a
 * panel with the connected device's name, version, serial number, battery and three display
 * switches. It also offers links to scan, power off, rename the device and open firmware upgrade.
 * Device data is read from static caches in HealthApplication. Any item that is missing is
 * requested by posting a BleRequestEvent on the event bus. Replies arrive in onBleResponse, which
 * re-runs updateConnectionInfo, and while data is still missing a MsgHandler repeats that check
 * every three seconds. Connection state changes from BaseActivity's onStateChanged switch between
 * the connected and not-connected views, and every scan result is connected to as soon as it
 * arrives.
 */
package com.selbelia.armlet.pages.setting.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.basic.LHInfoParameter;
import com.selbelia.armlet.equipment.bluetooth.basic.LHParamParameter;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHBatteryRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHHWInfoRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHInfoRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHParamRequest;
import com.selbelia.armlet.equipment.bluetooth.request.LHHWInfo;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHBNameRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHParamRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHPowerOffRequest;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHBatteryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHHWInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHInfoResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHParamResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHPowerOffResponse;
import com.selbelia.armlet.equipment.bluetooth.util.TimeZoneUtil;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.pages.device.RenameDeviceActivity;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBTScanEvent;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.ObjectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_setting_connect2)
public class SettingConnectActivity2 extends BaseActivity {
    private static final String TAG = "SettingConnectActivity";

    private static final int REQUEST_CODE_OPEN = 4;

    /**
     * Delay in milliseconds before MsgHandler re-runs updateConnectionInfo while cached device
     * data is incomplete; it is passed to sendEmptyMessageDelayed.
     */
    private static final int CHECK_PAGE_DATE_INTERVAL = 3 * 1000;
    /**
     * What sendCheckPageDataLaterMsg queues and MsgHandler removes before refreshing; at most one
     * such message is kept pending.
     */
    private static final int MSG_CHECK_PAGE_DATA = 1;
    private static final int MSG_TIME_OUT = 1;

    /**
     * Created in onCreate before any refresh can schedule a message, and emptied in onDestroy so
     * no delayed refresh reaches a finished activity.
     */
    private MsgHandler mMsgHandler;

    @InjectView(R.id.back) private View mBack;
    @InjectView(R.id.textView) private TextView mTitle;
    @InjectView(R.id.finish) private ImageView mRefresh;

    HealthApplication mApplication;
    private BluetoothStateListener listener;
    private SimpleAdapter mDeviceListAdapter;

    /**
     * Rows for mDeviceListAdapter; each map holds a "name" and a "mac" entry, and a tapped row's
     * "mac" is what gets sent in a BleConnectEvent.
     */
    private List<Map<String, String>> mDevices = new ArrayList<>();

    @InjectView(R.id.tv_connected_state) TextView mTvConnectedState;
    @InjectView(R.id.pb_scanning) ProgressBar mPbScanning; // 扫描进度条
    @InjectView(R.id.tv_refresh) TextView mTvRefresh; // 刷新按钮

    @InjectView(R.id.llyt_connected_device_info) ViewGroup mVgConnectedDeviceInfo; // 已经连接设备的信息
    @InjectView(R.id.tv_device_name) TextView mTvDeviceName; // 已经连接设备的名称
    @InjectView(R.id.tv_device_version) TextView mTvDeviceVersion; // 已经连接设备的版本
    @InjectView(R.id.tv_device_serial) TextView mTvDeviceSerial; // 已经连接设备的序列号
    @InjectView(R.id.tv_device_battery) TextView mTvDeviceBattery; // 已经连接设备的电量

    @InjectView(R.id.btn_disconnect_ble) Button mBtnDisconnect; // 断开连接按钮

    @InjectView(R.id.lv_ble_devices) ListView mLvDevices; // 设备列表

    @InjectView(R.id.sth_screen_dir) Switch mSthScreen; // 屏幕翻转
    @InjectView(R.id.sth_screen_heart) Switch mSthScreenHeart; // 是否在界面上显示心率曲线
    @InjectView(R.id.sth_screen_show) Switch mSthScreenShow; // 持续显示时间

    @InjectView(R.id.llyt_device_name) ViewGroup mVgDeviceName;
    @InjectView(R.id.llyt_device_solid_version) ViewGroup mVgSolidVersion;

    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMsgHandler = new MsgHandler(this);
        initTitleViews();
        initActions();
        mApplication = (HealthApplication) getApplication();
        if(mApplication.mState != HealthApplication.State.CONNECTED){
        }
        // Must run after mApplication is assigned, because it reads the connected device from it.
        initStateView();
        listener = new BluetoothStateListener();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's lifetime.
        registerReceiver(listener, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending data check so MsgHandler cannot call updateConnectionInfo after
        // destruction.
        mMsgHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(listener);
    }

    /**
     * Sets the initial view from whether HealthApplication holds a connected device: the device
     * panel and the status text are shown one at a time, never both.
     */
    private void initStateView() {
        BluetoothDevice device = mApplication.mConnectedDevice;
        String stateInfo;
        if(device != null){
            mVgConnectedDeviceInfo.setVisibility(View.VISIBLE);
            stateInfo = getString(R.string.tip_already_connected);
            mTvConnectedState.setVisibility(View.GONE);
        }else{
            mVgConnectedDeviceInfo.setVisibility(View.GONE);
            stateInfo = getString(R.string.tip_not_connected);
            mTvConnectedState.setVisibility(View.VISIBLE);
        }
        mTvConnectedState.setText(stateInfo);
    }

    private void initActions() {
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar stays visible until onStateChanged reports a state other than
                // SCANNING.
                showScanningProgress();
                // Scan results come back as BleScanningResultEvent and are handled in
                // onEventMainThread below.
                EventBusUtil.postEvent(new ArmletBTScanEvent(true, "0000FF12-0000-1000-8000-00805f9b34fb", 30000));
            }
        });
        mBtnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests power-off; the panel switches to not connected when
                // SetLHPowerOffResponse arrives in onBleResponse.
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHPowerOffRequest(0)));
            }
        });
        mSthScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When parameters are cached this is the shared cached object itself, so the
                // setter below changes HealthApplication.sLHParamParameter as well as the outgoing
                // request.
                LHParamParameter params = HealthApplication.sLHParamParameter;
                HLog.d(TAG, "onCheckedChanged and params is " + params);
                // Without cached parameters a fallback is built from local settings: temperature
                // config plus one, current language, screen direction from this switch, current
                // time and default time zone, with the last two fields fixed at 1.
                if(ObjectUtil.isNull(params)){
                    params = new LHParamParameter(
                            ConfigUtil.getCurrentTemperatureConfig() + 1,
                            ConfigUtil.getCurrentLanguage(),
                            isChecked ? 2 : 1,
                            System.currentTimeMillis(),
                            TimeZoneUtil.getDefaultTimeZone(),
                            1,
                            1);
                }
                System.out.println("parameter-----"+params);
                // Checked maps to direction 2 and unchecked to 1, matching updateConnectionInfo,
                // which checks this switch when the direction equals 2.
                params.setLHMonitorDir(!isChecked ? 1 : 2);
                // The whole parameter set is sent, not only the field that changed.
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHParamRequest(params)));
            }
        });
        mSthScreenHeart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LHParamParameter params = HealthApplication.sLHParamParameter;
                HLog.d(TAG, "onCheckedChanged and params is " + params);
                // The fallback takes the screen direction from mSthScreen's current state, not
                // from this switch.
                if(ObjectUtil.isNull(params)){
                    params = new LHParamParameter(
                            ConfigUtil.getCurrentTemperatureConfig() + 1,
                            ConfigUtil.getCurrentLanguage(),
                            mSthScreen.isChecked() ? 2 : 1,
                            System.currentTimeMillis(),
                            TimeZoneUtil.getDefaultTimeZone(),
                            1,
                            1);
                }
                System.out.println("parameter-----"+params);
                // Checked sends 1 and unchecked 0; updateConnectionInfo reads 1 back as checked.
                params.setLHHeartRateOnOff(!isChecked ? 0 : 1);
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHParamRequest(params)));
            }
        });
        mSthScreenShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LHParamParameter params = HealthApplication.sLHParamParameter;
                HLog.d(TAG, "onCheckedChanged and params is " + params);
                if(ObjectUtil.isNull(params)){
                    params = new LHParamParameter(
                            ConfigUtil.getCurrentTemperatureConfig() + 1,
                            ConfigUtil.getCurrentLanguage(),
                            mSthScreen.isChecked() ? 2 : 1,
                            System.currentTimeMillis(),
                            TimeZoneUtil.getDefaultTimeZone(),
                            1,
                            1);
                }
                System.out.println("parameter-----"+params);
                // Same 1/0 mapping for the continuous display flag, read back by
                // updateConnectionInfo.
                params.setLHMornitorOnOff(!isChecked ? 0 : 1);
                EventBusUtil.postEvent(new BleRequestEvent(new SetLHParamRequest(params)));

            }
        });

        // 从已连接状态下重命名设备
        mVgDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renaming is only offered while a device is connected; otherwise the tap does
                // nothing.
                BluetoothDevice device = mApplication.mConnectedDevice;
                if(device != null){
                    Intent intent = new Intent(SettingConnectActivity2.this, RenameDeviceActivity.class);
                    intent.putExtra("device_name", device.getName());
                    // The current Bluetooth name is passed as "device_name", and onActivityResult
                    // reads the new name under the same key.
                    startActivityForResult(intent, 34);
                }
            }
        });
        // 进入固件升级页面
        mVgSolidVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LHUpgrade2Activity.class);
                startActivity(intent);
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 34, the number also used as the request code when
        // starting RenameDeviceActivity; the saved name then becomes the one shown here and the
        // one updateConnectionInfo prefers.
        if(resultCode == 34){
            ConfigUtil.saveCurrentDeviceName(data.getStringExtra("device_name"));
            mTvDeviceName.setText(ConfigUtil.getCurrentDeviceName());
        }
    }

    private void initTitleViews() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Binds mDevices to a two-line list, with "name" on the first line and "mac" on the second;
     * tapping a row posts a connect request for that row's address.
     */
    private void initList() {
        mDeviceListAdapter = new SimpleAdapter(this, mDevices, android.R.layout.simple_list_item_2,
                new String[]{"name", "mac"}, new int[]{android.R.id.text1, android.R.id.text2});
        mLvDevices.setAdapter(mDeviceListAdapter);
        mLvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Map<String, String> data = mDevices.get(position);
                EventBusUtil.postEvent(new BleConnectEvent(data.get("mac")));
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes each time the page comes back to the front, e.g. after RenameDeviceActivity or
        // the upgrade page, since the connection or cached data may have changed meanwhile.
        updateConnectionInfo();
    }

    /**
     * 更新通过其他途径连接到或者改变后的信息
     */
    private void updateConnectionInfo() {
        // With no connected device nothing is updated or scheduled, which also ends the periodic
        // re-check.
        BluetoothDevice device = mApplication.mConnectedDevice;
        if (device != null) {
            // A saved name takes priority over the Bluetooth name; the Bluetooth name is stored
            // only when the saved one is null or empty.
            if (ObjectUtil.isNull(ConfigUtil.getCurrentDeviceName()) || ConfigUtil.getCurrentDeviceName().equals("")) {
                ConfigUtil.saveCurrentDeviceName(device.getName());
            }
            mTvDeviceName.setText(ConfigUtil.getCurrentDeviceName());
            String inComingText = "正在获取中……";
            // Each missing item sets this to false, and any single missing item schedules a
            // re-check.
            boolean hasAllDataNeeded = true; // 页面所需数据是否完整

            // Each of the four items follows the same rule: show the cached value, or show the
            // placeholder text and post a request for it.
            if (!ObjectUtil.isNull(HealthApplication.sLHInfoParameter)) {
                LHInfoParameter param = HealthApplication.sLHInfoParameter;
                mTvDeviceVersion.setText(String.valueOf(param.getLHSoftVersion()));
            } else {
                mTvDeviceVersion.setText(inComingText);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHInfoRequest()));
                hasAllDataNeeded = false;
            }
            LHHWInfo hwInfo = HealthApplication.sLHHWInfo; // 更新序列号
            if (!ObjectUtil.isNull(hwInfo)) {
                mTvDeviceSerial.setText(String.valueOf(hwInfo.getLHSerialNo()));
            } else {
                mTvDeviceSerial.setText(inComingText);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHHWInfoRequest()));
                hasAllDataNeeded = false;
            }
            int battery = HealthApplication.sLHBattery; // 更新电量信息
            // -1 marks an unknown battery level; a cached 85, for example, is shown as "85%".
            if (battery != -1) {
                mTvDeviceBattery.setText(battery + "%");
            } else {
                mTvDeviceBattery.setText(inComingText);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHBatteryRequest()));
                hasAllDataNeeded = false;
            }

            // When parameters are cached, the switches show them.
            if (ObjectUtil.isNull(HealthApplication.sLHParamParameter)) {
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHParamRequest()));
                hasAllDataNeeded = false;
            } else {
                LHParamParameter param = HealthApplication.sLHParamParameter;
                // setChecked calls the listeners set in initActions when a switch's state actually
                // changes, so restoring cached values can itself post a SetLHParamRequest.
                mSthScreen.setChecked(param.getLHMonitorDir() == 2);
                mSthScreenHeart.setChecked(param.getLHHeartRateOnOff() == 1); // 显示心率曲线
                mSthScreenShow.setChecked(param.getLHMonitorOnOff() == 1); // 持续显示时间
            }

            // Example: if only the battery is -1, a GetLHBatteryRequest is posted now and again
            // every 3000 ms through MsgHandler until a value other than -1 is cached.
            if(!hasAllDataNeeded){
                sendCheckPageDataLaterMsg();
            }
        }
    }

    /**
     * 延时检查页面所需的数据是否齐全
     */
    private void sendCheckPageDataLaterMsg() {
        // Removing first keeps a single pending check; without it every response that re-runs
        // updateConnectionInfo would queue one more.
        mMsgHandler.removeMessages(MSG_CHECK_PAGE_DATA);
        mMsgHandler.sendEmptyMessageDelayed(MSG_CHECK_PAGE_DATA, CHECK_PAGE_DATE_INTERVAL);
    }

    /**
     * Each of the four info responses re-runs updateConnectionInfo so newly cached values replace
     * the placeholders; a power-off response switches to the not-connected view.
     */
    @Override
    protected void onBleResponse(LHBaseResponse response) {
        super.onBleResponse(response);
        if(response instanceof GetLHInfoResponse){
            updateConnectionInfo();
        }else if(response instanceof GetLHBatteryResponse){
            updateConnectionInfo();
        }else if(response instanceof GetLHHWInfoResponse){
            updateConnectionInfo();
        }else if(response instanceof GetLHParamResponse){
            updateConnectionInfo();
        }else if(response instanceof SetLHPowerOffResponse){
            mVgConnectedDeviceInfo.setVisibility(View.GONE);
            mTvConnectedState.setText(R.string.tip_not_connected);
            mTvConnectedState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEventMainThread(BleStateEvent stateEvent) {
        super.onEventMainThread(stateEvent);
        stateEvent.getState();
    }

    /**
     * Each scan result posts a connect request for that device's address at once, so no list
     * selection is involved here.
     */
    public void onEventMainThread(BleScanningResultEvent scanningResultEvent) {
        HLog.d(TAG, "onEventMainThread: " + scanningResultEvent);
        BluetoothDevice item = scanningResultEvent.getDevice();
        EventBusUtil.postEvent(new BleConnectEvent(item.getAddress()));
    }

    @Override
    protected void onStateChanged(HealthApplication.State state) {
        super.onStateChanged(state);
        HLog.d(TAG, String.format("State changed to: %s", state));
        // Any state other than SCANNING ends the scanning indicator started by the refresh link.
        if (state != HealthApplication.State.SCANNING) {
            hideScanningProgress();
        }
        // IDLE switches to not connected only when HealthApplication no longer holds a device;
        // with a device still set, the views are left as they are.
        if(state == HealthApplication.State.IDLE){
            // 断开
            BluetoothDevice device = mApplication.mConnectedDevice;
            if(device == null){
                mVgConnectedDeviceInfo.setVisibility(View.GONE);
                mTvConnectedState.setText(R.string.tip_not_connected);
                mTvConnectedState.setVisibility(View.VISIBLE);
            }
        }
        if (state == HealthApplication.State.CONNECTED) {

            // The panel is shown before its data is complete; missing fields show the placeholder
            // until responses arrive.
            mVgConnectedDeviceInfo.setVisibility(View.VISIBLE);
            mTvConnectedState.setText(R.string.tip_already_connected);
            mTvConnectedState.setVisibility(View.GONE);

            // Fills the panel and starts the request and re-check cycle for any missing data.
            updateConnectionInfo();
            HLog.d(TAG, "call updateConnectionInfo");
        } else if (state == HealthApplication.State.BLUETOOTH_OFF) {

            mVgConnectedDeviceInfo.setVisibility(View.GONE);
            mTvConnectedState.setText(R.string.tip_not_connected);
            mTvConnectedState.setVisibility(View.VISIBLE);
        } else if (state == HealthApplication.State.SCANNING) {

            mTvConnectedState.setText(R.string.tip_scanning);
            mTvConnectedState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The refresh link and the progress bar are shown one at a time; this method and
     * hideScanningProgress swap them.
     */
    private void showScanningProgress() {
        mTvRefresh.setVisibility(View.GONE);
        mPbScanning.setVisibility(View.VISIBLE);
    }
    private void hideScanningProgress() {
        mTvRefresh.setVisibility(View.VISIBLE);
        mPbScanning.setVisibility(View.GONE);
    }

    private class BluetoothStateListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch(state){
                default:
                    break;
            }
        }
    }

    /**
     * 重命名对话框
     */
    public static class RenameDialogFrag extends DialogFragment {

        private static final String TAG = "RenameDialogFrag";

        /**
         * Stores the original name in the fragment arguments, where onCreate reads it back under
         * "name", so it survives fragment recreation.
         */
        public static RenameDialogFrag newInstance(String originName){

            RenameDialogFrag f = new RenameDialogFrag();
            Bundle args = new Bundle();
            args.putString("name", originName);
            f.setArguments(args);
            return f;
        }


        private String mOriginName;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requires the fragment to be built through newInstance; without arguments
            // getArguments() returns null.
            mOriginName = getArguments().getString("name");
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart runs after the dialog is shown, so its views and buttons exist here; the
            // cast relies on onCreateDialog returning an AlertDialog.
            final AlertDialog alertDialog = (AlertDialog) getDialog();
            final EditText edNewName = (EditText) alertDialog.findViewById(R.id.editText);
            edNewName.setHint(mOriginName);
            // MEMO 为了防止对话框自动消失
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newName = edNewName.getText().toString();
                    HLog.d(TAG, "newName:: " + newName);
                    // Bad input keeps the dialog open: an empty name, or one longer than 16
                    // characters (e.g. 17), puts an error on the field, and only a valid name
                    // sends SetLHBNameRequest and dismisses.
                    if(TextUtils.isEmpty(newName)){
                        edNewName.setError("名称不能未空");
                    }else if(newName.length() > 16){
                        edNewName.setError("长度不能超过16");
                    }else{
                        EventBusUtil.postEvent(new BleRequestEvent(new SetLHBNameRequest(newName)));
                        RenameDialogFrag.this.dismiss();
                    }
                }
            });
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_rename, null);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(view)
                    .setTitle("重命名")
                  .setIcon(android.R.drawable.ic_dialog_alert);

            AlertDialog alertDialog = builder.create();
            // The empty listeners still make both buttons exist; onStart then replaces the
            // positive button's click handling, while the negative button keeps its default
            // dismiss.
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            return alertDialog;
        }
    }

    /**
     * 页面消息处理
     */
    private static class MsgHandler extends Handler {

        /**
         * Held weakly so a queued delayed message doesn't keep a destroyed activity alive; a
         * cleared reference simply drops the message.
         */
        private final WeakReference<SettingConnectActivity2> mReference;

        private MsgHandler(SettingConnectActivity2 act){
            mReference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mReference != null){
                SettingConnectActivity2 act = mReference.get();
                if(act != null){
                    // Every message is handled the same way; other queued checks are removed
                    // before refreshing, because updateConnectionInfo schedules a fresh one if
                    // data is still missing.
                    removeMessages(MSG_CHECK_PAGE_DATA);
                    act.updateConnectionInfo();
                }
            }
        }
    }
}
