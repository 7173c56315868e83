/*
 * Base fragment that wraps the subclass layout from getContentView in the shared com_content frame
 * and sets the monitoring footer's visibility from shouldShowMonitoring. The fragment is
 * registered on the event bus only between onStart and onStop, so BLE responses sent while it is
 * stopped are not received. Responses are forwarded to onBleResponse for subclasses to handle.
 */
package com.selbelia.armlet.pages.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.ui.FooterCurrentMonitorStatusView;
import com.selbelia.armlet.utils.EventBusUtil;
import com.selbelia.armlet.utils.HLog;

import roboguice.fragment.RoboFragment;

public abstract class BaseFragment extends RoboFragment {
    protected final String TAG = this.getClass().getSimpleName();
    protected int mLayoutId;
    protected FooterCurrentMonitorStatusView mFooterCurrentMonitorStatusView;

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtil.unRegister(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        FrameLayout contentView = (FrameLayout) inflater.inflate(R.layout.com_content, container, false);
        inflater.inflate(getContentView(), contentView);
        mFooterCurrentMonitorStatusView = (FooterCurrentMonitorStatusView) contentView.findViewById(R.id.com_footer_current_temperature);
        mFooterCurrentMonitorStatusView.setVisibility(shouldShowMonitoring() ? View.VISIBLE : View.GONE);
        return contentView;
    }

    protected abstract boolean shouldShowMonitoring();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a fragment that was hidden with a transaction does not call onResume, so the
            // footer visibility is checked again here whenever the fragment becomes visible.
            mFooterCurrentMonitorStatusView.setVisibility(shouldShowMonitoring() ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract int getContentView();

    public final void onEventMainThread(BleResponseEvent responseEvent) {
        HLog.d(TAG, String.format("received onEventMainThread( %s ) ", responseEvent));
        onBleResponse(responseEvent.getResponse());
    }

    protected void onBleResponse(LHBaseResponse response) {
        //ble response retrieve
    }

    /**
     * State events are received but ignored unless a subclass overrides this method.
     */
    public void onEventMainThread(BleStateEvent event) {

    }

}
