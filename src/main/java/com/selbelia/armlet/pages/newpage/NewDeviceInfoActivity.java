/*
 * Shows the connected wristband's name, software version and battery level, and lets the user
 * power it off. Values already cached in HealthApplication statics are shown directly; missing
 * ones are requested over the event bus, and the page re-checks every three seconds until both are
 * present. BLE replies arriving through onBleResponse also trigger a refresh, and the power-off
 * reply clears the connected device and returns to the main screen. MsgHandler holds the activity
 * weakly and onDestroy empties its queue, so no pending check reaches a destroyed page.
 */
package com.selbelia.armlet.pages.newpage;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.ObjectUtil;

import java.lang.ref.WeakReference;

public class NewDeviceInfoActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout relativeLayout;
	private ImageView imageView;
	private TextView name,batteryView,sn;
	private LinearLayout linearLayout;
	HealthApplication mApplication;
	private MsgHandler mMsgHandler;
	private static final int MSG_CHECK_PAGE_DATA = 1;
    /**
     * Delay in milliseconds between re-checks while data is still missing.
     */
    private static final int CHECK_PAGE_DATE_INTERVAL = 3000;// ms
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_device_info);
		name = (TextView) findViewById(R.id.devicename);
		linearLayout = (LinearLayout) findViewById(R.id.close);
		sn = (TextView) findViewById(R.id.sn);
		batteryView = (TextView) findViewById(R.id.battery);
		relativeLayout = (RelativeLayout) findViewById(R.id.update);
		imageView = (ImageView) findViewById(R.id.back);
		imageView.setOnClickListener(this);
		linearLayout.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		
		mApplication = (HealthApplication)getApplication();
		mMsgHandler = new MsgHandler(this);
		
		updateConnectionInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token matches every callback and message, so this drops all pending re-checks.
		mMsgHandler.removeCallbacksAndMessages(null);
	}
	
	private void sendCheckPageDataLaterMsg(){
        // Removing first keeps at most one re-check pending, however often updateConnectionInfo
        // finds gaps.
        mMsgHandler.removeMessages(MSG_CHECK_PAGE_DATA);
        mMsgHandler.sendEmptyMessageDelayed(MSG_CHECK_PAGE_DATA, CHECK_PAGE_DATE_INTERVAL);
    }
	
	@Override
    protected void onBleResponse(LHBaseResponse response){
    	super.onBleResponse(response);
    	// All three info replies just redraw, because updateConnectionInfo reads the cached
    	// statics rather than the response itself.
    	if (response instanceof GetLHInfoResponse) {
			updateConnectionInfo();
		}else if (response instanceof GetLHBatteryResponse) {
			updateConnectionInfo();
		}else if(response instanceof GetLHHWInfoResponse){
			updateConnectionInfo();
		}else if(response instanceof SetLHPowerOffResponse){
			System.out.println("臂环关机回收"+((SetLHPowerOffResponse) response).getError_code());
	    	// With the device cleared, any later updateConnectionInfo does nothing.
	    	mApplication.mConnectedDevice = null;
	    	Intent intent = new Intent(NewDeviceInfoActivity.this, NewMainActivity.class);
			startActivity(intent);
			NewDeviceInfoActivity.this.finish();
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.close:
			// Only sends the request; the page leaves once the matching reply arrives in
			// onBleResponse.
			EventBusUtil.postEvent(new BleRequestEvent(new SetLHPowerOffRequest(0)));
			System.out.println("臂环关机请求");
			break;
		default:
			break;
		}
	}
	
	private void updateConnectionInfo() {
        BluetoothDevice device = mApplication.mConnectedDevice;
        // With no connected device nothing is shown and no re-check is scheduled.
        if (device != null) {
            name.setText(device.getName());
            final String txt = "正在获取中……";
            // Cleared whenever a value has to be requested, so a single missing value is enough to
            // schedule a re-check.
            boolean hasAllDataNeeded = true;

            if (!ObjectUtil.isNull(HealthApplication.sLHInfoParameter)) {
            	LHInfoParameter info = HealthApplication.sLHInfoParameter;
            	// The sn view shows the software version taken from the cached info.
            	sn.setText(String.valueOf(info.getLHSoftVersion()));
            }else{
            	sn.setText(txt);
                EventBusUtil.postEvent(new BleRequestEvent(new GetLHInfoRequest()));
                hasAllDataNeeded = false;
            }
            
            final int battery = HealthApplication.sLHBattery;
            // -1 marks an unknown battery level; any other value is shown with a percent sign, so
            // 80 shows as "80%".
            if (battery != -1) {
        		batteryView.setText(battery+"%");
        	}else{
        		batteryView.setText(txt);
        		EventBusUtil.postEvent(new BleRequestEvent(new GetLHBatteryRequest()));
        		hasAllDataNeeded = false;
        	}
            if(!hasAllDataNeeded){
                sendCheckPageDataLaterMsg();
            }
        }
    }
	
	private static class MsgHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a delayed message is still
         * queued.
         */
        private final WeakReference<NewDeviceInfoActivity> mReference;

        private MsgHandler(NewDeviceInfoActivity act){
            mReference = new WeakReference<NewDeviceInfoActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mReference!=null){
                NewDeviceInfoActivity activity = mReference.get();
                if(activity!=null){
                    // Clears other pending checks before the refresh, which may queue a new one.
                    removeMessages(MSG_CHECK_PAGE_DATA);
                    activity.updateConnectionInfo();
                }
            }
        }
    }

}
