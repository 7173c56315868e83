/*
 * Main screen for a Bluetooth armband that measures temperature and heart rate, shows live
 * readings, records sessions to a local database and draws a scrolling temperature chart.
 * Connection events from ArmletDriver arrive in onEventMainThread and become numbered mHandler
 * messages, which switch the screen between searching, linking, linked and idle layouts and track
 * the state in mState. Device replies reach onBleResponse. While mBegin is set (from start of
 * recording until stop_record), each temperature is saved, checked against the alarm threshold and
 * queued in mRecordData. The self-rescheduling runnable replays that queue into the chart every
 * three seconds. Family members are fetched over the network and their avatars are downloaded one
 * after another on worker threads, with imageGeneration discarding results from an older list.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.request.EndLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.request.StartLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.response.EndLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetStateInfoHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.StartLHHeartRateResponse;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.NewAlarmDialog;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.WaveData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriverEvent;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.UserInfoActivity;
import com.selbelia.armlet.users.usernet.GetUserModel;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ArmletUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to the driver as its first parameter in checkBluetooth; SCAN_PERIOD (30 000 ms) is
     * passed as the second, and the 30-second countdown in ScanTime uses the same span.
     */
    public static final String DATA_SERVICE_UUID = "0000FF12-0000-1000-8000-00805f9b34fb";
    public static final int SCAN_PERIOD = 30 * 1000;


    /**
     * Replaced by a new instance each time handler case 9 or case 10 shows a prompt, so only the
     * latest dialog is held here.
     */
    private ArmletTipDialog armletTipDialog;
    private NewAlarmDialog mAlarmDialog;

    private WebView webView;
    private ImageView loading_img;

    /**
     * The lowercase rows and the capitalised User1–User5 rows below are two copies of the member
     * list; initUserInfo and the avatar messages fill both with the same names and pictures, and
     * only the capitalised rows have onClick cases that select a member.
     */
    private LinearLayout user1;
    private LinearLayout user2;
    private LinearLayout user3;
    private LinearLayout user4;
    private LinearLayout user5;
    private LinearLayout useradd;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView name4;
    private TextView name5;
    private ImageView avatar_info_1;
    private ImageView avatar_info_2;
    private ImageView avatar_info_3;
    private ImageView avatar_info_4;
    private ImageView avatar_info_5;

    private LinearLayout Userline;
    private LinearLayout User1;
    private LinearLayout User2;
    private LinearLayout User3;
    private LinearLayout User4;
    private LinearLayout User5;
    private LinearLayout Useradd;
    private TextView Name1;
    private TextView Name2;
    private TextView Name3;
    private TextView Name4;
    private TextView Name5;
    private ImageView Avatar_info_1;
    private ImageView Avatar_info_2;
    private ImageView Avatar_info_3;
    private ImageView Avatar_info_4;
    private ImageView Avatar_info_5;

    /**
     * The wave view and both axis views are removed from and re-added to their containers on every
     * chart tick in runnable.
     */
    private PlayWaveView2 waveview;
    private LinearLayout numberline;
    private LinearLayout layout;
    private LineView lineview;
    private LineView2 lineview2;

    private LinearLayout view;
    private HorizontalScrollView horizontal;
    private RelativeLayout main_line;
    private TextView blestate;
    private ImageView center_btn;
    private LinearLayout connect_line;
    private ImageView switchicon;

    private HealthApplication mApplication;
    private RelativeLayout baseinfo;
    private RelativeLayout center_view;
    private ScrollView scroll;

    private Timer mTimer;
    private MyTimerTask mTimerTask;

    /**
     * Slide-down (tAnim) and slide-up (tAnim2) animations for the member list, built in initUI's
     * pre-draw listener from mHeight; they are null until the first layout pass has run.
     */
    private TranslateAnimation tAnim;
    private TranslateAnimation tAnim2;
    private LinearLayout userline;
    /**
     * Measured height of baseinfo, taken once before the first draw; it is the distance the member
     * list slides.
     */
    private int mHeight = 0;
    /**
     * True while the member list is slid open; the header toggles it, and starting a recording,
     * tapping the main area, picking a member or tapping add all close it.
     */
    private boolean ismemberlistsee = false;

    private TextView w_measure_body_text_int_val_dot;
    private TextView w_measure_body_text_float_val;
    private TextView w_measure_body_text_img_icon;
    private RelativeLayout tips_rela;

    private ImageView heart2x;
    private ImageView clock2x;
    private LinearLayout userinfo_line;
    private RelativeLayout eventline;
    private TextView record_time;

    /**
     * mState gates MyTimerTask and updateTemperature, which do nothing unless the state is LINKED;
     * handler cases 0, 1, 2, 3, 11 and 12 set it.
     */
    public enum BleState {
        NONE,//未连接
        SEARCHING,//搜索设备中
        LINKING,//已经搜索到一些设备
        LINKED;//选中某设备，进入连接状态
    }

    private BleState mState;

    /**
     * Frames of the blinking centre button during recording: bitmapRunnable alternates
     * Green/Green2 normally and Red/Red2 while needAlarm is set.
     */
    public enum BitmapState {
        Green,
        Green2,
        Red,
        Red2
    }

    private BitmapState bitmapState;
    private ImageView menu;
    private TextView username;
    private ImageView avatar_info;

    /**
     * Last temperature written to the database, in the device's raw units (updateTemperature
     * divides by 100 for display); stop_record resets it to 0 so the first sample of the next
     * session always differs and gets saved.
     */
    private int lastTemp;


    /**
     * The three status texts shown in turn by message 8 while a heart-rate measurement runs;
     * heartStateIndex cycles 0, 1, 2.
     */
    private List<String> heartstate = new ArrayList<String>();
    private ImageView event1;
    private ImageView event2;
    private ImageView event3;
    private ImageView event4;
    private ImageView event5;
    private RelativeLayout heartLayout;
    private int heartStateIndex = 0;
    private TextView heartnum;
    private int heartimage = 0;
    /**
     * Heart-rate samples of at most 200 collected during one measurement; cleared when a start
     * succeeds and scanned by message 5 for the first non-zero value.
     */
    private List<Integer> heartValue = new ArrayList<Integer>();
    private TextView heartState;


    private TextView today;
    private ImageView userarrow;

    /**
     * Set by the add-member button so that, when the slide-up animation ends, the user-info screen
     * opens with "new" set to true.
     */
    private boolean mDownJump = false;
    // 记录消息接收中间数据
    private WaveData mDataCollector = new WaveData();
    // 记录架构数据
    private WaveData mRecordData = new WaveData();
    /**
     * Samples already played into the chart; getMinAndMax reads its newest 25 entries to size the
     * vertical axis.
     */
    private WaveData mShowData = new WaveData();
    // 绘图值
    private int mMaxValue;
    private int mMinValue;

    /**
     * Alarm outputs used by checkOpenDialog; the notification manager also posts the disconnect
     * notice.
     */
    private Vibrator vib;
    private MediaPlayer mediaPlayer;
    private NotificationManager mNotificationManager;

    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    private long startConnectTime = 0;

    // 记录开始记录体温时间戳
    private long startRecordTime = 0;
    private boolean startConnect = false;
    /**
     * Time of the latest temperature reply, updated on every GetLHTemperatureResponse.
     */
    private long lastTime = 0;

    /**
     * True from the start of recording (message 10) until stop_record; it gates saving to the
     * database, the chart, alarms, the event buttons and switching members.
     */
    private boolean mBegin = false;

    /**
     * Elapsed recording seconds, incremented on the Timer thread by MyTimerTask and shown by
     * message 6 through timeFormat.
     */
    private int current_second = 0;

    /**
     * Set by checkForAlarm when the reading is at or above the threshold with alarms on; it
     * selects the red blink frames and the red reading colour.
     */
    private boolean needAlarm = false;

    /**
     * Index in userImageUri of the next avatar to download; imageRun advances it inside the
     * bitmapList lock, so by the time message 100 arrives it holds the 1-based position of the
     * image just fetched.
     */
    private int currentImage = 0;
    /**
     * Bumped for each new user list; downloads started for an older list are dropped.
     */
    private int imageGeneration = 0;

    /**
     * Avatar addresses in the same order as userlist, appended by initUserInfo and cleared on each
     * new list.
     */
    private List<String> userImageUri = new ArrayList<String>();
    /**
     * Time the last alarm dialog opened; checkOpenDialog opens at most one per 60 seconds.
     */
    private long lastArmletTime = 0;
    /**
     * Set by the first temperature reply of a connection; message 10 ignores start/stop requests
     * until it is true, and stop_record clears it.
     */
    private boolean response_data = false;

    /**
     * Countdown seconds shown while searching or linking. Cases 0, 1 and 11 reset it to 30 and
     * restart scanRunnale, which reposts itself every second until case 2, 3 or 12 removes it.
     */
    private int ScanTime = 30;
    private Runnable scanRunnale = new Runnable() {
        @Override
        public void run() {
            if (mState == BleState.SEARCHING) {
                record_time.setVisibility(View.VISIBLE);
                record_time.setText(getResources().getString(R.string.armletsearchble) + "(" + ScanTime + "s" + ")");
            }
            if (mState == BleState.LINKING) {
                record_time.setVisibility(View.VISIBLE);
                record_time.setText(getResources().getString(R.string.armletconnectble) + "(" + ScanTime + "s" + ")");

            }
            ScanTime--;
            mHandlerTest.postDelayed(scanRunnale, 1000);
        }
    };

    /**
     * Id of the selected family member, static so getUserID can expose it. The value 0 means none
     * chosen yet, in which case initUserInfo and avatar message 100 adopt the first member;
     * onCreate resets it to 0.
     */
    private static int mUserId = 0;

    /**
     * Drives the whole screen on the main thread: each message number switches the layout to one
     * state (0 searching, 1 linking, 2 linked, 3 idle or timed out, 11 Bluetooth on, 12 Bluetooth
     * off) or handles a single event (heart result, timer tick, blink frame, disconnect,
     * start/stop, avatar). The work is done after the default dispatch in dispatchMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0://开始搜索设备
                    // Searching: restart the countdown, blank the reading, stop the blink, show
                    // the loading web page and hide the event buttons.
                    ScanTime = 30;
                    mState = BleState.SEARCHING;
                    mHandlerTest.removeCallbacks(scanRunnale);
                    mHandlerTest.post(scanRunnale);
                    tips_rela.setVisibility(View.INVISIBLE);
                    eventline.setVisibility(View.INVISIBLE);
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    blestate.setText(getString(R.string.cancleconnect));
                    mHandlerTest.removeCallbacks(bitmapRunnable);
                    Bitmap bitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x);
                    center_btn.setImageBitmap(bitmap0);
                    connect_line.setVisibility(View.GONE);
                    switchicon.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    loading_img.setVisibility(View.GONE);
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    event1.setVisibility(View.INVISIBLE);
                    event2.setVisibility(View.INVISIBLE);
                    event3.setVisibility(View.INVISIBLE);
                    event4.setVisibility(View.INVISIBLE);

                    break;
                case 1://开始连接设备
                    // Linking looks like searching, and also records when the connection attempt
                    // began.
                    ScanTime = 30;
                    mState = BleState.LINKING;
                    mHandlerTest.removeCallbacks(scanRunnale);
                    mHandlerTest.post(scanRunnale);
                    startConnectTime = System.currentTimeMillis();
                    tips_rela.setVisibility(View.INVISIBLE);
                    eventline.setVisibility(View.INVISIBLE);
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    blestate.setText(getString(R.string.cancleconnect));
                    Bitmap bitmapLinking = BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x);
                    center_btn.setImageBitmap(bitmapLinking);
                    mHandlerTest.removeCallbacks(bitmapRunnable);
                    connect_line.setVisibility(View.GONE);
                    switchicon.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    loading_img.setVisibility(View.GONE);
                    event1.setVisibility(View.INVISIBLE);
                    event2.setVisibility(View.INVISIBLE);
                    event3.setVisibility(View.INVISIBLE);
                    event4.setVisibility(View.INVISIBLE);

                    break;
                case 2://已经连接上设备
                    // Connected: stop the countdown and label the button according to whether a
                    // recording is already running, so a reconnect during a session shows the stop
                    // text.
                    mHandlerTest.removeCallbacks(scanRunnale);
                    startConnect = false;
                    tips_rela.setVisibility(View.VISIBLE);
                    eventline.setVisibility(View.VISIBLE);
                    if (!mBegin) {
                        blestate.setText(getString(R.string.armletstart));
                    } else {
                        blestate.setText(getString(R.string.armletover));
                    }

                    Bitmap bitmapLinked = BitmapFactory.decodeResource(getResources(), R.drawable.center_green);
                    center_btn.setImageBitmap(bitmapLinked);
                    mState = BleState.LINKED;
                    bitmapState = BitmapState.Green;
                    webView.setVisibility(View.GONE);
                    connect_line.setVisibility(View.VISIBLE);
                    switchicon.setVisibility(View.VISIBLE);
                    loading_img.setVisibility(View.GONE);
                    record_time.setVisibility(View.INVISIBLE);
                    event1.setVisibility(View.INVISIBLE);
                    event2.setVisibility(View.INVISIBLE);
                    event3.setVisibility(View.INVISIBLE);
                    event4.setVisibility(View.INVISIBLE);

                    break;
                case 3://没有发现设备
                    // No device found, or a reset after recording ends: back to NONE with the
                    // timeout text and the static loading image instead of the web animation.
                    mHandlerTest.removeCallbacks(scanRunnale);
                    tips_rela.setVisibility(View.INVISIBLE);
                    eventline.setVisibility(View.INVISIBLE);
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    blestate.setText(getString(R.string.connect_device));
                    record_time.setVisibility(View.VISIBLE);
                    record_time.setText(getResources().getString(R.string.connecttimeout));
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x);
                    center_btn.setImageBitmap(bitmap);
                    mState = BleState.NONE;
                    webView.setVisibility(View.GONE);
                    connect_line.setVisibility(View.GONE);
                    switchicon.setVisibility(View.INVISIBLE);
                    loading_img.setVisibility(View.VISIBLE);
                    event1.setVisibility(View.INVISIBLE);
                    event2.setVisibility(View.INVISIBLE);
                    event3.setVisibility(View.INVISIBLE);
                    event4.setVisibility(View.INVISIBLE);

                   break;
                case 4:
                    heartLayout.setVisibility(View.VISIBLE);
                    heart2x.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    // Picks the first positive sample. For example, heartValue [0, 0, 78, 80]
                    // shows 78, and a list with no positive value shows the failure text. Either
                    // result is cleared again after 3 seconds.
                    boolean find = false;
                    //一次结束心率，有多次饶动，取出非0数值，展示到页面上
                    heart2x.setBackgroundResource(R.drawable.main_heart2x);
                    for (int i = 0; i < heartValue.size(); i++) {
                        int rate = heartValue.get(i);
                        if (rate > 0) {
                            find = true;
                            heartnum.setText(String.valueOf(rate));
                            heartLayout.setVisibility(View.VISIBLE);
                            heart2x.setVisibility(View.INVISIBLE);
                            heartState.setVisibility(View.VISIBLE);
                            heartState.setText(getString(R.string.armletheartstate4));
                            break;
                        }
                    }
                    if (!find) {
                        heartLayout.setVisibility(View.INVISIBLE);
                        heart2x.setVisibility(View.VISIBLE);
                        heartState.setVisibility(View.VISIBLE);
                        heartState.setText(getString(R.string.armletheartstate5));
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            heartLayout.setVisibility(View.INVISIBLE);
                            heart2x.setVisibility(View.VISIBLE);
                            heartState.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);

                    break;
                case 6:
                    record_time.setVisibility(View.VISIBLE);
                    // For example, current_second 3725 shows as "01:02:05".
                    record_time.setText(getResources().getString(R.string.recording) + " " + timeFormat(current_second));
                    break;
                case 7:
                    // Blink frame decoded by bitmapRunnable and handed over as msg.obj.
                    Bitmap bitmapFrame = (Bitmap) msg.obj;
                    center_btn.setImageBitmap(bitmapFrame);
                    break;
                case 8:
                    heartState.setVisibility(View.VISIBLE);
                    heartState.setText(heartstate.get(heartStateIndex));
                    // heartimage goes up by one every 500 ms in heartStateRun, so its parity swaps
                    // the two heart images on each tick.
                    if (heartimage % 2 == 0) {
                        heart2x.setBackgroundResource(R.drawable.heartrate2);
                    } else {
                        heart2x.setBackgroundResource(R.drawable.main_heart2x);
                    }

                    break;
                case 9://设备断开
                    // Disconnect: stop the session timer, the blink and the chart, close the
                    // driver, then ask the user. Both dialog buttons close the record with the
                    // current time and reset the recording fields through message 3; confirming
                    // also opens the history list.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    mHandlerTest.removeCallbacks(bitmapRunnable);
                    center_btn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x));
                    record_time.setText(getResources().getString(R.string.device_disconnect2));
                    mHandlerTest.removeCallbacks(runnable);
                    ArmletDriver.getInstance().driverClose();
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    armletTipDialog = new ArmletTipDialog(mContext, R.style.Style_Center_Dialog);
                    armletTipDialog.show();
                    armletTipDialog.setHead(getResources().getString(R.string.device_disconnect));
                    armletTipDialog.setCancleView(getResources().getString(R.string.cancle));
                    armletTipDialog.setSureView(getResources().getString(R.string.tocheck));
                    armletTipDialog.setContent(getResources().getString(R.string.save_record_data));
                    armletTipDialog.setConfireListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArmletTableDataUtil.modifyRecord2(ArmletUserActivity.this, startRecordTime, System.currentTimeMillis());
                            mHandler.sendEmptyMessage(3);
                            mBegin = false;
                            response_data = false;
                            first = false;
                            event2_last_time = 0;
                            mDataCollector.clearData();
                            mRecordData.clearData();
                            startRecordTime = 0;
                            current_second = 0;
                            blestate.setText(getString(R.string.connect_device));
                            record_time.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(ArmletUserActivity.this, ArmletHistoryListActivity.class);
                            startActivity(intent);
                        }
                    });

                    armletTipDialog.setCancleListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArmletTableDataUtil.modifyRecord2(ArmletUserActivity.this, startRecordTime, System.currentTimeMillis());
                            mHandler.sendEmptyMessage(3);
                            mBegin = false;
                            response_data = false;
                            first = false;
                            event2_last_time = 0;
                            mDataCollector.clearData();
                            mRecordData.clearData();
                            startRecordTime = 0;
                            current_second = 0;
                            blestate.setText(getString(R.string.connect_device));
                            record_time.setVisibility(View.INVISIBLE);
                        }
                    });
                    break;
                case 10://开始或结束记录
                    // Start/stop toggle, ignored until a temperature has been received. Starting
                    // closes the member list, stamps startRecordTime and schedules a fresh Timer,
                    // because a cancelled java.util.Timer cannot take new tasks. Stopping needs a
                    // confirmation that closes the record before stop_record clears its start
                    // time.
                    if (response_data) {
                        if (!mBegin) {
                            if (ismemberlistsee) {
                                userline.startAnimation(tAnim2);
                                ismemberlistsee = false;
                                userarrow.setBackgroundResource(R.drawable.userdown);
                            }
                            mBegin = true;
                            ArmletDriver.getInstance().setmIsBegin(true);
                            startRecordTime = System.currentTimeMillis();
                            mTimer = new Timer(true);
                            mTimerTask = new MyTimerTask();
                            mTimer.schedule(mTimerTask, 0, 1000);
                            blestate.setText(getString(R.string.armletover));
                            event1.setVisibility(View.VISIBLE);
                            event2.setVisibility(View.VISIBLE);
                            event3.setVisibility(View.VISIBLE);
                            event4.setVisibility(View.VISIBLE);
                            mHandlerTest.postDelayed(bitmapRunnable, 500);
                        } else {
                            armletTipDialog = new ArmletTipDialog(mContext, R.style.Style_Center_Dialog);
                            armletTipDialog.show();
                            armletTipDialog.setContent(getResources().getString(R.string.armletendrecord));
                            armletTipDialog.setConfireListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ArmletTableDataUtil.modifyRecord2(ArmletUserActivity.this, startRecordTime, System.currentTimeMillis());
                                    stop_record();
                                    ArmletDriver.getInstance().setmIsBegin(false);
                                    Intent intent = new Intent(ArmletUserActivity.this, ArmletHistoryListActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    break;
                case 11://已经打开蓝牙
                    // Bluetooth was switched on, so the screen shows the linking countdown again.
                    ScanTime = 30;
                    mState = BleState.LINKING;
                    mHandlerTest.removeCallbacks(scanRunnale);
                    mHandlerTest.post(scanRunnale);
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    blestate.setText(getString(R.string.cancleconnect));
                    center_btn.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x));

                    break;
                case 12://未开启蓝牙
                    // Bluetooth is off: stop the countdown and blink, drop to NONE and show the
                    // prompt to turn Bluetooth on.
                    mHandlerTest.removeCallbacks(scanRunnale);
                    mHandlerTest.removeCallbacks(bitmapRunnable);
                    tips_rela.setVisibility(View.INVISIBLE);
                    eventline.setVisibility(View.INVISIBLE);
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#a5adb7"));
                    w_measure_body_text_int_val_dot.setText("--.");
                    w_measure_body_text_float_val.setText("-");
                    blestate.setText(getString(R.string.connect_device));
                    record_time.setVisibility(View.VISIBLE);
                    record_time.setText(getResources().getString(R.string.openble));
                    Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.main_centerbtn2x);
                    center_btn.setImageBitmap(bitmap1);
                    mState = BleState.NONE;
                    webView.setVisibility(View.GONE);
                    connect_line.setVisibility(View.GONE);
                    switchicon.setVisibility(View.VISIBLE);
                    loading_img.setVisibility(View.VISIBLE);

                    break;
                case 100:
                    // arg1 carries the list generation the download started with; an image from a
                    // list that getUserList has since replaced is dropped.
                    if (msg.arg1 != imageGeneration) {
                        break;
                    }
                    Bitmap mbit = (Bitmap) msg.obj;
                    if (currentImage <= userlist.size()) {
                        switch (currentImage) {
                            case 1:
                                // The header avatar takes the image only when this member is the
                                // selected one, or for the first member when no member is selected
                                // yet.
                                if (mUserId == 0 ||mUserId ==userlist.get(0).getUserId()){
                                    avatar_info.setImageBitmap(mbit);
                                }
                                avatar_info_1.setImageBitmap(mbit);
                                Avatar_info_1.setImageBitmap(mbit);
                                break;
                            case 2:
                                if (mUserId == userlist.get(1).getUserId()){
                                    avatar_info.setImageBitmap(mbit);
                                }
                                Avatar_info_2.setImageBitmap(mbit);
                                avatar_info_2.setImageBitmap(mbit);
                                break;
                            case 3:
                                if (mUserId ==userlist.get(2).getUserId()){
                                    avatar_info.setImageBitmap(mbit);
                                }
                                Avatar_info_3.setImageBitmap(mbit);
                                avatar_info_3.setImageBitmap(mbit);
                                break;
                            case 4:
                                if (mUserId ==userlist.get(3).getUserId()){
                                    avatar_info.setImageBitmap(mbit);
                                }
                                Avatar_info_4.setImageBitmap(mbit);
                                avatar_info_4.setImageBitmap(mbit);
                                break;
                            case 5:
                                if (mUserId ==userlist.get(4).getUserId()){
                                    avatar_info.setImageBitmap(mbit);
                                }
                                avatar_info_5.setImageBitmap(mbit);
                                Avatar_info_5.setImageBitmap(mbit);
                                break;
                        }
                        // Downloads run one at a time: each result starts the next thread until
                        // every address has been tried, so images arrive in list order.
                        if (currentImage < userImageUri.size()) {
                            new Thread(imageRun).start();
                        }
                    }


                    break;
                default:
                    break;
            }
        }
    };
    private long last_draw_time = 0;
    private int last_pass_second = 0;

    /**
     * Builds mm:ss, or hh:mm:ss once an hour is reached, zero-padding each field to two digits.
     * For example, 125 gives "02:05" and 3725 gives min 62, so "01:02:05".
     */
    private String timeFormat(int second) {
        String time = "";

        int min = second / 60;
        int sec = second % 60;

        if (min >= 60) {
            if (min / 60 >= 10) {
                time += min / 60 + ":";
            } else {
                time += "0" + min / 60 + ":";
            }
            if (min % 60 >= 10) {
                time += min % 60 + ":";
            } else {
                time += "0" + min % 60 + ":";
            }
        } else {
            if (min < 10) {
                time += "0" + min + ":";
            } else {
                time += min + ":";
            }
        }
        if (sec < 10) {
            time += "0" + sec;
        } else {
            time += sec;
        }
        return time;
    }

    /**
     * Main-thread handler for the countdown, chart, blink and heart runnables; onDestroy clears
     * everything queued on it.
     */
    private Handler mHandlerTest = new Handler();

    /**
     * Pixel width of one chart sample (rounded from waveview.getData_len); multiplied by the
     * sample count to scroll the chart to its newest point.
     */
    private int len = 0;

    /**
     * One chart tick. It takes the next recorded sample, or repeats the last one once the queue is
     * used up, and rescales the axis from the newest 25 shown samples. It then redraws the wave
     * and both axes and reschedules itself about three seconds later. onBleResponse posts it after
     * adding a sample, so the queue is not empty on the first run.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int data;
            if (current_data >= mRecordData.dataSize()) {
                data = mRecordData.getCurrentData(mRecordData.dataSize() - 1);
            } else {
                data = mRecordData.getCurrentData(current_data);
                current_data++;
            }

            mShowData.addData(data);
            int[] test = new int[2];
            test = getMinAndMax();
            // Worked case with a small spread: min 365 and max 372 (spread 7, 30 or less) give
            // mMinValue 355 and mMaxValue 395, so there are four grid rows of 10.
            mMinValue = (test[0] / 10) * 10 - 5;
            // Worked case with a wide spread: min 340 and max 380 give mMinValue 335 and mMaxValue
            // 380 + 15 = 395.
            if (test[1] - test[0] > 30) {
                if ((test[1] / 10) == 0) mMaxValue = ((test[1] / 10) * 10) + 5;
                else
                    mMaxValue = ((test[1] / 10) * 10) + 15;
            } else mMaxValue = mMinValue + 40;

            // The inner span must split into three equal parts. In the wide case, mod1 = 390 − 340
            // = 50, not a multiple of 3, so mod2 = (16 + 10) / 10 × 10 = 20 and mMinValue = 390 −
            // 60 − 5 = 325, giving an inner span of 60 and seven grid rows.
            int mod1 = (mMaxValue - 5) - (mMinValue + 5);
            if (mod1 % 3 != 0) {
                int mod2 = ((mod1 / 3) + 10) / 10 * 10;
                mMinValue = (mMaxValue - 5) - (mod2 * 3) - 5;
            }

            mDataCollector.addData(data);

            // The wave view is detached and re-added so that it lays out again with the new data
            // and bounds.
            if (view.getChildCount() != 0) view.removeView(waveview);

            waveview.setGridYnum((mMaxValue - mMinValue) / 10);
            waveview.setData(mDataCollector, mMaxValue, mMinValue, startRecordTime, new PlayWaveView2.CallBack() {
                @Override
                public void success() {
                }
            });
            view.addView(waveview);

            horizontal.smoothScrollTo(len * mDataCollector.dataSize(), 0);

            System.out.println("图像更新时间 = " + new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis()));

            // LineView takes its bounds as (min, max) while LineView2 takes (max, min); the two
            // calls below depend on that order.
            if (numberline.getChildCount() != 0) numberline.removeView(lineview);
            numberline.addView(lineview);
            lineview.setGridYnum((mMaxValue - mMinValue) / 10);
            lineview.setdata(mMinValue, mMaxValue);

            if (layout.getChildCount() != 0) layout.removeView(lineview2);

            lineview2.setGridYnum((mMaxValue - mMinValue) / 10);
            lineview2.setdata(mMaxValue, mMinValue);
            layout.addView(lineview2);

            //波形步长判断
            if (last_draw_time == 0) {
                mHandlerTest.postDelayed(runnable, 1000 * 3);
            } else {
                int now_second = Integer.parseInt((new SimpleDateFormat("mm:ss").format(System.currentTimeMillis())).split(":")[1]);
                int last_second = Integer.parseInt((new SimpleDateFormat("mm:ss").format(last_draw_time)).split(":")[1]);
                if (now_second < last_second) {
                    last_pass_second = 60 + now_second - last_second;
                } else last_pass_second = now_second - last_second;
                if (last_pass_second != 3) {
                    mHandlerTest.postDelayed(runnable, (6 - last_pass_second) * 1000);
                    last_draw_time = 0;
                    return;
                } else mHandlerTest.postDelayed(runnable, 1000 * 3);
            }
            last_draw_time = System.currentTimeMillis();
        }
    };


    /**
     * Blinks the centre button every 700 ms during a recording. When needAlarm changes, any frame
     * of the other colour jumps to the first frame of the new colour. The decoded frame goes to
     * mHandler as message 7.
     */
    private Runnable bitmapRunnable = new Runnable() {
        @Override
        public void run() {
            if (!needAlarm) {
                if (bitmapState == BitmapState.Green) {
                    bitmapState = BitmapState.Green2;
                } else if (bitmapState == BitmapState.Green2) {
                    bitmapState = BitmapState.Green;
                } else {
                    bitmapState = BitmapState.Green;
                }
            } else {
                if (bitmapState == BitmapState.Red) {
                    bitmapState = BitmapState.Red2;
                } else if (bitmapState == BitmapState.Red2) {
                    bitmapState = BitmapState.Red;
                } else {
                    bitmapState = BitmapState.Red;
                }
            }
            Bitmap bitmap = null;

            if (bitmapState == BitmapState.Green) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_green);
            } else if (bitmapState == BitmapState.Green2) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_green2);
            } else if (bitmapState == BitmapState.Red) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_red);
            } else if (bitmapState == BitmapState.Red2) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.center_red2);
            }
            Message message = Message.obtain();
            message.what = 7;
            message.obj = bitmap;
            mHandler.sendMessage(message);
            mHandlerTest.postDelayed(bitmapRunnable, 700);
        }
    };

    /**
     * Scans back from the newest entry over at most 25 samples (the loops stop before index 0) for
     * the highest and lowest values. The list must not be empty, because the last index seeds both
     * values.
     */
    private int[] getMinAndMax() {
        int[] MinAndMax = new int[2];
        int size = mShowData.dataSize();
        int max = mShowData.getCurrentData(size - 1);
        int min = mShowData.getCurrentData(size - 1);
        int j = 0;
        for (int i = size - 1; i > 0; i--) {
            if (mShowData.getCurrentData(i) > max) {
                max = mShowData.getCurrentData(i);
            }
            ++j;
            if (j >= 25) {
                break;
            }
        }
        j = 0;
        for (int i = size - 1; i > 0; i--) {
            if (mShowData.getCurrentData(i) < min) {
                min = mShowData.getCurrentData(i);
            }
            ++j;
            if (j >= 25) {
                break;
            }
        }
        MinAndMax[0] = min;
        MinAndMax[1] = max;
        System.out.println("View 最大值 = " + max + "最小值 = " + min);
        return MinAndMax;
    }


    private boolean first = false;
    private int current_data = 0;

    private void test() {
        mDataCollector.addData(360);

        if (view.getChildCount() != 0) view.removeView(waveview);
        view.addView(waveview);
        waveview.setData(mDataCollector, mMaxValue, mMinValue, startRecordTime, new PlayWaveView2.CallBack() {
            @Override
            public void success() {
            }
        });
        horizontal.smoothScrollTo(len, 0);
        len += Math.round(waveview.getData_len());
        mHandlerTest.postDelayed(runnable, 1000 * 3);
    }

    /**
     * Reads the system status-bar dimension by name and returns 0 when the platform has no such
     * resource.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Separate ids, so the temperature and disconnect notifications do not replace each other;
     * onCreate cancels both.
     */
    private int TEMPERATURE_NOTIFICATION = 1;
    private int DISCONNECT_NOTIFICATION = 2;


    /**
     * Writes one temperature row for the selected member, tied to the session by startRecordTime,
     * with end_time 0 until modifyRecord2 closes the session. The account id is parsed from the
     * cached "appuser" string, so Integer.parseInt throws if that value is not numeric.
     */
    private void save2DB(LHValue lhValue) {
        long time = System.currentTimeMillis();
        ArmletRecordTableData armletRecordTableData = new ArmletRecordTableData();
        armletRecordTableData.setAccountId(Integer.parseInt(DataCache.readString("appuser")));
        armletRecordTableData.setUserId(mUserId);
        armletRecordTableData.setStart_time(startRecordTime);
        armletRecordTableData.setTemperatureA(lhValue.temperatureA);
        armletRecordTableData.setTemperatureB(lhValue.temperatureB);
        armletRecordTableData.setTemperatureC(lhValue.temperatureC);
        armletRecordTableData.setHeart(lhValue.heart_rate);
        armletRecordTableData.setRecord_time(time);
        armletRecordTableData.setSyncFlag(0);
        armletRecordTableData.setEnd_time(0);
        ArmletTableDataUtil.addArmletRecordTableData(this, armletRecordTableData);

    }

    /**
     * The threshold is the stored "AlarmData" value, or when that is -1 the configured warning
     * value × 100, to match the raw reading. For example, a warning value of 37.5 gives 3750, so a
     * reading of 3760 alarms if "AlarmOn" is 1. A reading below the threshold, or alarms switched
     * off, clears needAlarm.
     */
    private void checkForAlarm(int lastTemp) {
        int manualAlarmValue = Utils.getSharedInt(this, "AlarmData");
        if (manualAlarmValue == -1)
            manualAlarmValue = (int) (ConfigUtil.getWarningValue() * 100);
        if (lastTemp >= manualAlarmValue) {
            if (Utils.getSharedInt(this, "AlarmOn") != 1) {
                needAlarm = false;
                return;
            }
            needAlarm = true;
            checkOpenDialog(lastTemp);
        } else {
            needAlarm = false;
        }
    }

    /**
     * Opens the alarm dialog at most once per minute. Vibration (pattern repeated from index 0)
     * and sound run until the user confirms or 60 seconds pass. The sound replays 1 s after each
     * completion while the dialog is showing. If the temperature cannot be split for display, it
     * returns after showing the dialog, before any sound, vibration or notification.
     */
    private void checkOpenDialog(int lastTemp) {
        if (Utils.getSharedInt(this, "AlarmOn") == 0) {
            return;
        }
        if ((lastArmletTime == 0) || (lastArmletTime > 0 && System.currentTimeMillis() - lastArmletTime > 60 * 1000)) {
            lastArmletTime = System.currentTimeMillis();
            mAlarmDialog = new NewAlarmDialog(this, R.style.Style_Center_Dialog);
            mAlarmDialog.show();
            String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(lastTemp / 100f));
            if (strings != null) {
                mAlarmDialog.setContent(strings[0] + "." + strings[1].substring(0, 1) + ConfigUtil.getCurrentTemperatureUnitString());
            } else {
                return;
            }
            if (isBackground(this)) {
                showDefaultNotification();
            }

            mediaPlayer = MediaPlayer.create(ArmletUserActivity.this, R.raw.tips);
            if (Utils.getSharedInt(this, "AlarmVibrateOn") == 1)
                vib.vibrate(new long[]{1000, 1000, 1000, 1000}, 0);
            if (Utils.getSharedInt(this, "AlarmSoundOn") == 1)
                mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mAlarmDialog.isShowing()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAlarmDialog.isShowing()) {
                                    mediaPlayer.start();
                                }
                            }
                        }, 1000);
                    }
                }
            });

            mAlarmDialog.setConfireListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vib != null) vib.cancel();
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                }
            });

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAlarmDialog.isShowing()) {
                        mAlarmDialog.dismiss();
                        if (vib != null) vib.cancel();
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    }
                }
            }, 60 * 1000);
        }
    }

    /**
     * Posted only from checkOpenDialog when the app is in the background. Tapping it reopens this
     * activity with FLAG_ACTIVITY_SINGLE_TOP.
     */
    private void showDefaultNotification() {
        Intent intent = new Intent(this, ArmletUserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notify = new Notification.Builder(this)
                .setAutoCancel(true)
                .setTicker("有新通知")
                .setSmallIcon(R.drawable.ico_launcher)
                .setContentTitle("灵孩儿")
                .setContentText("体温过高请及时查看")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .build();
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        //发起通知
        mNotificationManager.notify(TEMPERATURE_NOTIFICATION, notify);
    }

    /**
     * Same as the temperature notice but under DISCONNECT_NOTIFICATION, posted by driver event 9
     * when the app is in the background.
     */
    private void showDisconnectNotification() {
        Intent intent = new Intent(this, ArmletUserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        Notification notify = new Notification.Builder(this)
                .setAutoCancel(true)
                .setTicker("有新通知")
                .setSmallIcon(R.drawable.ico_launcher)
                .setContentTitle("灵孩儿")
                .setContentText("设备已断开连接，请及时查看")
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .build();
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        //发起通知
        mNotificationManager.notify(DISCONNECT_NOTIFICATION, notify);
    }

    /**
     * Finds this app's process among the running processes and reports true only when its
     * importance is IMPORTANCE_BACKGROUND; if the process is not listed, the result is false.
     */
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Binds every view and creates the chart views with the starting range 355–395. The
     * member-list animations are built later, before the first draw. initUI must run before the
     * driver is opened in onCreate, because driver events and handler messages use these fields.
     */
    private void initUI() {
        connect_line = (LinearLayout) findViewById(R.id.connect_line);
        webView = (WebView) findViewById(R.id.webview);
        // Local animated loading page shown while searching or linking; any link it follows loads
        // in the same WebView.
        webView.loadUrl("file:///android_asset/loading.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 在本webview中打开链接
                return true;
            }
        });
        loading_img = (ImageView) findViewById(R.id.loading_img);
        Userline = (LinearLayout) findViewById(R.id.Userline);
        User1 = (LinearLayout) findViewById(R.id.User1);
        Avatar_info_1 = (ImageView) findViewById(R.id.Avatar_info_1);
        Name1 = (TextView) findViewById(R.id.Name1);
        User1.setOnClickListener(this);
        User2 = (LinearLayout) findViewById(R.id.User2);
        Avatar_info_2 = (ImageView) findViewById(R.id.Avatar_info_2);
        Name2 = (TextView) findViewById(R.id.Name2);
        User2.setOnClickListener(this);
        User3 = (LinearLayout) findViewById(R.id.User3);
        Avatar_info_3 = (ImageView) findViewById(R.id.Avatar_info_3);
        Name3 = (TextView) findViewById(R.id.Name3);
        User3.setOnClickListener(this);
        User4 = (LinearLayout) findViewById(R.id.User4);
        Avatar_info_4 = (ImageView) findViewById(R.id.Avatar_info_4);
        Name4 = (TextView) findViewById(R.id.Name4);
        User4.setOnClickListener(this);
        User5 = (LinearLayout) findViewById(R.id.User5);
        Avatar_info_5 = (ImageView) findViewById(R.id.Avatar_info_5);
        Name5 = (TextView) findViewById(R.id.Name5);
        User5.setOnClickListener(this);
        Useradd = (LinearLayout) findViewById(R.id.Useradd);
        Useradd.setOnClickListener(this);
        username = (TextView) findViewById(R.id.username);
        user1 = (LinearLayout) findViewById(R.id.user1);
        user1.setOnClickListener(this);
        avatar_info_1 = (ImageView) findViewById(R.id.avatar_info_1);
        name1 = (TextView) findViewById(R.id.name1);
        user2 = (LinearLayout) findViewById(R.id.user2);
        user2.setOnClickListener(this);
        avatar_info_2 = (ImageView) findViewById(R.id.avatar_info_2);
        name2 = (TextView) findViewById(R.id.name2);
        user3 = (LinearLayout) findViewById(R.id.user3);
        user3.setOnClickListener(this);
        avatar_info_3 = (ImageView) findViewById(R.id.avatar_info_3);
        name3 = (TextView) findViewById(R.id.name3);
        user4 = (LinearLayout) findViewById(R.id.user4);
        user4.setOnClickListener(this);
        avatar_info_4 = (ImageView) findViewById(R.id.avatar_info_4);
        name4 = (TextView) findViewById(R.id.name4);
        user5 = (LinearLayout) findViewById(R.id.user5);
        user5.setOnClickListener(this);
        avatar_info_5 = (ImageView) findViewById(R.id.avatar_info_5);
        name5 = (TextView) findViewById(R.id.name5);
        useradd = (LinearLayout) findViewById(R.id.useradd);
        useradd.setOnClickListener(this);
        menu = (ImageView) findViewById(R.id.menu);
        menu.setOnClickListener(this);

        baseinfo = (RelativeLayout) findViewById(R.id.baseinfo);
        userline = (LinearLayout) findViewById(R.id.userline);
        userline.setVisibility(View.GONE);
        main_line = (RelativeLayout) findViewById(R.id.main_line);
        main_line.setOnClickListener(this);
        blestate = (TextView) findViewById(R.id.blestate);
        center_btn = (ImageView) findViewById(R.id.center_btn);
        center_btn.setOnClickListener(this);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenHeight = metric.heightPixels;

        ViewTreeObserver vto = baseinfo.getViewTreeObserver();
        // The slide distance needs baseinfo's measured height, so both animations are built once
        // in the first pre-draw callback and the listener removes itself.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                baseinfo.getViewTreeObserver().removeOnPreDrawListener(this);
                mHeight = baseinfo.getMeasuredHeight();
                System.out.println("baseinfo height=" + mHeight);
                tAnim = new TranslateAnimation(0, 0, 0, mHeight);
                tAnim.setDuration(300);
                tAnim.setFillAfter(true);
                tAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Userline.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tAnim.setInterpolator(new AccelerateDecelerateInterpolator());

                tAnim2 = new TranslateAnimation(0, 0, mHeight, 0);
                tAnim2.setDuration(300);
                tAnim2.setFillAfter(true);
                tAnim2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The capitalised row copy is hidden as soon as the slide-up starts and
                        // shown only when the slide-down ends.
                        Userline.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        userline.setVisibility(View.GONE);
                        if (mDownJump) {
                            Intent intent = new Intent(ArmletUserActivity.this, UserInfoActivity.class);
                            intent.putExtra("new", true);
                            startActivity(intent);
                            mDownJump = false;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                tAnim2.setInterpolator(new AccelerateDecelerateInterpolator());

                return true;
            }
        });

        view = (LinearLayout) findViewById(R.id.view);
        horizontal = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        // Consumes every touch so the user cannot scroll the chart; runnable scrolls it in code to
        // the newest sample.
        horizontal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (view.getChildCount() != 0) {
            view.removeView(waveview);
        }
        waveview = new PlayWaveView2(this);
        len = Math.round(waveview.getData_len());
        view.addView(waveview);

        mMinValue = 355;// 初始化数值
        mMaxValue = 39 * 10 + 5;// 初始化数值
        waveview.setData(mDataCollector, mMaxValue, mMinValue, startRecordTime, new PlayWaveView2.CallBack() {
            @Override
            public void success() {

            }
        });

        numberline = (LinearLayout) findViewById(R.id.numberline);
        if (numberline.getChildCount() != 0) {
            numberline.removeView(lineview);
        }
        lineview = new LineView(this);
        lineview.setdata(mMinValue, mMaxValue);
        numberline.addView(lineview);

        layout = (LinearLayout) findViewById(R.id.layout);
        if (layout.getChildCount() != 0) {
            layout.removeView(lineview2);
        }
        lineview2 = new LineView2(this, mMaxValue, mMinValue);
        layout.addView(lineview2);

        center_view = (RelativeLayout) findViewById(R.id.center_view);
        center_view.setOnClickListener(this);
        avatar_info = (ImageView) findViewById(R.id.avatar_info);
        userinfo_line = (LinearLayout) findViewById(R.id.userinfo_line);
        userinfo_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header toggles the member list and swaps the arrow image to match.
                if (!ismemberlistsee) {
                    userline.setVisibility(View.VISIBLE);
                    userline.startAnimation(tAnim);
                    ismemberlistsee = true;
                    userarrow.setBackgroundResource(R.drawable.userup);
                } else {
                    userline.startAnimation(tAnim2);
                    ismemberlistsee = false;
                    userarrow.setBackgroundResource(R.drawable.userdown);
                }
            }
        });

        w_measure_body_text_int_val_dot = (TextView) findViewById(R.id.w_measure_body_text_int_val_dot);
        w_measure_body_text_float_val = (TextView) findViewById(R.id.w_measure_body_text_float_val);
        w_measure_body_text_img_icon = (TextView) findViewById(R.id.w_measure_body_text_img_icon);
        tips_rela = (RelativeLayout) findViewById(R.id.tips_rela);
        eventline = (RelativeLayout) findViewById(R.id.eventline);
        heart2x = (ImageView) findViewById(R.id.heart2x);
        clock2x = (ImageView) findViewById(R.id.clock2x);
        event1 = (ImageView) findViewById(R.id.event1);
        event2 = (ImageView) findViewById(R.id.event2);
        event3 = (ImageView) findViewById(R.id.event3);
        event4 = (ImageView) findViewById(R.id.event4);
        event5 = (ImageView) findViewById(R.id.event5);
        event1.setVisibility(View.INVISIBLE);
        event2.setVisibility(View.INVISIBLE);
        event3.setVisibility(View.INVISIBLE);
        event4.setVisibility(View.INVISIBLE);
        heart2x.setOnClickListener(this);
        clock2x.setOnClickListener(this);
        event1.setOnClickListener(this);
        event2.setOnClickListener(this);
        event3.setOnClickListener(this);
        event4.setOnClickListener(this);
        event5.setOnClickListener(this);
        heartLayout = (RelativeLayout) findViewById(R.id.heartLayout);
        heartnum = (TextView) findViewById(R.id.heartnum);
        record_time = (TextView) findViewById(R.id.record_time);
        record_time.setVisibility(View.INVISIBLE);
        switchicon = (ImageView) findViewById(R.id.switchicon);
        switchicon.setOnClickListener(this);
        today = (TextView) findViewById(R.id.today);
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        today.setText(sdf.format(date));

        userarrow = (ImageView) findViewById(R.id.userarrow);
        heartState = (TextView) findViewById(R.id.heartState);

        // Order matters: heartStateIndex 0, 1, 2 picks these strings in turn.
        heartstate.add(getResources().getString(R.string.armletheartstate1));
        heartstate.add(getResources().getString(R.string.armletheartstate2));
        heartstate.add(getResources().getString(R.string.armletheartstate3));
    }

    /**
     * Configures the driver with the service UUID and scan period before opening it. Called at
     * start-up and again on driver event 12.
     */
    private void checkBluetooth() {
        ArmletDriver.getInstance().setParam1(DATA_SERVICE_UUID);
        ArmletDriver.getInstance().setParam2(SCAN_PERIOD);
        ArmletDriver.getInstance().driverOpen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Bluetooth-enable request from event 1 is started for a result here; once the
        // user enables Bluetooth, the driver starts searching.
        if (resultCode == RESULT_OK) {
            ArmletDriver.getInstance().driverSearch();
        }
    }

    /**
     * Translates driver event types into handler messages: 2→0, 3→1, 6→2, 7→11, 11→12, 16→10, and
     * 5, 10, 13 and 15→3. Type 1 asks the user to enable Bluetooth, 12 reopens the driver, and 9
     * and 17 close an active recording.
     */
    public void onEventMainThread(ArmletDriverEvent armletDriverEvent) {
        switch (armletDriverEvent.getEventType()) {
            case 1:
                blestate.setText(getString(R.string.connect_device));
                record_time.setVisibility(View.VISIBLE);
                record_time.setText(getResources().getString(R.string.openble));
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 0);

                break;
            case 2:
                mHandler.sendEmptyMessage(0);
                break;
            case 3:
                mHandler.sendEmptyMessage(1);
                break;
            case 5:
                mHandler.sendEmptyMessage(3);
                break;
            case 6:
                mHandler.sendEmptyMessage(2);
                break;
            case 7:
                mHandler.sendEmptyMessage(11);
                break;
            case 9:
                // Disconnect: notify if in the background, queue the disconnect prompt, and if
                // recording, close the record now, before the queued message 9 runs.
                if (isBackground(this)) {
                    showDisconnectNotification();
                }
                mHandler.sendEmptyMessage(9);
                if (mBegin) {
                    ArmletTableDataUtil.modifyRecord2(this, startRecordTime, System.currentTimeMillis());
                    stop_record();
                    ArmletDriver.getInstance().setmIsBegin(false);
                }
                break;
            case 10:
                mHandler.sendEmptyMessage(3);
                break;
            case 11:
                mHandler.sendEmptyMessage(12);
                break;
            case 12:
                checkBluetooth();
                break;
            case 13:
                mHandler.sendEmptyMessage(3);
                blestate.setText(getResources().getString(R.string.armletresearchble));
                break;
            case 15:
                mHandler.sendEmptyMessage(3);
                break;
            case 16:
                mHandler.sendEmptyMessage(10);
                break;
            case 17:
                if (mBegin) {
                    ArmletTableDataUtil.modifyRecord2(this, startRecordTime, System.currentTimeMillis());
                    stop_record();
                    ArmletDriver.getInstance().setmIsBegin(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_main);
        mApplication = (HealthApplication) getApplication();
        mApplication.addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initUI();
        ArmletDriver.getInstance().initEvent(this);
        // Without a "device" extra, the driver is opened and the search starts. With one, only the
        // linking layout is shown, and the driver is expected to report progress.
        if (-1 == getIntent().getIntExtra("device", -1)) {
            mState = BleState.NONE;
            checkBluetooth();
        } else {
            mHandler.sendEmptyMessage(1);
        }

        // Placeholder timer that is never scheduled; starting a recording replaces both objects
        // with fresh ones.
        mTimer = new Timer(true);
        mTimerTask = new MyTimerTask();
        mUserId = 0;
        vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(TEMPERATURE_NOTIFICATION);
        mNotificationManager.cancel(DISCONNECT_NOTIFICATION);
    }




    @Override
    protected void onBleResponse(LHBaseResponse response) {
        super.onBleResponse(response);

        if (response instanceof GetLHTemperatureResponse) {
            response_data = true;
            GetLHTemperatureResponse lhTemperatureResponse = (GetLHTemperatureResponse) response;
            LHValue lhValue = new LHValue(lhTemperatureResponse.getDeviceValue());
            int temperature;
            // The displayed and recorded temperature is the larger of sensors A and B.
            if (lhValue.temperatureA > lhValue.temperatureB) {
                temperature = lhValue.temperatureA;
            } else {
                temperature = lhValue.temperatureB;
            }
            lastTime = System.currentTimeMillis();
            // During a heart measurement, a heart_rate whose low byte is 0xfe asks the device to
            // end the measurement and skips the rest of this reply, so that reading is neither
            // shown nor recorded.
            if (HealthApplication.sIsHearting) {
                //心率结束
                if ((lhValue.heart_rate & 0xff) == 0xfe) {
                    EventBusUtil.postEvent(new BleRequestEvent(new EndLHHeartRateRequest()));
                    return;
                }
                if (lhValue.heart_rate <= 200) {
                    int heart_rate = lhValue.heart_rate;
                    heartValue.add(lhValue.heart_rate);
                }
            }

            // While recording, the first reply starts the chart. The post runs after this method
            // returns, so the sample added below is already queued.
            if (mBegin) {
                if (!first) {
                    first = true;
                    mHandlerTest.post(runnable);
                }
                // Only changed values are written to the database. The queued chart value is
                // lastTemp / 10, for example 3684 → 368, matching the chart bounds.
                if (lastTemp != temperature) {
                    save2DB(lhValue);
                    lastTemp = temperature;
                }
                checkForAlarm(lastTemp);
                mRecordData.addData(lastTemp / 10);
            }
            updateTemperature(temperature);
        }

        if (response instanceof StartLHHeartRateResponse) {
            StartLHHeartRateResponse startLHHeartRateResponse = (StartLHHeartRateResponse) response;
            // A result of 0 starts the animation and re-enables the heart button earlier than
            // enableRun would.
            if (startLHHeartRateResponse.getResult() == 0) {
                heartValue.clear();
                HealthApplication.sIsHearting = true;
                mHandlerTest.post(heartStateRun);
                heart2x.setEnabled(true);
            }
        }
        if (response instanceof EndLHHeartRateResponse) {
            EndLHHeartRateResponse endLHHeartRateResponse = (EndLHHeartRateResponse) response;
            // A result of 0 stops the animation and shows the measured value through message 5.
            if (endLHHeartRateResponse.getResult() == 0) {
                HealthApplication.sIsHearting = false;
                mHandlerTest.removeCallbacks(heartStateRun);
                mHandler.sendEmptyMessage(5);
            }
        }

        if (response instanceof GetLHTemperatureHistoryResponse) {
            GetLHTemperatureHistoryResponse temperatureHistory = (GetLHTemperatureHistoryResponse) response;
           // Walks the history entries and reads each field; nothing is stored or shown.
           int count = temperatureHistory.getLHDeviceValues().size();
            for(int i = 0 ;i<count;i++){
                temperatureHistory.getLHDeviceValues().get(i).getLHDateTime();
                temperatureHistory.getLHDeviceValues().get(i).getTempA();
                temperatureHistory.getLHDeviceValues().get(i).getTempB();
                temperatureHistory.getLHDeviceValues().get(i).getTempC();
            }
        }

        // Prints each device state with its formatted time to standard output.
        if(response instanceof GetStateInfoHistoryResponse){
            GetStateInfoHistoryResponse stateHistory = (GetStateInfoHistoryResponse) response;
            int count = stateHistory.getmLHDeviceState().size();
            for(int i = 0 ; i<count ; i++){
                long time = stateHistory.getmLHDeviceState().get(i).getmLHDateTime();
                int state = stateHistory.getmLHDeviceState().get(i).getState();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println("Time = "+format.format(time)+"State = "+state);
            }
        }
    }

    /**
     * Every 500 ms, sends message 8 with the current index and then advances it, wrapping after 2.
     * It runs from a successful start response until the end response removes it.
     */
    private Runnable heartStateRun = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(8);
            heartStateIndex++;
            heartimage++;
            if (heartStateIndex > 2) {
                heartStateIndex = 0;
            }
            mHandlerTest.postDelayed(heartStateRun, 500);

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the member list each time the screen returns. The network call itself is
        // already subscribed on a new thread, and its result is delivered on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getUserList();
            }
        }).start();
        w_measure_body_text_img_icon.setText(ConfigUtil.getCurrentTemperatureUnitString());
        // The event buttons are only usable during a recording.
        if(!mBegin) {
            event1.setVisibility(View.INVISIBLE);
            event2.setVisibility(View.INVISIBLE);
            event3.setVisibility(View.INVISIBLE);
            event4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Downloads one avatar on a worker thread. The address and the generation are read under the
     * bitmapList lock because getUserList replaces them under the same lock. An empty address, a
     * malformed URL or an I/O failure ends the chain, so bitmapList indexes always line up with
     * userlist.
     */
    Runnable imageRun = new Runnable() {
        @Override
        public void run() {
            int generation;
            String uri;
            synchronized (bitmapList) {
                if(currentImage>userImageUri.size()-1){
                    return;
                }
                generation = imageGeneration;
                uri = userImageUri.get(currentImage);
            }
            URL myFileUrl = null;
            try {
                if(uri.equals("")){
                    return;
                }
                myFileUrl = new URL(uri);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(is);
                //bmp即为获得的图片
                // currentImage is advanced before the message is sent, so case 100 sees the
                // 1-based position of this image.
                synchronized (bitmapList) {
                    // The list was replaced while this download ran; the image is discarded and
                    // currentImage is left for the new list.
                    if (generation != imageGeneration) {
                        is.close();
                        return;
                    }
                    bitmapList.add(bmp);
                    is.close();
                    currentImage++;
                }
                Message message = new Message();
                message.what = 100;
                message.arg1 = generation;
                message.obj = bmp;
                mHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the screen closes during a recording, the open record gets its end time first,
        // because stop_record clears startRecordTime.
        mApplication.disconnect();
        ArmletDriver.getInstance().cleanEvent();
        if (mBegin){
            ArmletTableDataUtil.modifyRecord2(this, startRecordTime, System.currentTimeMillis());
            stop_record();
            ArmletDriver.getInstance().setmIsBegin(false);
        }
        mHandlerTest.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the Timer's own thread, so it only counts the second and hands the label update to
     * the main thread as message 6. It counts only while recording and connected.
     */
    class MyTimerTask extends TimerTask {



        @Override
        public void run() {
            if (mBegin && mState == BleState.LINKED) {
                current_second += 1;
                Message message = Message.obtain();
                message.what = 6;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Shows the reading only when connected, converted to the chosen unit. The whole part is
     * padded to two digits and only the first decimal digit is kept; for example, 36.84 shows
     * "36." and "8", and 5.2 shows "05." and "2". Red marks an active alarm and green a normal
     * reading.
     */
    public void updateTemperature(int temperature) {
        if (mState == BleState.LINKED) {
            String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(temperature / 100f));
            if (strings != null) {
                if (strings[0].length() == 1) {
                    w_measure_body_text_int_val_dot.setText("0" + strings[0] + ".");
                } else {
                    w_measure_body_text_int_val_dot.setText(strings[0] + ".");
                }
                w_measure_body_text_float_val.setText(strings[1].substring(0, 1));
                if (needAlarm) {
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#f36a70"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#f36a70"));
                } else {
                    w_measure_body_text_int_val_dot.setTextColor(Color.parseColor("#5bd85e"));
                    w_measure_body_text_float_val.setTextColor(Color.parseColor("#5bd85e"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_line:
                if (ismemberlistsee) {
                    userline.startAnimation(tAnim2);
                    ismemberlistsee = false;
                    userarrow.setBackgroundResource(R.drawable.userdown);
                }
                break;
            case R.id.center_btn:
                // The driver decides what the centre button does for its current state and reports
                // back through driver events.
                ArmletDriver.getInstance().uiControl();
                break;
            case R.id.heart2x:
                // A second tap ends a running measurement. Otherwise a 30-second measurement is
                // requested, and the button stays disabled for 1 s, or until the start succeeds,
                // to block repeated taps.
                if (HealthApplication.sIsHearting) {
                    EventBusUtil.postEvent(new BleRequestEvent(new EndLHHeartRateRequest()));
                } else {
                    EventBusUtil.postEvent(new BleRequestEvent(new StartLHHeartRateRequest(30L)));
                    heart2x.setEnabled(false);
                    mHandlerTest.postDelayed(enableRun, 1000);
                }

                break;
            case R.id.clock2x:
                Intent intent = new Intent(this, ArmletAlarmSetActivity.class);
                startActivity(intent);
                break;
            case R.id.event1:
                // The event buttons map to toast types 1, 2, 4 and 5, which are saved as event
                // types 1, 2, 3 and 4, and only during a recording.
                if(mBegin) {
                    showToast(1);
                }
                break;
            case R.id.event2:
                if(mBegin) {
                    showToast(2);
                }
                break;
            case R.id.event3:
                if(mBegin) {
                    showToast(4);
                }
                break;
            case R.id.event4:
                if(mBegin) {
                    showToast(5);
                }
                break;
            case R.id.event5:
                Intent historyintent = new Intent(this, ArmletHistoryListActivity.class);
                startActivity(historyintent);
                break;
            case R.id.menu:
                Intent mintent = new Intent(ArmletUserActivity.this, ArmletMenuActivity.class);
                startActivity(mintent);

                break;
            case R.id.switchicon:
                // Opens device management when a device is connected, otherwise the screen for
                // having no device.
                if (mApplication.mConnectedDevice == null) {
                    Intent intent1 = new Intent(mContext, ArmletUnlinkActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(mContext, ArmletMyDeviceActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.User1:
                clickUser(0);
                break;
            case R.id.User2:
                clickUser(1);
                break;
            case R.id.User3:
                clickUser(2);
                break;
            case R.id.User4:
                clickUser(3);
                break;
            case R.id.User5:
                clickUser(4);
                break;
            case R.id.Useradd:
                // The new-member screen opens from tAnim2's end callback through mDownJump, after
                // the list has slid away.
                userline.startAnimation(tAnim2);
                ismemberlistsee = false;
                mDownJump = true;
                userarrow.setBackgroundResource(R.drawable.userdown);
                break;
            default:
                break;
        }
    }

    /**
     * While recording, another member cannot be selected (toast 6). Otherwise the member becomes
     * current. The avatar is applied only if its download has finished; bitmapList shares
     * userlist's order because downloads run in sequence.
     */
    private void clickUser(int index) {
        if (mBegin && mUserId != userlist.get(index).getUserId()) {
            showToast(6);
        } else {
            mUserId = userlist.get(index).getUserId();
            username.setText(userlist.get(index).getNickName());
            // 头像可能尚未下载完成
            if (index < bitmapList.size()) {
                avatar_info.setImageBitmap(bitmapList.get(index));
            }
            userline.startAnimation(tAnim2);
            ismemberlistsee = false;
            userarrow.setBackgroundResource(R.drawable.userdown);
        }
    }

    /**
     * Ends the recording state on the device side of the screen: timers, blink and chart stop, all
     * buffers and counters reset, and lastTemp is set to 0. Callers must call modifyRecord2 before
     * this, because it zeroes startRecordTime.
     */
    private void stop_record() {
        mBegin = false;
        response_data = false;
        first = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mHandlerTest.removeCallbacks(bitmapRunnable);
        mHandlerTest.removeCallbacks(runnable);
        event2_last_time = 0;
        mDataCollector.clearData();
        mRecordData.clearData();
        mShowData.clearData();
        current_data = 0;
        startRecordTime = 0;
        current_second = 0;
        lastTemp = 0;
        blestate.setText(getString(R.string.armletstart));
        record_time.setVisibility(View.INVISIBLE);
    }

    /**
     * Time of the last accepted type-2 event in this session; stop_record resets it so each
     * session starts fresh.
     */
    private long event2_last_time = 0;

    private int event1_count = 0;
    private int event2_count = 0;

    /**
     * Shows a custom toast for an event and, for the recordable types, saves it. Types 3 and 6 are
     * message-only.
     */
    private void showToast(int type) {
        View view = getLayoutInflater().inflate(R.layout.armlet_event_toast, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.event_image);
        TextView event_content = (TextView) view.findViewById(R.id.event_content);
        TextView event_count = (TextView) view.findViewById(R.id.event_count);
        switch (type) {
            case 1:
                event1_count++;
                imageView.setVisibility(View.VISIBLE);
                event_count.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.event1_small);
                event_content.setText(getResources().getString(R.string.event1));
                event_count.setText("×" + event1_count);
                saveEventDB(1);
                break;
            case 2:
                // A type-2 event is accepted at most once every two hours. An earlier repeat shows
                // the type-3 message instead and saves nothing.
                if (event2_last_time == 0) {
                    event2_last_time = System.currentTimeMillis();
                } else {
                    if (System.currentTimeMillis() - event2_last_time < 1000 * 60 * 60 * 2) {
                        showToast(3);
                        return;
                    } else {
                        event2_last_time = System.currentTimeMillis();
                    }
                }
                event2_count++;
                imageView.setVisibility(View.VISIBLE);
                event_count.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.event2_small);
                event_content.setText(getResources().getString(R.string.event2));
                event_count.setText("×" + event2_count);
                saveEventDB(2);
                break;
            case 3:
                imageView.setVisibility(View.GONE);
                event_content.setText(getResources().getString(R.string.event4));
                event_count.setVisibility(View.GONE);
                break;
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.ico_feelwell);
                event_content.setText(getResources().getString(R.string.event5));
                event_count.setVisibility(View.GONE);
                saveEventDB(3);
                break;
            case 5:
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.ico_feelbad);
                event_content.setText(getResources().getString(R.string.event6));
                event_count.setVisibility(View.GONE);
                saveEventDB(4);
                break;
            case 6:
                imageView.setVisibility(View.GONE);
                event_content.setText(getResources().getString(R.string.event7));
                event_count.setVisibility(View.GONE);
                break;
        }
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 10);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Stores an event for the selected member under the current session's startRecordTime; the
     * account id comes from the cached "appuser" string, as in save2DB.
     */
    private void saveEventDB(int type) {
        ArmletEventTableData armletEventTableData = new ArmletEventTableData();
        armletEventTableData.setAccountId(Integer.parseInt(DataCache.readString("appuser")));
        armletEventTableData.setUserId(mUserId);
        armletEventTableData.setEvent_type(type);
        armletEventTableData.setStart_time(startRecordTime);
        armletEventTableData.setRecord_time(System.currentTimeMillis());
        armletEventTableData.setSyncFlag(0);
        ArmletTableDataUtil.addArmletEventTableData(this, armletEventTableData);
    }

    private Runnable enableRun = new Runnable() {
        @Override
        public void run() {
            heart2x.setEnabled(true);
        }
    };

    /**
     * Sets row visibility for 1 to 5 members and hides the add button at five. A list of 0 or more
     * than 5 leaves visibility unchanged. Names fill only the first five slots, and every member's
     * avatar address is queued.
     */
    private void initUserInfo() {
        if (userlist.size() == 5) {
            user1.setVisibility(View.VISIBLE);
            user2.setVisibility(View.VISIBLE);
            user3.setVisibility(View.VISIBLE);
            user4.setVisibility(View.VISIBLE);
            user5.setVisibility(View.VISIBLE);
            useradd.setVisibility(View.GONE);

            User1.setVisibility(View.VISIBLE);
            User2.setVisibility(View.VISIBLE);
            User3.setVisibility(View.VISIBLE);
            User4.setVisibility(View.VISIBLE);
            User5.setVisibility(View.VISIBLE);
            Useradd.setVisibility(View.GONE);

        }
        if (userlist.size() == 4) {
            user1.setVisibility(View.VISIBLE);
            user2.setVisibility(View.VISIBLE);
            user3.setVisibility(View.VISIBLE);
            user4.setVisibility(View.VISIBLE);
            user5.setVisibility(View.GONE);
            useradd.setVisibility(View.VISIBLE);

            User1.setVisibility(View.VISIBLE);
            User2.setVisibility(View.VISIBLE);
            User3.setVisibility(View.VISIBLE);
            User4.setVisibility(View.VISIBLE);
            User5.setVisibility(View.GONE);
            Useradd.setVisibility(View.VISIBLE);
        }
        if (userlist.size() == 3) {
            user1.setVisibility(View.VISIBLE);
            user2.setVisibility(View.VISIBLE);
            user3.setVisibility(View.VISIBLE);
            user4.setVisibility(View.GONE);
            user5.setVisibility(View.GONE);
            useradd.setVisibility(View.VISIBLE);

            User1.setVisibility(View.VISIBLE);
            User2.setVisibility(View.VISIBLE);
            User3.setVisibility(View.VISIBLE);
            User4.setVisibility(View.GONE);
            User5.setVisibility(View.GONE);
            Useradd.setVisibility(View.VISIBLE);
        }
        if (userlist.size() == 2) {
            user1.setVisibility(View.VISIBLE);
            user2.setVisibility(View.VISIBLE);
            user3.setVisibility(View.GONE);
            user4.setVisibility(View.GONE);
            user5.setVisibility(View.GONE);
            useradd.setVisibility(View.VISIBLE);

            User1.setVisibility(View.VISIBLE);
            User2.setVisibility(View.VISIBLE);
            User3.setVisibility(View.GONE);
            User4.setVisibility(View.GONE);
            User5.setVisibility(View.GONE);
            Useradd.setVisibility(View.VISIBLE);
        }
        if (userlist.size() == 1) {
            user1.setVisibility(View.VISIBLE);
            user2.setVisibility(View.GONE);
            user3.setVisibility(View.GONE);
            user4.setVisibility(View.GONE);
            user5.setVisibility(View.GONE);
            useradd.setVisibility(View.VISIBLE);


            User1.setVisibility(View.VISIBLE);
            User2.setVisibility(View.GONE);
            User3.setVisibility(View.GONE);
            User4.setVisibility(View.GONE);
            User5.setVisibility(View.GONE);
            Useradd.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < userlist.size(); i++) {
            if (i == 0) {
                // With no member selected yet (mUserId 0), the first member becomes the current
                // one.
                if (mUserId == 0 || mUserId ==userlist.get(i).getUserId()) {
                    username.setText(userlist.get(i).getNickName());
                    mUserId =userlist.get(i).getUserId();
                }
                name1.setText(userlist.get(i).getNickName());
                Name1.setText(userlist.get(i).getNickName());
            }
            if (i == 1) {
                if (mUserId ==userlist.get(i).getUserId()) {
                    username.setText(userlist.get(i).getNickName());
                }
                name2.setText(userlist.get(i).getNickName());
                Name2.setText(userlist.get(i).getNickName());
            }
            if (i == 2) {
                if (mUserId ==userlist.get(i).getUserId()) {
                    username.setText(userlist.get(i).getNickName());
                }
                name3.setText(userlist.get(i).getNickName());
                Name3.setText(userlist.get(i).getNickName());
            }
            if (i == 3) {
                if (mUserId ==userlist.get(i).getUserId()) {
                    username.setText(userlist.get(i).getNickName());
                }
                name4.setText(userlist.get(i).getNickName());
                Name4.setText(userlist.get(i).getNickName());
            }
            if (i == 4) {
                if (mUserId ==userlist.get(i).getUserId()) {
                    username.setText(userlist.get(i).getNickName());
                }
                name5.setText(userlist.get(i).getNickName());
                Name5.setText(userlist.get(i).getNickName());
            }
            userImageUri.add(userlist.get(i).getAvatar());
        }

    }

    private List<UserInfo> userlist = new ArrayList<>();
    private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

    /**
     * On a code-200 reply, the list, the avatar addresses and the bitmaps are replaced and
     * imageGeneration is bumped, all under the bitmapList lock, so a download still running for
     * the old list discards its result. The first download of the new chain is then started. A
     * null reply is ignored, and errors are only printed.
     */
    private void getUserList() {
        UserNetUtil.getUserList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GetUserModel>() {
                    @Override
                    public void call(GetUserModel s) {
                        if (s == null) {
                            return;
                        }
                        if (200 == s.getCode()) {
                            synchronized (bitmapList) {
                                userlist.clear();
                                userImageUri.clear();
                                userlist = s.getUserInfoList();
                                initUserInfo();
                                bitmapList.clear();
                                currentImage = 0;
                                imageGeneration++;
                            }
                            new Thread(imageRun).start();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Selected member id for other screens; 0 until a member list has loaded or after onCreate
     * resets it.
     */
    public static int getUserID(){
        return mUserId;
    }

    /**
     * 点击两次返回退出应用
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press shows a hint. A second press within 2 seconds finishes the activity
        // and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.keydown_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);

            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
