/*
 * Shows the same heart-rate strip layout as the activity with a touch-blocked horizontal list and
 * a self-reposting scroll loop, but its button only toggles the animation, with no device requests
 * or simulated data. onResume resets the offset and button state, and onStop removes the runnable
 * so the loop does not keep running once the fragment is no longer visible. mHandler moves the
 * strip, while the field named Handler posts and removes the runnable.
 */
package com.selbelia.armlet.pages.heart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseFragment;
import com.selbelia.armlet.ui.pager.HorizontalListView;

import roboguice.inject.InjectView;

public class HeartFragment extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.btn_start)
	private View mRecord;

	@InjectView(R.id.listview)
	private HorizontalListView horizontalListView;

	private ImageAdapter imageAdapter;

	// 开始了实时心率测量(按钮状态)
	private boolean start_record;

	// 定义 一次滑动的像素为10，图片显示宽度为屏幕宽度
	private int mCurrentX;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mCurrentX += 10;
				horizontalListView.scrollTo(mCurrentX);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * The runnable sends message 0 and reposts itself at once; mHandler turns each message into a
	 * 10-pixel scroll.
	 */
	private final Handler Handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
			Handler.postDelayed(runnable, 0);
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.f_heart;
	}

	@Override
	protected boolean shouldShowMonitoring() {
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The application context is enough here because the adapter only reads resources,
		// inflates rows and loads the image.
		imageAdapter = new ImageAdapter(getActivity()
				.getApplicationContext());
		horizontalListView.setAdapter(imageAdapter);

		// 拦截手动滑动
		horizontalListView.setOnTouchListener(new View.OnTouchListener() {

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
	}

	public void onResume() {
		super.onResume();
		// The offset is reset but the list is not scrolled back here; the first tick after
		// restarting scrolls to 10.
		mCurrentX = 0;
		//将状态照样设置为按钮为开始测量
		start_record = false;
	}

	private void startAnimation() {
		start_record = true;
		Handler.post(runnable);
	}

	private void stopAnimation() {
		start_record = false;
		Handler.removeCallbacks(runnable);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopAnimation();
	}

	/**
	 * Returns a fragment with no arguments set.
	 */
	public static HeartFragment newInstance(Bundle data) {
		HeartFragment fragment = new HeartFragment();
		return fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// start_record alone decides whether this tap starts or stops the scrolling.
			if (!start_record) {
				startAnimation();
			} else {
				stopAnimation();
			}
			break;
		}
	}

}
