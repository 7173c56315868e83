/*
 * Shows the body-temperature monitoring page: a pull-to-refresh scroll view, a large temperature
 * readout and a live line chart. A start/stop button opens or closes a monitor record in local
 * storage and flips the global HealthApplication.sIsMonitoring flag. While that flag is set, each
 * temperature response from the band (onBleResponse) updates the readout, and the chart is redrawn
 * from results stored since sMonitorBeginTime. Pulling down posts a scan event when no band is
 * connected, and a scan result is turned into a connect event. The mark and alarm buttons open
 * other activities; the mark screen gets the last raw device value.
 */
package com.selbelia.armlet.pages.monitor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selbelia.armlet.R;
import com.selbelia.armlet.core.API;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.TemperatureDetailAlgorithmResult;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.pages.main.BaseFragment;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.MainActivity23;
import com.selbelia.armlet.pages.main.OnFragmentInteractionListener;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.pages.newpage.view2.event.ArmletBTScanEvent;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.ui.ItemLineChartLayout;
import com.selbelia.armlet.ui.chart.LinePoint;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.DebugUtil;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;
import com.selbelia.armlet.utils.LocateUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;
import com.selbelia.armlet.utils.ToastUtil;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;

public class MonitorFragment extends BaseFragment
{

    public static final String TAG = DebugUtil.makeTAG(MonitorFragment.class);
    public static final int PAGE_INDEX = 11;
    private static final String ID_SUFFIX = "_id";

    /**
     * Application object, assigned in onAttach; the click handlers read connection, simulation and
     * cached-data state from it.
     */
    HealthApplication mApplication;
    /**
     * Injected storage used to create and close monitor rows and to query the points drawn on the
     * chart.
     */
    @Inject
    private LHLocalStorageBase mLHLocalStorage;
    private String mMonitorId;

    /* bodyTemp data*/
    /**
     * 体温
     */
    @InjectView(R.id.body_temp_i)
    private TextView mBodyTempIntVal;
    @InjectView(R.id.body_temp_f)
    private TextView mBodyTempFloatVal;
    @InjectView(R.id.body_temp_u)
    private TextView mBodyTempUnitVal;

    @InjectView(R.id.item_line_chart_layout)
    ItemLineChartLayout mLineChart;
    @InjectView(R.id.ico_drawer)
    private View mMenuView;

    private OnFragmentInteractionListener mListener;

    @InjectView(R.id.btn_start)
    private Button mStartButton;

    @InjectView(R.id.tv_common_page_tile)
    private TextView mTvTitle;
    @InjectView(R.id.posture)
    private ImageView mPosture;


    @InjectView(R.id.list)
    private PullToRefreshScrollView mList;
    @InjectView(R.id.ib_common_action_1)
    private ImageButton mImbtnMark;
    @InjectView(R.id.rlyt_waring_setting)
    ViewGroup mVgAlarmSetting;

