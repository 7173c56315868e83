/*
 * Base activity that stays registered on the event bus from onCreate to onDestroy and reapplies
 * the saved language on every resume. Each layout set by id is wrapped in the shared com_content
 * frame, whose monitoring footer is shown or hidden when the content is set. BLE response and
 * state events are delivered on the main thread and forwarded to the hooks onBleResponse and
 * onStateChanged, which subclasses override.
 */
package com.selbelia.armlet.pages.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.ui.FooterCurrentMonitorStatusView;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;

import java.util.Locale;

import roboguice.activity.RoboFragmentActivity;

abstract public class BaseActivity extends RoboFragmentActivity {

    protected Context mContext = this;
    protected Activity mAct = this;
    private final String TAG = this.getClass().getSimpleName();
    protected FooterCurrentMonitorStatusView mFooterCurrentMonitorStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregistering in onDestroy, so events keep arriving while
        // the activity is stopped but not yet destroyed.
        EventBusUtil.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a language chosen on another screen applies when the user comes
        // back.
        changeLanguage();
    }

    protected boolean shouldShowMonitoring() {
        // The default follows the app-wide monitoring flag; subclasses can override it to force
        // the footer on or off.
        return HealthApplication.sIsMonitoring;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The com_content layout must be a FrameLayout with a FooterCurrentMonitorStatusView under
        // id com_footer_current_temperature, or the casts below fail.
        FrameLayout view = (FrameLayout) getLayoutInflater().inflate(R.layout.com_content, null);
        getLayoutInflater().inflate(layoutResID, view);
        mFooterCurrentMonitorStatusView = (FooterCurrentMonitorStatusView) view.findViewById(R.id.com_footer_current_temperature);
        // Visibility is decided only here, so a later change in monitoring state does not show or
        // hide the footer until the content is set again.
        mFooterCurrentMonitorStatusView.setVisibility(shouldShowMonitoring() ? View.VISIBLE : View.GONE);
        HLog.d(TAG, "call setContentView(int)");
        // Passes through the View overload instead of calling super directly, so a subclass that
        // overrides setContentView(View) still receives the wrapped frame.
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        HLog.d(TAG, "call setContentView(View)");
    }

    private void changeLanguage() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Values 0, 1 and 2 choose English, Simplified Chinese and Traditional Chinese. Any other
        // value leaves the current locale as it is, but the configuration is still written back.
        switch (ConfigUtil.getCurrentLanguage()) {
            case 0:
                config.locale = Locale.ENGLISH;
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                break;
        }
        // Changes the locale on this Resources object, so string lookups after this call use the
        // chosen language.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Final, so subclasses receive responses only through onBleResponse.
     */
    public final void onEventMainThread(BleResponseEvent responseEvent) {
        HLog.d(TAG, String.format("received onEventMainThread( %s ) ", responseEvent));
        onBleResponse(responseEvent.getResponse());
    }

    protected void onBleResponse(LHBaseResponse response) {
        //ble response retrieve
    }

    public void onEventMainThread(BleStateEvent stateEvent) {
        HLog.d(TAG, String.format("received onEventMainThread( %s ) ", stateEvent));
        onStateChanged(stateEvent.getState());
    }

    /**
     * Subclasses override this to react to connection state changes reported through the event
     * bus.
     */
    protected void onStateChanged(HealthApplication.State state) {
        if (state == HealthApplication.State.CONNECTED || state != HealthApplication.State.DISCONNECTING) {
        }
    }
}
