/*
 * Drives the heart-rate screen: it switches between a disconnected and a connected layout, lets
 * the user scan for and connect to a band, and starts and stops heart measurement by posting
 * Bluetooth request events. Device replies arrive through onBleResponse, which enables the start
 * button on the first temperature reading, stamps lastTime for the watchdog thread, and updates
 * the shown rate while HealthApplication.sIsHearting is set. Background threads change the UI by
 * sending message codes to handler (1 ends a search, 100 reports a lost connection), while the
 * responses use codes 0 (started) and 2 (stopped); the pulsing heart icon runs on heartHandler
 * until stopped or the activity is destroyed.
 */
package com.selbelia.armlet.pages.newpage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.request.EndLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.request.StartLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.response.EndLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.StartLHHeartRateResponse;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleConnectResultEvent;
import com.selbelia.armlet.events.BleOpenEvent;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.ToastUtil;

public class NewHeartActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "HeartActivity";
	private RelativeLayout head;
	private RelativeLayout rela,number;
	private TextView title;
	private ImageView history, personal;
	private RelativeLayout unconnect_rela, connected_rela;
	private TextView tips;
	private TextView add;
	private LinearLayout connecting;
	private TextView connect_btn;
	private TextView start, stop;// 停止与开始
	private LinearLayout timeline;
	private TextView heart;//心率
	private ImageView heart_img;//心率图片
	private HealthApplication mApplication;
	private NewDeviceListDialog mNewDeviceListDialog;
	private boolean heartBig = true;
	private Handler heartHandler = new Handler();
	/**
	 * Alternates the large and small heart images every 500 ms by reposting itself, so it keeps
	 * running until removeCallbacks is called in handler case 2 or in onDestroy.
	 */
	private Runnable heartRunnable = new Runnable() {
		public void run() {
			// play the large or small'heart' depends on the state
			if (heartBig) {
				heart_img.setBackgroundResource(R.drawable.icon_heart);
				heartBig = false;
			} else {
				heart_img.setBackgroundResource(R.drawable.icon_heart_little);
				heartBig = true;
			}
			heartHandler.postDelayed(heartRunnable, 500);
		}
	};

	/**
	 * Bound to the thread that creates the activity, so the search timer and data watchdog threads
	 * send codes here instead of touching views themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Measurement started: swaps the start button for stop, shows the timeline and begins
			// the pulse animation.
			case 0:
				start.setVisibility(View.GONE);
				stop.setVisibility(View.VISIBLE);
				timeline.setVisibility(View.VISIBLE);
				heartHandler.post(heartRunnable);
			case 1:
				connecting.setVisibility(View.INVISIBLE);
				connect_btn.setVisibility(View.VISIBLE);
				break;
			// Measurement ended: restores the start button, resets the reading to 0 and leaves the
			// large icon showing after the pulse is stopped.
			case 2:
				start.setVisibility(View.VISIBLE);
				stop.setVisibility(View.GONE);
				heart.setText("0");
				timeline.setVisibility(View.INVISIBLE);
				heartHandler.removeCallbacks(heartRunnable);
				heart_img.setBackgroundResource(R.drawable.icon_heart);
				break;
			// Sent by the watchdog in check_have_data when readings stopped arriving.
			case 100:
				changeState(false);
				break;
			}
		}
	};
	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * These fields are shared with worker threads, hence volatile: startDiscover and
	 * startSearchTime drive the 10 s search timeout in searchSetting, lastTime holds when the last
	 * temperature response arrived, and is_get_data keeps the watchdog loop alive.
	 */
	private volatile boolean startDiscover = false;
	private volatile long startSearchTime = 0;
	private volatile long lastTime = 0;
	/**
	 * Set once the first temperature response has enabled the start button; cleared when
	 * measurement ends or the watchdog disconnects, so the next response applies the enabled look
	 * again.
	 */
	private boolean first = false;
	private volatile boolean is_get_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_layout_heart);
		
		head = (RelativeLayout)findViewById(R.id.head);
		rela = (RelativeLayout) findViewById(R.id.rela);
		history = (ImageView) findViewById(R.id.history);
		history.setOnClickListener(this);
		personal = (ImageView) findViewById(R.id.personal);
		personal.setOnClickListener(this);
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(this);
		unconnect_rela = (RelativeLayout) findViewById(R.id.unconnect_rela);
		unconnect_rela.setVisibility(View.VISIBLE);
		connected_rela = (RelativeLayout) findViewById(R.id.connected_rela);
		connected_rela.setVisibility(View.GONE);
		connecting = (LinearLayout) findViewById(R.id.connecting);
		connect_btn = (TextView) findViewById(R.id.connect_btn);
		connect_btn.setOnClickListener(this);
		start = (TextView) findViewById(R.id.start);
		start.setOnClickListener(this);
		stop = (TextView) findViewById(R.id.stop);
		stop.setOnClickListener(this);
		tips = (TextView) findViewById(R.id.tips);
		timeline = (LinearLayout) findViewById(R.id.timeline);
		number = (RelativeLayout) findViewById(R.id.number);
		title = (TextView) findViewById(R.id.title);
		heart = (TextView) findViewById(R.id.heart);
		heart.setText("0");
		heart_img = (ImageView) findViewById(R.id.heart_img);
		mApplication = (HealthApplication) getApplication();
		// The application object holds the connection, so reopening this screen while a device is
		// connected shows the connected layout at once.
		if (mApplication.mConnectedDevice != null) {// 处于已经连接状态
			changeState(true);
		} else {
			changeState(false);
		}
		
		
		mNewDeviceListDialog = new NewDeviceListDialog(
				NewHeartActivity.this, R.style.Style_Center_Dialog);
	}
	
	/**
	 * True shows the connected layout with start visible and stop hidden; false shows the
	 * disconnected layout with the connect button ready. Both branches set the header, number area
	 * and body to the same color.
	 */
	private void changeState(boolean b) {
		if(!b){//未连接状态
			head.setBackgroundColor(Color.parseColor("#39394b"));
			title.setText("未连接设备");
			number.setBackgroundColor(Color.parseColor("#39394b"));
			rela.setBackgroundColor(Color.parseColor("#39394b"));
			unconnect_rela.setVisibility(View.VISIBLE);
			connected_rela.setVisibility(View.GONE);
			connecting.setVisibility(View.INVISIBLE);
			connect_btn.setVisibility(View.VISIBLE);
		}else{
			head.setBackgroundColor(Color.parseColor("#1fbba6"));
			title.setText("心率");
			number.setBackgroundColor(Color.parseColor("#1fbba6"));
			rela.setBackgroundColor(Color.parseColor("#1fbba6"));
			unconnect_rela.setVisibility(View.GONE);
			connected_rela.setVisibility(View.VISIBLE);
			start.setVisibility(View.VISIBLE);
			stop.setVisibility(View.GONE);
			timeline.setVisibility(View.INVISIBLE);
		}
		
	}
	

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing is_get_data ends the watchdog thread's loop, and removing heartRunnable stops
		// it reposting into this activity's views.
		is_get_data = false;
		heartHandler.removeCallbacks(heartRunnable);
		super.onDestroy();
	}
	/**
	 * Runs on a worker thread and spins until startDiscover is cleared, either by a scan result or
	 * by itself once 10000 ms have passed since startSearchTime, in which case message 1 brings
	 * back the connect button. Example: a search begun at t=0 with no device found returns the
	 * button at t=10000.
	 */
	private void searchSetting(){
		while (startDiscover) {
			if (System.currentTimeMillis() - startSearchTime >= 10000) {
				startDiscover = false;
				handler.sendEmptyMessage(1);
			}
		}
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			Intent intent = new Intent(NewHeartActivity.this, NewHeartRateEditActivity.class);
			intent.putExtra("do", "add");
			startActivity(intent);
			break;
		case R.id.start:
			// 检查硬件
			if (mApplication.mConnectedDevice != null) {
				// Only the tip text changes here; the layout switches when a
				// StartLHHeartRateResponse reports result 0.
				tips.setText(getResources().getString(R.string.heart_opening));
				EventBusUtil.postEvent(new BleRequestEvent(
						new StartLHHeartRateRequest(90)));
			} else {
				ToastUtil
						.showMessage(NewHeartActivity.this, getResources().getString(R.string.check_device));
			}
			break;
		case R.id.stop:
			// The end request is only sent while a measurement is flagged as running.
			if (HealthApplication.sIsHearting) {
				EventBusUtil.postEvent(new BleRequestEvent(
						new EndLHHeartRateRequest()));
			}
			break;
		case R.id.history:
			Intent intent1 = new Intent(NewHeartActivity.this, HistoryNewActivity.class);
			startActivity(intent1);
			break;
		case R.id.personal:
			Intent intent3 = new Intent(NewHeartActivity.this,
					PersonalCenterActivity.class);
			startActivity(intent3);
			break;
		case R.id.connect_btn:
			// With Bluetooth on, the device list opens, a 10000 ms scan starts and the worker
			// thread arms the matching 10 s window for searchSetting; with it off, the system
			// enable dialog is shown instead.
			if (mBluetoothAdapter.isEnabled()) {
				mNewDeviceListDialog.show();
				mApplication.startScan("0000FF12-0000-1000-8000-00805f9b34fb", 10000);
				new Thread(new Runnable() {
					@Override
					public void run() {
						startSearchTime = System.currentTimeMillis();
						startDiscover = true;
					}
				}).start();
			}else{
				Intent intent2 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(intent2, 0);
			}
			break;
		}
	}

	/**
	 * Each scan result is added to the device list while it is open, and clearing startDiscover
	 * ends the searchSetting loop so the 10 s timeout no longer restores the connect button.
	 */
	public void onEventMainThread(BleScanningResultEvent scanningResultEvent) {
		BluetoothDevice item = scanningResultEvent.getDevice();
		if (mNewDeviceListDialog.isShowing()) {
			mNewDeviceListDialog.setContent(item.getName(), item.getAddress());

		}
		startDiscover = false;
	}

	/**
	 * Opens the device list and arms the search timer as the connect button does, but starts no
	 * scan here.
	 */
	public void onEventMainThread(BleOpenEvent bleOpenEvent) {
		mNewDeviceListDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				startSearchTime = System.currentTimeMillis();
				startDiscover = true;
			}
		}).start();
	}

	/**
	 * Shows the connecting indicator and starts searchSetting on a new thread, which restores the
	 * connect button if startDiscover is still set 10 s after the search began.
	 */
	public void onEventMainThread(BleConnectEvent bleConnectEvent) {
		connect_btn.setVisibility(View.INVISIBLE);
		connecting.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchSetting();
			}
		}).start();
	}

	/**
	 * Only result 1 is handled; start stays disabled with the unread_bg background until
	 * onBleResponse sees the first temperature reading, and the watchdog is started.
	 */
	public void onEventMainThread(BleConnectResultEvent bleConnectResultEvent) {
		// 接收到连接结果
		if (bleConnectResultEvent.getResult() == 1) {
			changeState(true);
			start.setBackgroundResource(R.drawable.unread_bg); //点击之前不可用
			start.setClickable(false);
			check_have_data();
		} 
	}

	/**
	 * Resetting lastTime to 0 keeps the watchdog idle until the first temperature response stamps
	 * it. After that, a gap of 4000 ms or more sends message 100, stops the loop and disconnects;
	 * for example, a last reading at 10000 ms with none since ends the connection at 14000 ms.
	 */
	private void check_have_data() {
		// 开启一个线程，不断的判断是否有4s没有接受到数据，如果是则断开连接
		lastTime = 0;
		is_get_data = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (is_get_data) {
					// Read once so the gap and the greater-than-zero check use the same value.
					long last = lastTime;
					if ((System.currentTimeMillis() - last) >= 4000
							&& last > 0) {
						handler.sendEmptyMessage(100);
						is_get_data = false;
						mApplication.disconnect(); // 断开连接
						System.out.println("蓝牙4s没有接收到数据");
						first= false;
					}
				}
			}
		}).start();
	}

	@Override
	public void onEventMainThread(BleStateEvent bleStateEvent) {
		if (HealthApplication.State.CONNECTED == bleStateEvent.getState()) {
			System.out.println("蓝牙BleStateEvent---CONNECTED");
		} else if (HealthApplication.State.IDLE == bleStateEvent.getState()) {
			System.out.println("蓝牙BleStateEvent---IDLE");
		}
	}

	/**
	 * Readings above 200 are shown as 0, so 72 shows 72 and 230 shows 0; once sIsHearting is false
	 * nothing is written.
	 */
	private void updateHeartRateShow(LHValue value) {
		// 判断当前是否仍在计算心跳速率，如果是则显示速率
		if (HealthApplication.sIsHearting){
			int heartRate = 0;
			if (value.heart_rate <= 200) { // filter sensor fluctuation
				heartRate = value.heart_rate;
			}

			heart.setText(String.valueOf(heartRate));
		}
	}

	@Override
	protected void onBleResponse(LHBaseResponse response) {
		super.onBleResponse(response);
		if (response instanceof GetLHTemperatureResponse) {
			if (!first) {
				first = true;
				start.setBackgroundResource(R.drawable.connect_bg);
				start.setClickable(true);
			}
			GetLHTemperatureResponse tempResponse = (GetLHTemperatureResponse) response;
			HLog.d(TAG, "onBleResponse: " + response);
			LHValue value = new LHValue(tempResponse.getDeviceValue());

			// Every temperature response stamps lastTime, measuring or not, which keeps the
			// watchdog from disconnecting.
			lastTime = System.currentTimeMillis();
			if (HealthApplication.sIsHearting) {
				// 仍有该值则一定处于心跳测量状态
				System.out.println("心率模块"
						+ (value.heart_rate & 0xFF));
				// Masking keeps the low 8 bits, so a byte of -2 compares as 254; on 254 an end
				// request is sent and the display is left unchanged.
				if ((value.heart_rate & 0xFF) == 254) {
					System.out.println("心率模块没有打开，或者是已经关闭");
					// 心率模块已经关闭
					EventBusUtil.postEvent(new BleRequestEvent(
							new EndLHHeartRateRequest()));
					return;
				}
			}

			updateHeartRateShow(value);
		}
		if (response instanceof StartLHHeartRateResponse) {
			StartLHHeartRateResponse startLHHeartRateResponse = (StartLHHeartRateResponse) response;
			// The tip changes on any start response, but the measuring flag and layout change only
			// on result 0.
			tips.setText(getResources().getString(R.string.heart_working));
			if (startLHHeartRateResponse.getResult() == 0) {
				HealthApplication.sIsHearting = true;
				handler.sendEmptyMessage(0);
			}
		}

		if (response instanceof EndLHHeartRateResponse) {
			System.out.println("心率模已经关闭");
			EndLHHeartRateResponse endLHHeartRateResponse = (EndLHHeartRateResponse) response;
			// sIsHearting is cleared before message 2 so later temperature responses stop updating
			// the display; clearing first makes the next reading apply the enabled start button
			// look again.
			if (endLHHeartRateResponse.getResult() == 0) {
				HealthApplication.sIsHearting = false;
				handler.sendEmptyMessage(2);
				first = false;
			}
		}
	}
}