    public static MonitorFragment newInstance(Bundle data) {
        MonitorFragment fragment = new MonitorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected int getContentView() {
        return R.layout.f_monitor;
    }

    @Override
    protected  boolean shouldShowMonitoring() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity23) getActivity()).showMenu();
            }
        });

        // Enables only pulling down from the top of the list.
        initPullViews(false);
       mTvTitle.setVisibility(View.GONE);

        // Tapping the posture image only shows a toast so far.
        mPosture.setVisibility(View.VISIBLE);
        mPosture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showMessage(getActivity().getApplicationContext(), "点击了动作");
            }
        });


        // Only the pull-from-start case does anything. When a band is already connected, the
        // refresh ends at once. Otherwise the indicator keeps spinning until
        // dismissScanningProgress or onRefreshComplete is called elsewhere.
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                switch(refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        // A linked band needs no scan.
                        if(mApplication.mState == HealthApplication.State.CONNECTED) {
                            refreshView.onRefreshComplete();
                        } else {
                            // Posts a scan request event with a service UUID string and a numeric
                            // argument; the scanning code receives it through the event bus.
                            EventBusUtil.postEvent(new ArmletBTScanEvent(true, "0000FF12-0000-1000-8000-00805f9b34fb", 30000));
                        }
                        break;
                    case PULL_FROM_END:

                        break;
                }
            }
        });

        // Stretches the scroll view's child to the viewport height, so the view can be pulled even
        // when the content is shorter than the screen.
        mList.getRefreshableView().setFillViewport(true);

        // Button
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mApplication.isSimulation()) {
                    if(HealthApplication.sIsMonitoring) {
                        stopMonitor();
                    }
                    else {
                        startMonitor();
                        mApplication.clearCachedMonitorData();
                    }
                }
                else {
                    if (HealthApplication.sIsMonitoring) {
                        stopMonitor();
                    } else {
                        if(mApplication.mConnectedDevice != null){

                            // The cache is cleared before the new session begins. It is then
                            // seeded with the last reading already received, so the session does
                            // not start empty.
                            mApplication.clearCachedMonitorData();
                            startMonitor();
                            if(HealthApplication.sLastDeviceValue != null) {
                                mApplication.addMonitorData(HealthApplication.sLastDeviceValue);
                            }
                        }
                        else{
                            ToastUtil.showMessage(getActivity(),
                                    getResources().getString(R.string.check_device));

                        }

                    }
                }
                if(HealthApplication.sIsMonitoring) {
                    mStartButton.setText(R.string.slide_to_end);
                    initPullViews(true);
                }
                else {
                    mStartButton.setText(R.string.slide_to_start);
                    initPullViews(false);
                }
            }
        });
        mImbtnMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugUtil.logd(TAG, "mBtnMark Clicked!!");
                // MarkDataEditActivity receives the device value only after updateTemperature has
                // stored a reading during monitoring, because mLastTemperature starts at -1.
                Intent intent = new Intent(getActivity(), MarkDataEditActivity.class);
                // only pass device data when a temperature has been received
                if(mLastTemperature > 0) {
                    intent.putExtra("key_device_value", mLastLHDeviceValue);
                }
                startActivity(intent);
            }
        });

        mVgAlarmSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                startActivity(intent);
            }
        });

        // Dynamic mode is set because updateTemperature keeps replacing the chart's points while
        // monitoring.
        mLineChart.getLineChart().setDynamic(true);
    }

    /**
     * Opens a session by inserting a monitor row whose begin and end dates are both now.
     * stopMonitor later closes this row through findLastMonitor, so the two calls must alternate.
     * sMonitorBeginTime is the lower bound of the chart query in getPoints.
     */
    private void startMonitor() {
        LHACUserTemperatureMonitor initData = new LHACUserTemperatureMonitor();
        initData.setCreateDate(System.currentTimeMillis());
        initData.setSynFlag(0);
        initData.setDeleteFlag(0);
        initData.setUserId(HealthApplication.sCurrentUser.getUserId());
        initData.setUpdateDate(System.currentTimeMillis());
        initData.setBeginDate(System.currentTimeMillis());
        initData.setEndDate(System.currentTimeMillis());
        initData.setLatitude(LocateUtil.getLatitude());
        initData.setLongitude(LocateUtil.getLongitude());
        mLHLocalStorage.createUserTemperatureMonitor(initData);
        HealthApplication.sIsMonitoring = true;
        HealthApplication.sMonitorBeginTime = System.currentTimeMillis();
        mStartButton.setEnabled(true);
    }

    /**
     * Closes the current session by stamping the end date and location on the user's most recent
     * monitor row and saving it. The result is reported in a toast, and the global flag is cleared
     * whether or not the update succeeded.
     */
    private void stopMonitor() {
        LHACUserTemperatureMonitor data = mLHLocalStorage.findLastMonitor(
                HealthApplication.sCurrentUser.getUserId());
        data.setSynFlag(0);
        data.setDeleteFlag(0);
        data.setUpdateDate(System.currentTimeMillis());
        data.setEndDate(System.currentTimeMillis());
        data.setLatitude(LocateUtil.getLatitude());
        data.setLongitude(LocateUtil.getLongitude());
        boolean updated = mLHLocalStorage.updateUserTemperatureMonitor(data);
        if(updated)
            ToastUtil.showMessage(getActivity(), "保存成功");
        else
            ToastUtil.showMessage(getActivity(), "保存失败了");
        HealthApplication.sIsMonitoring = false;
        mStartButton.setEnabled(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener; the
            // ClassCastException is rethrown with a message that says so.
            mListener = (OnFragmentInteractionListener) activity;
            mApplication = (HealthApplication) activity.getApplication();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initPullViews(boolean invalidate) {
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Public hooks so other code can show or hide the pull-to-refresh indicator while a scan runs.
     */
    public void showScanningProgress() {
        mList.setRefreshing();
    }

    public void dismissScanningProgress() {
        // Guards against a call that arrives before the views are injected.
        if(mList != null) {
            mList.onRefreshComplete();
        }
    }
    /**
     * Raw value of the last reading shown, in hundredths. -1 means none yet; the mark button
     * checks this.
     */
    private int mLastTemperature = -1;
    /**
     * Last device value from a temperature response, passed to the mark screen. It is updated even
     * when not monitoring.
     */
    private LHDeviceValue mLastLHDeviceValue;
    /**
     * Converts the raw value to degrees before splitting it. For example, a temperature of 3652
     * becomes 36.52f, which is passed through ConfigUtil.getCurrentTemperature and split into an
     * integer and a fraction string. The integer part gets a "." appended. Readings are ignored
     * unless monitoring is on, and the chart is rebuilt from storage, not from this value.
     */
    public void updateTemperature(LHValue lhValue) {
        String[] tempStrs = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature((float)(lhValue.temperature) / 100));
        if(tempStrs == null) {
            // no temperature to show
            return;
        }
        if(HealthApplication.sIsMonitoring) {
            mBodyTempIntVal.setText(tempStrs[0] + ".");
            mBodyTempFloatVal.setText(tempStrs[1]);
            mBodyTempUnitVal.setText(ConfigUtil.getCurrentTemperatureUnitString());
            mLastTemperature = lhValue.temperature;
            mLineChart.getLineChart().updatePoints(getPoints());
        }
    }

    /**
     * Loads stored algorithm results for the current user from sMonitorBeginTime to now, passing
     * 50 as the last query argument. Each result becomes a chart point scaled from hundredths, so
     * 3700 plots as 37.0 at its create date.
     */
    private List<LinePoint> getPoints() {
        String userId = HealthApplication.sCurrentUser.getUserId();
        List<TemperatureDetailAlgorithmResult> data =
                mLHLocalStorage.queryTemperatureDetailAlgorithmResultByInterval(
                        userId, HealthApplication.sMonitorBeginTime,
                        System.currentTimeMillis(), 50);
        List<LinePoint> points = new LinkedList<>();
        for(TemperatureDetailAlgorithmResult oneData : data) {
            points.add(new LinePoint(oneData.getTemperatureResult() / 100f, oneData.getCreateDate()));
        }
        return points;
    }

    /**
     * The monitoring flag is static and can change while this page is off screen, so the button
     * label and pull mode are synced on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(HealthApplication.sIsMonitoring) {
            mStartButton.setText(R.string.slide_to_end);
            initPullViews(true);
        }
        else {
            mStartButton.setText(R.string.slide_to_start);
            initPullViews(false);
        }
    }

    /**
     * Waits three seconds in the background and then ends the refresh. onPostExecute runs on the
     * UI thread, so touching mList there is allowed. An interrupt only ends the wait early.
     */
    private class TryToConnectTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mList.onRefreshComplete();
        }
    }

    /**
     * Saves the whole cached session as a single monitor row. A progress dialog covers the screen
     * from onPreExecute until onPostExecute.
     */
    private class SaveMonitorTask extends AsyncTask<Void,Void,Boolean> {
        private ProgressDialog mDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(getActivity(),"","");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            List<LHValue> data = mApplication.getCachedMonitorData();
            // An empty cache writes nothing and returns false, so the failure toast is shown.
            if(data.isEmpty())
                return false;
            else {
                LHACUserTemperatureMonitor monitor = new LHACUserTemperatureMonitor();
                monitor.setBeginDate(mApplication.sMonitorBeginTime);
                monitor.setEndDate(System.currentTimeMillis());
                monitor.setUserId(HealthApplication.sCurrentUser.getUserId());
                monitor.setSynFlag(0);
                monitor.setDeleteFlag(0);
                monitor.setCreateDate(System.currentTimeMillis());
                monitor.setUpdateDate(System.currentTimeMillis());
                StringBuffer temperatureArrayStrBuffer = new StringBuffer();
                String format = "%s/%s";
                // each point as "temperature/date,"
                for(LHValue oneData : data) {
                   temperatureArrayStrBuffer.
                           append(String.format(format, oneData.temperature, API.Local.FMT_POINT_DATE.format(new Date(oneData.date)))).
                           append(",");
                }
                monitor.setMonitorPointList(temperatureArrayStrBuffer.toString());
                return mLHLocalStorage.createUserTemperatureMonitor(monitor);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            mDialog.dismiss();
            mStartButton.setEnabled(true);
            // Monitoring is switched off on both outcomes, but the button label is reset to
            // "start" only when the save succeeded.
            HealthApplication.sIsMonitoring = false;
            if(aBoolean) {
                ToastUtil.showMessage(getActivity(), R.string.save_success);
                mStartButton.setText(R.string.slide_to_start);
            }
            else {
                ToastUtil.showMessage(getActivity(), R.string.save_fail);
            }
        }
    }

    @Override
    protected void onBleResponse(LHBaseResponse response) {
        super.onBleResponse(response);
        // Only temperature responses are handled. The raw device value is kept before
        // updateTemperature runs, so the mark screen can get it even while the display is not
        // being updated.
        if(response instanceof GetLHTemperatureResponse) {
            GetLHTemperatureResponse temperatureResponse = (GetLHTemperatureResponse) response;
            HLog.d(TAG, "onBleResponse: " + response);
            mLastLHDeviceValue = temperatureResponse.getDeviceValue();
            LHValue lhValue = new LHValue(temperatureResponse.getDeviceValue());
            updateTemperature(lhValue);
        }
    }

    /**
     * Reacts to a scan result by posting a connect event for the found device's address. It then
     * posts a second scan event with false, the counterpart of the true event posted on pull-down.
     */
    public void onEventMainThread(BleScanningResultEvent scanningResultEvent) {
        EventBusUtil.postEvent(new BleConnectEvent(scanningResultEvent.getDevice().getAddress()));
        EventBusUtil.postEvent(new ArmletBTScanEvent(false, "", 0));
    }

}
