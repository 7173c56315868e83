package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.request.BeginUpgradeRequest;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleUpgradeProgressEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.utils.EventBusUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Firmware upgrade of the connected band. The button asks the band to begin; HealthApplication then
 * sends the firmware packet by packet as the band asks for them, and the bar follows its progress
 * events to the last packet.
 */
@ContentView(R.layout.a_upgrade)
public class LHUpgrade2Activity extends BaseActivity {

    /** HealthApplication ends the upgrade after this many packets. */
    private static final int PACKETS = 220;

    @InjectView(R.id.back) private View mBack;
    @InjectView(R.id.btn_upgrade) private Button mBtnUpgrade;
    @InjectView(R.id.pb_upgrade) private ProgressBar mPbUpgrade;
    @InjectView(R.id.tv_upgrade_state) private TextView mTvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPbUpgrade.setMax(PACKETS);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnUpgrade.setEnabled(false);
                mTvState.setText(getString(R.string.fmt_upgrade_progress, 0));
                EventBusUtil.postEvent(new BleRequestEvent(new BeginUpgradeRequest()));
            }
        });
    }

    public void onEventMainThread(BleUpgradeProgressEvent event) {
        int packets = event.getBigIndex();
        mPbUpgrade.setProgress(packets);
        if (packets >= PACKETS) {
            mTvState.setText(R.string.upgrade_done);
        } else {
            mTvState.setText(getString(R.string.fmt_upgrade_progress, packets * 100 / PACKETS));
        }
    }
}
