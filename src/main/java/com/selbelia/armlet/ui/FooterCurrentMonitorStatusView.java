/*
 * Displays how long monitoring has been running and refreshes it once per second while the view is
 * attached to a window. Attaching starts a self-rescheduling runnable on the view's handler and
 * detaching removes it, with a flag so repeated attach or detach calls don't start or stop it
 * twice. Each tick measures wall-clock time from HealthApplication.sMonitorBeginTime, or from a
 * fallback start when that value is -1, and formats it through TimeUtil.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.TimeUtil;

public class FooterCurrentMonitorStatusView extends FrameLayout {

    private boolean mAttached;
    private LHValue mLHValue;

    /**
     * Evaluated once when the class is initialized, so this fallback start is shared by every
     * instance of this view.
     */
    private static long sStartMonitorTime = (HealthApplication.sMonitorBeginTime == -1) ? System
            .currentTimeMillis() : HealthApplication.sMonitorBeginTime;

    private TextView mTvMonitoryLength;

    private TextView mTvCurrentTemperatureWithUnit;

    public FooterCurrentMonitorStatusView(Context context) {
        super(context);
        initViews();
    }

    public FooterCurrentMonitorStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FooterCurrentMonitorStatusView(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.w_com_ble_current_temperature, this);
        mTvCurrentTemperatureWithUnit = (TextView) findViewById(R.id.tv_current_temperature_with_unit);
        mTvMonitoryLength = (TextView) findViewById(R.id.tv_current_temperature_length);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mAttached) {
            mAttached = true;
            mTicker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAttached) {
            getHandler().removeCallbacks(mTicker);
            mAttached = false;
        }
    }

    // refreshes the monitoring duration at the start of every second
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            onTimeChanged();
            long now = SystemClock.uptimeMillis();
            // Rounds up to the next whole second of uptime: now 12345 gives 12345 + 655 = 13000,
            // while now exactly 13000 schedules 14000, never the same instant.
            long next = now + (1000 - now % 1000);
            getHandler().postAtTime(mTicker, next);
        }
    };

    private void onTimeChanged() {
        // The current begin time wins whenever it has been set; otherwise the class-load fallback
        // is used.
        long start = (HealthApplication.sMonitorBeginTime == -1) ? sStartMonitorTime
                : HealthApplication.sMonitorBeginTime;
        long during = System.currentTimeMillis() - start;
        // isInEditMode is true only in layout design tools, where TimeUtil is handed this view's
        // context before it formats.
        if (isInEditMode())
            TimeUtil.initContext(getContext());
        String durationString = TimeUtil.getDurationString(during);
        mTvMonitoryLength.setText(durationString);
    }
}
