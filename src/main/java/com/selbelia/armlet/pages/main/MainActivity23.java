/*
 * Runs the main screen of the app: a swipeable two-page pager, a popup menu, and a receiver for
 * Bluetooth LE broadcasts. onCreate builds the two page fragments and hands them to a pager
 * adapter; onResume registers the receiver and reapplies the chosen language, and onPause
 * unregisters it, so broadcasts are handled only while the screen is in the foreground. The nested
 * menu dialog turns each tapped view into an int menu code and passes it to onMenuItemClick, which
 * either scrolls the pager or starts another activity. The menu also lists up to three user names
 * read from local storage for the current account.
 */
package com.selbelia.armlet.pages.main;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserInfo;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.pages.activity.ActivityInfomation;
import com.selbelia.armlet.pages.activity.Test;
import com.selbelia.armlet.pages.family.FamilyMemberListActivity;
import com.selbelia.armlet.pages.heart.HeartActivity;
import com.selbelia.armlet.pages.heart.HeartFragment;
import com.selbelia.armlet.pages.history.PersonalFragment;
import com.selbelia.armlet.pages.monitor.MonitorFragment;
import com.selbelia.armlet.pages.setting.SettingActivity2;
import com.selbelia.armlet.pages.setting.pages.SettingAboutHelpActivity;
import com.selbelia.armlet.pages.setting.pages.SettingConnectActivity2;
import com.selbelia.armlet.pages.setting.pages.SettingFeedbackActivity;
import com.selbelia.armlet.pages.user.UserLoginActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.pager.EventCatchViewPager;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.HLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_main_22)
public class MainActivity23 extends BaseFragmentActivity implements OnFragmentInteractionListener {
	public static final String TAG = DebugUtil.makeTAG(MainActivity23.class);
	/**
	 * Fragment tag under which showDeviceList looks for an earlier device-list dialog to remove.
	 */
	private static final String KEY_DEVICE_LIST_DIALOG = "key_device_list_dialog";


	/**
	 * Request code for the system enable-Bluetooth prompt; onActivityResult matches on this value.
	 */
	private static final int ENABLE_BT = 1;

	/**
	 * Menu codes shared with MenuFragmentDialog; every one is positive, so the dialog's -1 means
	 * no item was chosen.
	 */
	private static final int BODY_TEMPERATURE = 1;
	private static final int HEART = 2;
	private static final int HISTORY = 3;
	private static final int CONNECTION = 4;
	private static final int SETTING = 5;
	private static final int ABOUT = 6;
	private static final int FEEDBACK = 7;
	private static final int USER = 8;

	/**
	 * Kept as a field because the receiver calls dismissScanningProgress on this same instance
	 * after it has been given to the pager.
	 */
	private MonitorFragment mMonitorFragment;
	private PersonalFragment mPersonalFragment;
	private HeartFragment mHeartFragment;
	@SuppressWarnings("deprecation")
	private FragmentStatePagerAdapter mAdapter;
	@InjectView(R.id.vp_container)
	private EventCatchViewPager mContainer;
	/**
	 * Registered in onResume and unregistered in onPause; the two calls must stay paired, since
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BleMsgReceiver mBleMsgReceiver = new BleMsgReceiver();

	/**
	 * The cast in onCreate requires the app's Application class to be HealthApplication, or it
	 * throws ClassCastException.
	 */
	private HealthApplication am;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMonitorFragment = MonitorFragment.newInstance(new Bundle());
		mPersonalFragment = PersonalFragment.newInstance();
		mHeartFragment = new HeartFragment();

