/*
 * Starts and stops heart-rate measurement on a connected band and scrolls a heart-rate strip image
 * sideways while measuring. In the application's simulation mode the button only toggles the
 * scroll animation and fake data; otherwise it posts start or end requests on the event bus, and
 * onBleResponse sets HealthApplication.sIsHearting, the button text and the animation from the
 * device's replies. Live readings arrive inside temperature responses, and the heart rate is taken
 * from them. Leaving the screen sends an end request when measuring and stops the animation.
 */
package com.selbelia.armlet.pages.heart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.request.EndLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.request.StartLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.response.EndLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.StartLHHeartRateResponse;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.ui.pager.HorizontalListView;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.ToastUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.f_heart)
public class HeartActivity extends BaseActivity implements View.OnClickListener {

	// 日志TAG
	private static final String TAG = "HeartActivity";
	@InjectView(R.id.ico_left)
	private View mLeft;
	@InjectView(R.id.ico_drawer)
	private View mDrawer;
	@InjectView(R.id.tv_common_page_tile)
	private TextView mTitle;
	@InjectView(R.id.ib_common_action_1)
	private View mPlus;
	@InjectView(R.id.heart_tips)
	private TextView mHeartTips;

	// 开始测试按钮
	@InjectView(R.id.btn_start)
	private Button mRecord;

	@InjectView(R.id.listview)
	private HorizontalListView horizontalListView;
	private ImageAdapter imageAdapter;
	private boolean start_record;// 是否开始了实时心率动画
	@InjectView(R.id.body_heart_i)
	private TextView mHeartRate;
	private HealthApplication mApplication;

	/**
	 * Horizontal pixel offset given to the strip; it grows by 10 per tick and is reset only in
	 * onCreate.
	 */
	private int mCurrentX;

