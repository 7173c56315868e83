/*
 * A screen that links to a Bluetooth temperature device, shows its latest reading and, while
 * recording, draws the readings as a wave, counts elapsed seconds and raises threshold alarms.
 * Temperature responses reach onBleResponse, which keeps the higher of the two device values in
 * lastTemp and stamps lastTime. updateTemperature then shows the value and, while begin is set,
 * adds a sample and redraws the wave. The connect-search timeout thread, the no-data watchdog
 * thread and the per-second Timer never touch views: they post message codes to handler, which
 * makes every UI change on the main thread. The expected order is a successful connect, which
 * starts the watchdog, then start, then a first reading that starts the timer, then stop, which
 * saves the samples to history and opens the record screen.
 */
package com.selbelia.armlet.pages.newpage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleConnectResultEvent;
import com.selbelia.armlet.events.BleOpenEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view.TemperatureRecord;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorFragmentNew extends BaseActivity implements View.OnClickListener{

    public static final String TAG = DebugUtil.makeTAG(MonitorFragmentNew.class);
    
    private LinearLayout line;
    private HorizontalScrollView horizontal;
    private RelativeLayout relativeLayout;
    /**
     * Horizontal scroll offset for the wave, seeded with one data step of the view and grown by
     * one step per recorded sample.
     */
    private int len = 0;
    /**
     * Samples of the current recording, each stored as lastTemp/10 with integer division, so 3765
     * becomes 376.
     */
    private WaveData mDataCollector = new WaveData();
    private PlayWaveView3 view;
    /**
     * True from the start click until stop_record; it gates both sample recording and alarm
     * checks.
     */
    private boolean begin = false;
    private TextView  heart,heart2;
    private TextView add,start,stop,connect_btn;
    private TextView title,up;
    private RelativeLayout number,alarm;
    private RelativeLayout head;
    private ImageView personal,history;
    private RelativeLayout unconnect_rela,connected_rela;    
    /**
     * Written by the Timer thread and read by handler case 0 on the main thread; start resets it
     * to 0.
     */
    private int current_second = 0;
    private LinearLayout timeline;
    private TextView timeTxt;
    private NewDeviceListDialog mNewDeviceListDialog;
    private LinearLayout connecting;
    private TextView tip_link_fail;
    /**
     * Set to one second after scheduling, matching the timer's first tick, and saved as the
     * record's start time.
     */
    private long startTime;
    /**
     * Time of the last reading, volatile because the watchdog thread polls it; 0 means no reading
     * since the current link was made.
     */
    private volatile long lastTime = 0;
    
    private HealthApplication mApplication;
    private NewAlarmDialog mAlarmDialog;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    
    @Inject
    private LHLocalStorageBase mLHLocalStorage;
    
    //调节时间显示
    private String timeFormat(int number){
        String s = "";
        
        // Minutes and seconds are each padded to two digits only when below 10, and minutes are
        // not capped: 125 gives "02:05", 6000 gives "100:00".
        int min = number / 60;
        int sec = number % 60;
        if(min < 10){
            s = s + "0" +  min + ":";
        }else{
            s = min + ":";
        }
        
        if(sec < 10){
            s = s + "0" +  sec;
        }else{
            s = s + sec;
        }
        
        return s;
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_layout_unlink);
        
        head = (RelativeLayout) this.findViewById(R.id.head);
        history = (ImageView) this.findViewById(R.id.history);
        history.setOnClickListener(this);
        personal = (ImageView) this.findViewById(R.id.personal);
        personal.setOnClickListener(this);
        heart = (TextView) this.findViewById(R.id.heart);
        heart2 = (TextView) this.findViewById(R.id.heart2);
        add = (TextView) this.findViewById(R.id.add);
        add.setOnClickListener(this);
        number = (RelativeLayout) this.findViewById(R.id.number);
        title = (TextView) this.findViewById(R.id.title);
        alarm = (RelativeLayout) this.findViewById(R.id.alarm);
        alarm.setOnClickListener(this);
        unconnect_rela = (RelativeLayout) this.findViewById(R.id.unconnect_rela);
        unconnect_rela.setVisibility(View.VISIBLE);
        connected_rela = (RelativeLayout) this.findViewById(R.id.connected_rela);
        connected_rela.setVisibility(View.GONE);
        connecting = (LinearLayout) this.findViewById(R.id.connecting);
        tip_link_fail = (TextView) this.findViewById(R.id.tip_link_fail);
        connect_btn = (TextView) this.findViewById(R.id.connect_btn);
        connect_btn.setOnClickListener(this);
        start = (TextView) this.findViewById(R.id.start);
        start.setOnClickListener(this);
        stop = (TextView) this.findViewById(R.id.stop);
        stop.setOnClickListener(this);
        timeline = (LinearLayout) this.findViewById(R.id.timeline);
        timeTxt = (TextView) this.findViewById(R.id.timetxt);
        connecting.setVisibility(View.INVISIBLE);
        tip_link_fail.setVisibility(View.INVISIBLE);
        connect_btn.setVisibility(View.VISIBLE);
        up = (TextView) this.findViewById(R.id.up);
        line = (LinearLayout) this.findViewById(R.id.line);
        relativeLayout = (RelativeLayout) this.findViewById(R.id.rela);
        
        horizontal = (HorizontalScrollView) this.findViewById(R.id.horizontalScrollView1);

        
        if(line.getChildCount() != 0){
            line.removeView(view);
        }
        
        // The wave view is built once here and reused; len starts at one data step of that view.
        view = new PlayWaveView3(MonitorFragmentNew.this);
        len = Math.round(view.getData_len());
        line.addView(view);
        view.setData(mDataCollector, 390, 350, new PlayWaveView3.CallBack() {
            @Override
            public void success() {
            }
        });
        
        // The screen opens in the unconnected look until a connect result of 1 arrives.
        changeState(false);
        
        mApplication = (HealthApplication) getApplication();
        
        // One device-list dialog is created here and shown again on each scan.
        mNewDeviceListDialog = new NewDeviceListDialog(this,R.style.Style_Center_Dialog);
        
        
    }
    
   /**
    * Switches the header colors and title between the unconnected and body-temperature looks. The
    * connected branch also empties the samples, so each new link starts with a blank wave; the
    * boolean is passed on to the wave view's own setBackgroundColor.
    */
   private void changeState(boolean isConnect){
       if(isConnect == false){
           head.setBackgroundColor(Color.parseColor("#39394b"));
           title.setText("未连接设备");
           number.setBackgroundColor(Color.parseColor("#39394b"));
           up.setTextColor(Color.parseColor("#303041"));
       }else{
           head.setBackgroundColor(Color.parseColor("#009dd0"));
           title.setText("体温");
           number.setBackgroundColor(Color.parseColor("#009dd0"));
           up.setTextColor(Color.parseColor("#047da4"));
           mDataCollector.clearData();
       }
       view.setBackgroundColor(isConnect);
   }
    
    private void test(){
        // Fills 200 random samples; 60 + Math.random()*345 lies in [60, 405), so the cast gives
        // integers from 60 to 404.
        for(int i=0; i<200; i++){
            mDataCollector.addData((int)(60+Math.random()*345));
        }
    }
    
    /**
     * Latest reading in hundredths, as the division by 100 for display and the alarm thresholds of
     * the same scale show.
     */
    private int lastTemp;
    public void updateTemperature(){
        String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(lastTemp/100f);
        if(strings != null){
            
            // Only the first character of the second part is shown, giving the reading to one
            // decimal place.
            heart.setText(strings[0]+".");
            heart2.setText(strings[1].substring(0, 1));
            
            if(begin == true){
                // An empty collector while recording means this is the session's first sample,
                // since start clears it; only then are the one-second daemon timer and startTime
                // set up.
                if(mDataCollector.dataSize()==0){
                    mTimer = new Timer(true);
                    mTimerTask = new MyTimerTask();
                    mTimer.schedule(mTimerTask, 1000, 1000);
                    startTime = System.currentTimeMillis()+1000;
                }
                mDataCollector.addData(lastTemp/10);
                // The wave view is taken out of line and added back before it receives the grown
                // data set.
                if(line.getChildCount() != 0){
                    line.removeView(view);
                }
                
                line.addView(view);
                view.setData(mDataCollector, 390, 350, new PlayWaveView3.CallBack() {
                    @Override
                    public void success() {
                    }
                });
                // Scrolling uses len before it grows, so the scroll goes to where the newest step
                // begins.
                horizontal.smoothScrollTo(len, 0);
                
                len = len + Math.round(view.getData_len());
                
            }
        }
    }
    
    @Override
    protected void onBleResponse(LHBaseResponse response) {
        super.onBleResponse(response);
        if(response instanceof GetLHTemperatureResponse){
            if(first == false){
                first = true;
                start.setBackgroundResource(R.drawable.connect_bg);
                start.setClickable(true);
            }
            startDiscover = false;
            GetLHTemperatureResponse valueResponse = (GetLHTemperatureResponse) response;
            LHValue lhValue = new LHValue(valueResponse.getDeviceValue());
            
            lastTemp = (lhValue.temperatureA > lhValue.temperatureB)?lhValue.temperatureA : lhValue.temperatureB;
            lastTime = System.currentTimeMillis();
            System.out.println("onEventMainThread lhValue=>" + lhValue.toString());
            
            updateTemperature();
            if(begin == true){
                checkForAlarm(lastTemp);
            }
        }
    }
    
    /**
     * Joins the strings with commas and no trailing comma: null gives null, an empty list gives
     * "", and ["3650","3660"] gives "3650,3660". The local first only marks whether a separator is
     * due and is separate from the field of that name.
     */
    public String listToString(List<String> list){
        if(list == null){
            return null;
        }else{
            StringBuilder result = new StringBuilder();
            boolean first = false;

            for(String s : list){
                if(first){
                    result.append(",");
                }else{
                    first = true;
                }
                result.append(s);
            }
            return result.toString();
        }
    }
    
    /**
     * Builds a type-3 record from startTime to now whose temp field is the comma-joined sample
     * list. The other fields get fixed empty or neutral values. The row id returned by the insert
     * is cast to int and set before the record is handed to TemperatureRecord as the "data" extra.
     */
    private void send2history(){
        TableData data = new TableData();
        data.setStart_time(startTime);
        data.setEnd_time(System.currentTimeMillis());
        List<String> temp = new ArrayList<String>();
        
        for(int i=0;i<mDataCollector.dataSize(); i++){
            temp.add(String.valueOf(mDataCollector.getCurrentData(i)));
        }
        
        String string = this.listToString(temp);
        
        data.setTemp(string);
        data.setEmoji(-1);
        data.setState("");
        data.setDetail("");
        data.setUrl("");
        data.setHeart(0);
        data.setType(3);
        data.setId((int) TableDataUtil.addTabelData(MonitorFragmentNew.this ,data));
        Intent intent = new Intent(this, TemperatureRecord.class);
        intent.putExtra("data", data);
        startActivity(intent);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.history:
            Intent history = new Intent(this, HistoryNewActivity.class);
            startActivity(history);
            break;
        case R.id.personal:
            Intent personal = new Intent(MonitorFragmentNew.this, PersonalCenterActivity.class);
            startActivity(personal);
            break;
        case R.id.add:
            Intent intent = new Intent(MonitorFragmentNew.this ,NewMarkDataEditActivity.class);
            intent.putExtra("do", "add");
            startActivity(intent);
            break;
        case R.id.connect_btn:
            
            // With the adapter on, the list dialog shows and a scan starts for the given service
            // UUID with 20000 as its second argument. A worker thread then arms the 20-second
            // search timeout. Otherwise the system is asked to enable Bluetooth, and the later
            // BleOpenEvent shows the dialog and arms the same timeout.
            if (mBluetoothAdapter.isEnabled()) {
                mNewDeviceListDialog.show();
                mApplication.startScan("0000FF12-0000-1000-8000-00805f9b34fb", 20000);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startSearchTime = System.currentTimeMillis();
                        startDiscover = true;
                    }
                }).start();
            }else{
                Intent intent2 =
                        new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                startActivityForResult(intent2, 0);
            }
            break;
        case R.id.start:
            // Each stored alarm state is cleared and saved, so alarms that fired in an earlier
            // session can fire again in this one.
            begin = true;
            mDataCollector.clearData();
            current_second = 0;
            for (AlarmEvent event : mLHLocalStorage.queryAllAlarmEvent()) {
                event.clearState();
                mLHLocalStorage.update(event);
            }
            start.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
            break;
        case R.id.stop:
            // Recording stops and the timer is cancelled first; history is written only when at
            // least one sample was taken.
            stop_record();
            if (mDataCollector.dataSize() > 0) {
                send2history();
            }
            start.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            break;
        case R.id.alarm:
            Intent intent_alarm = new Intent(MonitorFragmentNew.this , AlarmListActivity.class);
            startActivity(intent_alarm);
            break;

        default:
            break;
        }
    }
    
    /**
     * Clearing first means the next reading runs the start-enabling step again. Timer.cancel and
     * TimerTask.cancel may be called more than once without effect, so the fields are left set
     * after cancelling.
     */
    private void stop_record(){
        begin = false;
        first = false;
        
        if(mTimer != null){
            mTimer.cancel();
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
        }
    }
    
    
    
    public void onEventMainThread(BleScanningResultEvent bleScanningResultEvent){
        // Each scan result is listed only while the dialog is open, and any result ends the
        // search-timeout loop.
        BluetoothDevice device = bleScanningResultEvent.getDevice();
        if(mNewDeviceListDialog.isShowing()){
            mNewDeviceListDialog.setContent(device.getName(), device.getAddress());
        }
        startDiscover = false;
    }
    
    /**
     * 蓝牙打开
     * @param bleOpenEvent
     */
    public void onEventMainThread(BleOpenEvent bleOpenEvent){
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
     * 蓝牙连接
     * @param bleConnectEvent
     */
    public void onEventMainThread(BleConnectEvent bleConnectEvent){
        // searchSetting busy-loops on its own thread until startDiscover is cleared by a scan
        // result, a reading or the 20-second timeout.
        connect_btn.setVisibility(View.INVISIBLE);
        connecting.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                searchSetting();
            }
        }).start();
    }

    public void onEventMainThread(BleConnectResultEvent bleConnectResultEvent){
        // Only result 1 counts as connected; the start button stays grey and unclickable until the
        // first reading arrives.
        if(bleConnectResultEvent.getResult() == 1){
            connect_success();
            start.setBackgroundResource(R.drawable.unread_bg);
            start.setClickable(false);
        }
    }
    
    
    /**
     * 蓝牙连接状态
     * @param bleStateEvent
     */
    @Override
    public void onEventMainThread(BleStateEvent bleStateEvent){
        // Link state changes are only logged here; loss of data is handled by the watchdog
        // instead.
        if(HealthApplication.State.CONNECTED == bleStateEvent.getState()){
            System.out.println("蓝牙BleStateEvent---CONNECTED");
            
        }else if(HealthApplication.State.IDLE == bleStateEvent.getState()){
            System.out.println("蓝牙BleStateEvent---IDLE");
            
        }
    }
    
    private void connect_success(){
        // Shows the connected panel with only the start button, and hides the timer line and the
        // stop button.
        changeState(true);
        unconnect_rela.setVisibility(View.GONE);
        connected_rela.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);
        timeline.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        
        // Setting is_get_data before starting the watchdog keeps its loop running. The last
        // session's reading time is cleared, so the watchdog waits for this link's first reading.
        lastTime = 0;
        is_get_data = true;
        this.check_have_data();
    }
    /**
     * Loop flag of the watchdog thread, volatile since it is set on the main thread and cleared
     * either by the watchdog on timeout or by onDestroy.
     */
    private volatile boolean is_get_data;

    @Override
    protected void onDestroy() {
        // Clearing the flag lets the watchdog thread leave its loop once the screen is destroyed.
        is_get_data = false;
        super.onDestroy();
    }
    // 4秒内没有收到数据则断开连接
    private void check_have_data(){
        // The thread polls without sleeping. lastTime is read once into last so both tests see the
        // same value, and last > 0 keeps it from firing before the first reading. With last at
        // 10000 and the clock at 14000, the 4000 ms gap triggers: message 100 is posted, the loop
        // flag cleared, the link dropped and first reset.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                while (is_get_data) {
                    
                    long last = lastTime;
                    if(System.currentTimeMillis()-last >= 4000
                            && last > 0){
                        handler.sendEmptyMessage(100);
                        is_get_data = false;
                        
                        mApplication.disconnect();
                        System.out.println("蓝牙4s没有接收到数据");
                        first = false;
                    }
                }
            }
        }).start();
    }
    
    /**
     * 搜索蓝牙设备20秒
     */
    private volatile long startSearchTime;
    /**
     * Shared by the main thread, the worker threads that arm it and the searchSetting thread that
     * polls it.
     */
    private volatile boolean startDiscover = false;
    /**
     * Loops until startDiscover is cleared; if it is already false, it returns at once. With
     * startSearchTime 5000 and the clock at 25000, the gap reaches 20000, the flag is cleared and
     * message 1 is posted once.
     */
    private void searchSetting() {
        while (startDiscover) {
            System.out.println("蓝牙没有扫描扫描到结果"+startDiscover);
            if (System.currentTimeMillis() - startSearchTime >= 20000) {
                startDiscover = false;
                handler.sendEmptyMessage(1);
            }
        }
    }
    
    /**
     * True once a reading has enabled the start button for the current link.
     */
    private boolean first = false;
    /* 获取手机上的蓝牙适配器(蓝牙设备) */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    
    /**
     * Created during field setup on the thread that builds the activity, so it runs on that
     * thread's looper. Code 0 is a timer tick, 1 is a failed search and 100 is a lost data stream.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Each tick shows the timer line and the elapsed seconds as mm:ss.
                timeline.setVisibility(View.VISIBLE);
                timeTxt.setText(timeFormat(current_second));
                break;
            case 1:
                // Returns to the connect button and shows a connection-failed message.
                connecting.setVisibility(View.INVISIBLE);
                connect_btn.setVisibility(View.VISIBLE);
                Utils.displayMsg(MonitorFragmentNew.this, "连接设备失败，请重新连接");
               
                break;
            case 100:
                // A link lost while recording ends the recording and its tick timer.
                stop_record();
                // Then the screen goes back to the unconnected look with the connect button
                // showing.
                changeState(false);
                unconnect_rela.setVisibility(View.VISIBLE);
                connected_rela.setVisibility(View.GONE);
                connecting.setVisibility(View.INVISIBLE);
                connect_btn.setVisibility(View.VISIBLE);
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    
    /**
     * A new task is created with each recording's timer, so the task cancelled by stop_record is
     * never reused.
     */
    class MyTimerTask extends TimerTask{

        @Override
        public void run() {
            // Runs on the Timer thread. The counter goes up by one, and the text is updated through
            // the handler.
            current_second = current_second + 1;
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendMessage(msg);
        }
        
    }
    
    /**
     * Alarms are sorted by alarm value, highest first, so the first match is the highest threshold
     * the reading strictly exceeds. Alarms switched off, already alarming or set to keep silent are
     * skipped. With thresholds 3800, 3750 and 3700 and a reading of 3760, the 3750 alarm is chosen.
     */
    private void checkForAlarm(int temperature){
        // Alarms are read afresh from storage on each reading, so edits made on the alarm list
        // screen apply to the next reading.
        List<AlarmEvent> alarmEvents = mLHLocalStorage.queryAllAlarmEvent();
        Collections.sort(alarmEvents, new Comparator<AlarmEvent>() {

            @Override
            public int compare(AlarmEvent lhs, AlarmEvent rhs) {

                // Gives rhs minus lhs, a descending order: with lhs 3700 and rhs 3800 the result
                // is 100, so 3800 sorts first.
                return -lhs.getAlarmValue() + rhs.getAlarmValue();
            }
        });
        AlarmEvent hintInSetting = null;
        ListIterator<AlarmEvent> itr = alarmEvents.listIterator();
        for (; itr.hasNext();) {
            AlarmEvent event = itr.next();
            // The test is strictly greater, so a reading equal to a threshold does not fire it.
            if (temperature > event.getAlarmValue() && !event.isAlarming() && !event.shouldKeepSilent() && event.isOn()) {
                hintInSetting = event;
                break;
            }
        }
        if (hintInSetting != null) {
            // The alarm state and hint time are saved before the dialog shows, so later readings
            // see the alarm's new state.
            hintInSetting.setAlarmState(1);
            hintInSetting.setLastHintDate(System.currentTimeMillis());
            mLHLocalStorage.update(hintInSetting);
            // Each firing makes and shows a new dialog; if the temperature split returns null, the
            // dialog gets no text, vibration or sound.
            mAlarmDialog = new NewAlarmDialog(this, R.style.Style_Center_Dialog);
            mAlarmDialog.show();
            String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(temperature/100f);
            if(strings != null) {
                mAlarmDialog.setContent(strings[0]+"."+strings[1].substring(0, 1)+"℃");
                /* 得到系统Vibrator对象 */
                final Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibration runs for 60000 ms and the sound loops, each if the alarm has it on.
                // Both stop when the user confirms or when the 60-second auto-dismiss below finds
                // the dialog still showing.
                if (hintInSetting.isShouldVibrate())
                    vib.vibrate(60000);

                /*加载声音*/
                final MediaPlayer mediaPlayer = hintInSetting.isShouldSound() ? MediaPlayer.create(this, R.raw.bee) : null;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
                
                mAlarmDialog.setConfireListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Confirming cancels the vibration and stops and releases the player, if
                        // one was created.
                        if(vib!=null)
                            vib.cancel();
                        
                        if(mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                        
                    }
                });
                
                // The auto-dismiss matches the vibration length. It only acts while its own dialog
                // is showing, so after a confirm it leaves vibrator and player alone.
                final NewAlarmDialog alarmDialog = mAlarmDialog;
                // The dialog is kept in a final local, so a later alarm that replaces mAlarmDialog
                // does not change which dialog this delayed check tests.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(alarmDialog.isShowing()) {
                            alarmDialog.dismiss();
                            if(vib!=null)
                                vib.cancel();
                            
                            if(mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                        }
                    }
                }, 60000);
            }
            
        }
    }
}