		// Page 0 is the monitor fragment and page 1 the personal fragment; onMenuItemClick relies
		// on these two indices.
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instances rather than new ones, so the fields above point
				// to the same objects the pager shows.
				return position == 0 ? MainActivity23.this.mMonitorFragment
						: position == 1 ? MainActivity23.this.mPersonalFragment
						: null;
			}

			@Override
			public int getCount() {
				return 2;
			}
		};

		mContainer.setAdapter(mAdapter);

		Resources mResources = getResources();
		DisplayMetrics displayMetrics = mResources.getDisplayMetrics();

		DebugUtil.logd(TAG, "displayMetrics is: %s", displayMetrics);
		am = (HealthApplication)getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Listens for three actions on one receiver: device found, connection state change, and
		// response data; BleMsgReceiver branches on the action string.
		IntentFilter filter = new IntentFilter(
				"com.health.pages.main.BLE_DEVICE_FOUND");
		filter.addAction("com.health.pages.main.BLE_STATE_CHANGE_ACTION");
		filter.addAction("com.health.pages.main.BLE_GET_RESPONSE_DATA");

		registerReceiver(mBleMsgReceiver, filter);
		// Runs on every resume, so a language chosen in another screen takes effect when the user
		// comes back here.
		changeLanguage();
		DebugUtil.logi(TAG, "main resumed");
	}

	/**
	 * Maps the stored language code to a locale: 0 gives English, 1 Simplified Chinese, 2
	 * Traditional Chinese, and any other value plain Chinese; for example a stored 2 sets
	 * Locale.TRADITIONAL_CHINESE.
	 */
	private void changeLanguage() {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();

		switch (ConfigUtil.getCurrentLanguage()) {
			case 0:
				conf.locale = Locale.ENGLISH;
				break;
			case 1:
				conf.locale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 2:
				conf.locale = Locale.TRADITIONAL_CHINESE;
				break;
			default:
				conf.locale = Locale.CHINESE;
				break;
		}

		// Writes the locale back into the app resources, so strings loaded after this call use the
		// new language.
		res.updateConfiguration(conf, dm);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBleMsgReceiver);
		DebugUtil.logi(TAG, "移除数据接收广播");
	}

	@Override
	public void onFragmentInteraction(Bundle data) {

	}

	/**
	 * Shows the popup menu as a frameless translucent dialog fragment under the tag "dialog".
	 */
	public void showMenu() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// Removes any dialog already shown under the same tag in the same transaction, so repeated
		// calls never stack two menus.
		Fragment prev = fragmentManager.findFragmentByTag("dialog");
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		// Puts the transaction on the back stack, so the back key removes the menu and restores
		// the earlier state.
		fragmentTransaction.addToBackStack(null);
		MenuFragmentDialog menuFragmentDialog = MenuFragmentDialog
				.newInstance();
		menuFragmentDialog.setStyle(DialogFragment.STYLE_NO_FRAME,
				android.R.style.Theme_Translucent_NoTitleBar);
		menuFragmentDialog.show(fragmentTransaction, "dialog");
	}

	/**
	 * Handles a menu code from MenuFragmentDialog: codes 1 and 3 scroll the pager to page 0 or 1,
	 * the other known codes build an intent for another screen, and unknown codes do nothing; for
	 * example code 3 (HISTORY) moves to page 1 with a smooth scroll unless it is already showing.
	 */
	public void onMenuItemClick(int menuItem) {
		Intent intent = null;
		switch (menuItem) {
			case BODY_TEMPERATURE:
				// Skips setCurrentItem when the page is already showing, so tapping the current
				// page's item causes no scroll.
				if (mContainer.getCurrentItem() != 0) {
					mContainer.setCurrentItem(0, true);
				}
				break;
			case HEART:
				intent = new Intent(MainActivity23.this, HeartActivity.class);
				break;
			case HISTORY: {
				if (mContainer.getCurrentItem() != 1) {
					mContainer.setCurrentItem(1, true);
				}
				break;
			}
			case CONNECTION: {
				intent = new Intent(MainActivity23.this,
						SettingConnectActivity2.class);
				break;
			}
			case SETTING: {
				intent = new Intent(MainActivity23.this,
						SettingActivity2.class);
				break;
			}
			case ABOUT: {
				intent = new Intent(MainActivity23.this,
						SettingAboutHelpActivity.class);
				break;
			}
			case FEEDBACK: {
				intent = new Intent(MainActivity23.this,
						SettingFeedbackActivity.class);
				break;
			}
			case USER: {

				intent = new Intent(MainActivity23.this,
						LoginActivity.class);
				break;
			}
			default:
				intent = null;
				break;
		}

		// Only the codes that built an intent start an activity; the pager codes and unknown codes
		// leave intent null.
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Looks up any earlier device-list dialog by KEY_DEVICE_LIST_DIALOG and queues its removal in
	 * a transaction that is added to the back stack.
	 */
	private void showDeviceList(ArrayList<DeviceItemBean> mDevices) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment prev = fragmentManager
				.findFragmentByTag(KEY_DEVICE_LIST_DIALOG);
		if (prev != null) {
			fragmentTransaction.remove(prev);
		}
		fragmentTransaction.addToBackStack(null);
	}

	/**
	 * Runs on the main thread for each broadcast matched by the filter in onResume; it reads the
	 * device list or the connection state from the intent extras.
	 */
	private class BleMsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			if ("com.health.pages.main.BLE_DEVICE_FOUND".equals(intent.getAction())) {

				HLog.d(TAG, "Found some devices!!!!");

				ArrayList<DeviceItemBean> mDevices = intent
						.getParcelableArrayListExtra("KEY_BLE_DEVICES");
				showDeviceList(mDevices);

			} else if ("com.health.pages.main.BLE_STATE_CHANGE_ACTION".equals(intent
					.getAction())) {

				// The state arrives as a Serializable extra under "KEY_BLE_STATE"; states not
				// tested below are only logged.
				HealthApplication.State mState = (HealthApplication.State) intent
						.getSerializableExtra("KEY_BLE_STATE");

				HLog.d(TAG, "current state is:: " + mState);

				// CONNECTED, BLUETOOTH_OFF and IDLE all end the scanning progress in the monitor
				// fragment; BLUETOOTH_OFF also asks the user to turn Bluetooth on.
				if (mState == HealthApplication.State.CONNECTED) {
					mMonitorFragment
							.dismissScanningProgress();
				} else if (mState == HealthApplication.State.BLUETOOTH_OFF) {

					// 请求允许手机蓝牙
					Intent enableBtIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// Uses ENABLE_BT as the request code, so the reply comes back to
					// onActivityResult.
					MainActivity23.this.startActivityForResult(
							enableBtIntent, ENABLE_BT);

					mMonitorFragment
							.dismissScanningProgress();
				} else if (mState == HealthApplication.State.IDLE) {
					mMonitorFragment
							.dismissScanningProgress();

				}
			} else if ("com.health.pages.main.BLE_GET_RESPONSE_DATA".equals(intent
					.getAction())) {

				// 这里是响应命令的数据

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reply to the enable-Bluetooth prompt is consumed here whatever its result; any other
		// request code goes to the superclass.
		switch (requestCode) {
			case ENABLE_BT:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Popup menu whose views are injected from pop_menus; most items report back to the hosting
	 * activity, while the activity, test, family and user-login items start their screens directly
	 * and close the menu.
	 */
	public static class MenuFragmentDialog extends RoboDialogFragment {

		@InjectView(R.id.textView)
		private View mBody;
		@InjectView(R.id.textView2)
		private View mHeart;
		@InjectView(R.id.textView3)
		private View mHistory;
		@InjectView(R.id.textView4)
		private View mConnect;
		@InjectView(R.id.textView5)
		private View mSetting;
		@InjectView(R.id.textView6)
		private View mAbout;
		@InjectView(R.id.textView7)
		private View mFeedback;
		@InjectView(R.id.textView8)
		private View mActivity;
		@InjectView(R.id.textView9)
		private View mTest;
		@InjectView(R.id.container)
		private View mContainer;
		@InjectView(R.id.tofamily)
		private View tofamily;

		/**
		 * Local storage used in onViewCreated to load the users of the current account.
		 */
		@Inject
		private LHLocalStorageBase mLhLocalStorageBase;

		@InjectView(R.id.tv_pop_user_selected)
		private TextView mTvUserSelected;
		@InjectView(R.id.tv_pop_user_2)
		private TextView mTvUser2;
		@InjectView(R.id.tv_pop_user_3)
		private TextView mTvUser3;
		@InjectView(R.id.tv_pop_user_more)
		private TextView mTvUserMore;

		@InjectView(R.id.llyt_user_login_info)
		private ViewGroup mVgUserLoginInfo;

		static MenuFragmentDialog newInstance() {
			return new MenuFragmentDialog();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		                         Bundle savedInstanceState) {
			// Inflates the menu layout without attaching it; the injected views are filled only
			// after this, so they are used first in onViewCreated.
			return inflater.inflate(R.layout.pop_menus, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The menu items that map to a code share mOnClickListener, and mContainer uses it
			// too; a tap on the container yields no code, so it only closes the menu.
			mContainer.setOnClickListener(mOnClickListener);
			mBody.setOnClickListener(mOnClickListener);
			mHeart.setOnClickListener(mOnClickListener);
			mHistory.setOnClickListener(mOnClickListener);
			mConnect.setOnClickListener(mOnClickListener);
			mSetting.setOnClickListener(mOnClickListener);
			mAbout.setOnClickListener(mOnClickListener);
			mFeedback.setOnClickListener(mOnClickListener);
			mActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MenuFragmentDialog.this.getActivity(), ActivityInfomation.class);
					startActivity(intent);
					dismiss();
				}
			});
			mTest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MenuFragmentDialog.this.getActivity(), Test.class);
					startActivity(intent);
					dismiss();
				}
			});
			tofamily.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MenuFragmentDialog.this.getActivity(), FamilyMemberListActivity.class);
					startActivity(intent);
					dismiss();
				}
			});
			mVgUserLoginInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(MenuFragmentDialog.this.getActivity(), UserLoginActivity.class);
					startActivity(intent);
					dismiss();
				}
			});

			// With no current user the menu shows the R.string.baby text alone and hides the other
			// user rows, returning before the storage lookup.
			if(null==HealthApplication.sCurrentUser) {
				mTvUserSelected.setText(getResources().getString(R.string.baby));
				mTvUser2.setVisibility(View.GONE);
				mTvUser3.setVisibility(View.GONE);
				mTvUserMore.setVisibility(View.GONE);
				return;
			}

			mTvUserSelected.setText(HealthApplication.sCurrentUser.getUserName());

			// Loads all users stored for the current account, then drops the default user before
			// filling the rows.
			List<LHACUserInfo> listUser = mLhLocalStorageBase.getUserInfoByAccountId(HealthApplication.sCurrentAccount.getAccountId());
			// the default user is not listed in the menu
			for(int i = 0; i< listUser.size(); i++) {
				// Removes only the first entry whose id matches the default user id and stops,
				// since the indices shift after a removal.
				if(listUser.get(i).getUserId().equals(ConfigUtil.getDefaultUserId())) {
					listUser.remove(i);
					break;
				}
			}

			// With more than three users left, the first three names fill the rows and the "more"
			// row appears; for example five users show list items 0, 1 and 2 plus "more".
			if(listUser.size() > 3) {
				mTvUserMore.setVisibility(View.VISIBLE);

				mTvUser3.setVisibility(View.VISIBLE);
				LHACUserInfo user3 = listUser.get(2);
				mTvUser3.setText(user3.getUserName());

				LHACUserInfo user2 = listUser.get(1);
				mTvUser2.setVisibility(View.VISIBLE);
				mTvUser2.setText(user2.getUserName());

				LHACUserInfo user1 = listUser.get(0);
				mTvUserSelected.setVisibility(View.VISIBLE);
				mTvUserSelected.setText(user1.getUserName());
			} else if(listUser.size() == 3) {
				mTvUserMore.setVisibility(View.GONE);

				mTvUser3.setVisibility(View.VISIBLE);
				LHACUserInfo user3 = listUser.get(2);
				mTvUser3.setText(user3.getUserName());

				LHACUserInfo user2 = listUser.get(1);
				mTvUser2.setVisibility(View.VISIBLE);
				mTvUser2.setText(user2.getUserName());

				LHACUserInfo user1 = listUser.get(0);
				mTvUserSelected.setVisibility(View.VISIBLE);
				mTvUserSelected.setText(user1.getUserName());

			} else if(listUser.size() == 2){
				mTvUserMore.setVisibility(View.GONE);

				LHACUserInfo user2 = listUser.get(1);
				mTvUser2.setVisibility(View.VISIBLE);
				mTvUser2.setText(user2.getUserName());

				LHACUserInfo user1 = listUser.get(0);
				mTvUserSelected.setVisibility(View.VISIBLE);
				mTvUserSelected.setText(user1.getUserName());
			} else if(listUser.size() == 1){
				LHACUserInfo user = listUser.get(0);
				mTvUserSelected.setVisibility(View.VISIBLE);
				mTvUserSelected.setText(user.getUserName());

				mTvUser2.setVisibility(View.GONE);
				mTvUser3.setVisibility(View.GONE);
				mTvUserMore.setVisibility(View.GONE);
			} else {
				mTvUserSelected.setText(getResources().getString(R.string.baby));
				mTvUserSelected.setVisibility(View.VISIBLE);
				mTvUser2.setVisibility(View.GONE);
				mTvUser3.setVisibility(View.GONE);
				mTvUserMore.setVisibility(View.GONE);
			}
		}


		/**
		 * The hosting activity must be MainActivity23; otherwise the cast below throws
		 * ClassCastException.
		 */
		private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MainActivity23 act = (MainActivity23) getActivity();
				// Starts at -1 so a view that matches no menu item sends no code to the activity.
				int menuItem = -1;
				if (view == mBody) {
					menuItem = BODY_TEMPERATURE;
				} else if (view == mHeart) {
					menuItem = HEART;
				} else if (view == mHistory) {
					menuItem = HISTORY;
				} else if (view == mConnect) {
					menuItem = CONNECTION;
				} else if (view == mSetting) {
					menuItem = SETTING;
				} else if (view == mAbout) {
					menuItem = ABOUT;
				} else if (view == mFeedback) {
					menuItem = FEEDBACK;
				}

				// All menu codes are positive, so this test passes only when a view matched.
				if (menuItem > 0) {
					act.onMenuItemClick(menuItem);
				}

				// Closes the menu on every tap, including taps that matched no item.
				dismiss();
			}

		};
	}
}