	/**
	 * Each message 0 advances the strip by 10 pixels, so after three ticks from 0 the list is
	 * scrolled to 30.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 每次向右滑动10像素
				mCurrentX += 10;
				horizontalListView.scrollTo(mCurrentX);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Field named Handler, separate from mHandler, used only to post and remove the runnable
	 * below.
	 */
	private final Handler Handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			// Reposting itself with zero delay keeps ticks running back to back until
			// stopAnimation removes the runnable.
			Handler.postDelayed(runnable, 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawer.setVisibility(View.GONE);
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mPlus.setOnClickListener(this);
		mTitle.setText(getResources().getString(R.string.menu_heart_rate));
		imageAdapter = new ImageAdapter(this);
		horizontalListView.setAdapter(imageAdapter);
		// 拦截手动滑动
		horizontalListView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true for ACTION_MOVE consumes drag events so the user cannot scroll the
			// strip by hand; down and up events pass through.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_MOVE:
					flag = true;
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
				return flag;
			}
		});
		mRecord.setOnClickListener(this);
		// 定义 一次滑动的像素为10 ，图片显示宽度为屏幕宽度,在开始实时心率检测时绘制
		mCurrentX = 0;
		horizontalListView.scrollTo(mCurrentX);
		// 是否开始了心率测量
		start_record = false;
		// 按钮文字设置为开始测量
		mRecord.setText(getResources().getString(R.string.slide_to_start));
		// Kept for the simulation flag, fake-data control and connected device used by the click
		// handler.
		mApplication = (HealthApplication) getApplication();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared here without waiting for the end reply, since the activity is going
		// away and would not receive it.
		if (HealthApplication.sIsHearting) {
			HealthApplication.sIsHearting = false;
			EventBusUtil.postEvent(new BleRequestEvent(new EndLHHeartRateRequest()));
		}
		stopAnimation();
		super.onDestroy();
	}

	/**
	 * 开始动画
	 */
	private void startAnimation() {
		//开启假数据
		mApplication.startSimulation();
		// 是否开始了实时心率动画
		start_record = true;
		// 开始滑动绘制
		Handler.post(runnable);
	}

	/**
	 * 结束动画
	 */
	private void stopAnimation() {
		//关闭假数据
		mApplication.stopSimulation();
		//是否开始了实时心率动画
		start_record = false;
		//停止滑动绘制
		Handler.removeCallbacks(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			//模拟数据状态
			if (mApplication.isSimulation()) {
				if (!start_record) {
					startAnimation();
					//将开始测量的文字设置为停止
					mRecord.setText(getResources().getString(R.string.stop));
				} else {
					stopAnimation();
					//将停止测量的文字改变为开始测量
					mRecord.setText(getResources().getString(R.string.slide_to_start));
				}
			} else {
				// While measuring, a tap only requests the end; the flag, animation and button
				// text change when an EndLHHeartRateResponse with result 0 arrives.
				if (HealthApplication.sIsHearting) {
					// 发命令给设备
					EventBusUtil.postEvent(new BleRequestEvent(
							new EndLHHeartRateRequest()));
				} else {
					// Without a connected device only a toast is shown; with one, the UI enters
					// the running state only after a StartLHHeartRateResponse with result 0.
					if (mApplication.mConnectedDevice != null) {
						mHeartTips.setText(getResources().getString(R.string.heart_opening));
						EventBusUtil.postEvent(new BleRequestEvent(
								new StartLHHeartRateRequest(90L)));
					} else {
						ToastUtil
								.showMessage(
										this,
										getResources().getString(
												R.string.check_device));
					}
				}
			}
			break;
		case R.id.ico_left:
			// Navigates back first, then stops the animation and fake data.
			onBackPressed();
			stopAnimation();
			break;
		case R.id.ib_common_action_1:
			Intent intent = new Intent(this, HeartRateEditActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Readings are shown only while a measurement is running.
	 */
	private void updateHeartRateShow(LHValue value) {
		if (HealthApplication.sIsHearting) {
			int heartRate = value.heart_rate;
			mHeartRate.setText(String.valueOf(heartRate));
		}
	}

	@Override
	protected void onBleResponse(LHBaseResponse response) {
		super.onBleResponse(response);
		// Heart-rate values come inside temperature responses; the raw device value is wrapped in
		// LHValue to read heart_rate.
		if (response instanceof GetLHTemperatureResponse) {
			GetLHTemperatureResponse pulseResponse = (GetLHTemperatureResponse) response;
			HLog.d(TAG, "onBleResponse: " + response);

			LHValue value = new LHValue(pulseResponse.getDeviceValue());
			// 0xFE 表示心率模块未打开
			if (HealthApplication.sIsHearting && (value.heart_rate & 0xFF) == 0xFE) {
				System.out.println("心率模块没有打开，或者是已经关闭");
				EventBusUtil
						.postEvent(new BleRequestEvent(
								new EndLHHeartRateRequest()));
				return;
			}
			updateHeartRateShow(value);
		}
		if (response instanceof StartLHHeartRateResponse) {
			StartLHHeartRateResponse startHeartResponse = (StartLHHeartRateResponse) response;
			// The tip text changes on any start reply, but only result 0 sets sIsHearting, starts
			// the animation and relabels the button.
			mHeartTips.setText(getResources().getString(R.string.heart_working));
			if (startHeartResponse.getResult() == 0) {
				HealthApplication.sIsHearting = true;
				startAnimation();
				mRecord.setText(getResources().getString(R.string.stop));
			}

		}
		if (response instanceof EndLHHeartRateResponse) {
			System.out.println("心率模已经关闭");
			EndLHHeartRateResponse endHeartResponse = (EndLHHeartRateResponse) response;
			// The tip is cleared on any end reply; state and button reset only on result 0.
			mHeartTips.setText("");
			if (endHeartResponse.getResult() == 0) {
				HealthApplication.sIsHearting = false;
				stopAnimation();
				mRecord.setText(getResources().getString(R.string.slide_to_start));
			}

		}
	}
}
