/*
 * Tests the connection page SettingConnectActivity2 against a StandInArmband. connect opens the
 * page and refreshes the search, and the band advertises. The main looper then runs in LINK_DELAY
 * steps until the app reports CONNECTED and the page shows the band's battery, firmware and
 * serial. Tests then flip switches, rename, upgrade or drop the link, and read the outcome from
 * the band's own fields: mParams, mName, mPackets, mUpgraded and mOn. settle lets a check follow
 * the writes before it. setUp keeps the write interval that ArmbandLink.reset returns, and
 * tearDown restores it and tears the page down.
 */
package com.selbelia.armlet;

import static android.os.Looper.getMainLooper;
import static com.selbelia.armlet.ArmbandLink.await;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.selbelia.armlet.equipment.bluetooth.request.GetLHBatteryRequest;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.device.RenameDeviceActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.setting.pages.LHUpgrade2Activity;
import com.selbelia.armlet.pages.setting.pages.SettingConnectActivity2;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The connection page, renaming and the firmware upgrade, with the stand-in armband.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {
    // the band's parameters as it holds them: direction, heart-rate curve, time always shown
    private static final int DIR = 5, HEART = 8, SHOW = 9;

    private HealthApplication mApp;
    /**
     * The BLE write interval in force before ArmbandLink.reset, put back in tearDown.
     */
    private long mWriteGap;
    /**
     * Set only by connect, so tearDown tears the page down only in tests that went through
     * connect.
     */
    private ActivityController<SettingConnectActivity2> mController;
    private SettingConnectActivity2 mPage;
    /**
     * The band that connect searched for and linked; its fields show what the page wrote to it.
     */
    private StandInArmband mBand;

    @Before
    public void setUp() {
        mApp = (HealthApplication) RuntimeEnvironment.getApplication();
        mWriteGap = ArmbandLink.reset();
        // Clears the saved device name so that none carries over between tests.
        ConfigUtil.saveCurrentDeviceName("");
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // off the event bus, which outlives the test
            mController.pause().stop().destroy();
        }
        HealthApplication.sBleWrittenInterval = mWriteGap;
    }

    /** Opens the connection page, searches and waits until it shows the band it linked to. */
    private void connect() {
        // Opened with a null intent, so the page has no extras.
        mController = Screens.start(SettingConnectActivity2.class, null);
        mPage = mController.get();
        mBand = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        click(mPage, R.id.tv_refresh);
        // advertise is retried until it returns a positive count, which happens once the scan
        // started by the refresh can hear the band.
        await(() -> mBand.advertise() > 0);
        // the band takes the link a moment after the page asks for it
        await(() -> {
            shadowOf(getMainLooper()).idleFor(StandInArmband.LINK_DELAY, MILLISECONDS);
            return mApp.mState == HealthApplication.State.CONNECTED;
        });
        // The link is up before the band's details reach the page, so their texts are awaited on
        // their own.
        await(() -> text(R.id.tv_device_battery).equals("86%") && text(R.id.tv_device_version).equals("1.0.1")
                && text(R.id.tv_device_serial).equals("LH160100000042"));
    }

    private String text(int id) {
        return ((TextView) mPage.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the switch and returns it, so callers can check its new checked state.
     */
    private Switch toggle(int id) {
        Switch button = (Switch) mPage.findViewById(id);
        button.performClick();
        return button;
    }

    /** Waits until the band has taken every write asked for before this. */
    private void settle() {
        // Looks only at what arrives after this count, so a request received before the call
        // cannot end the wait early. Once the request posted here has arrived, the earlier writes
        // have arrived too.
        int answered = mBand.mReceived.size();
        EventBusUtil.postEvent(new BleRequestEvent(new GetLHBatteryRequest()));
        await(() -> mBand.mReceived.subList(answered, mBand.mReceived.size()).contains(0x33));
    }

    @Test
    public void connectionPageFindsTheBandShowsItSetsItAndSwitchesItOff() {
        connect();
        assertEquals("Armlet", text(R.id.tv_device_name));
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.llyt_connected_device_info).getVisibility());
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.tv_refresh).getVisibility());
        // The heart-rate switch starts on, so toggling it below turns it off.
        assertTrue(((Switch) mPage.findViewById(R.id.sth_screen_heart)).isChecked());

        toggle(R.id.sth_screen_dir);
        toggle(R.id.sth_screen_heart);
        toggle(R.id.sth_screen_show);
        // Each toggle is a separate write. The wait holds until all three have reached the band:
        // direction 2, and heart-rate curve and always-on time both 0.
        await(() -> mBand.mParams[DIR] == 2 && mBand.mParams[HEART] == 0 && mBand.mParams[SHOW] == 0);

        click(mPage, R.id.btn_disconnect_ble);
        // Disconnecting switches the band off, and the page shows not connected and hides the
        // device details.
        await(() -> !mBand.mOn && text(R.id.tv_connected_state).equals(mPage.getString(R.string.tip_not_connected)));
        assertEquals(View.GONE, mPage.findViewById(R.id.llyt_connected_device_info).getVisibility());
    }

    @Test
    public void aRefreshKeepsTheSwitchesTheUserSet() {
        connect();
        assertFalse(toggle(R.id.sth_screen_heart).isChecked());
        settle();
        // Pausing and resuming the page refreshes it. The settle after it lets any write from that
        // refresh land before the band is checked.
        mController.pause().resume();
        settle();

        // The band still holds 0 and the switch stays off, so the refresh did not restore the old
        // value.
        assertEquals(0, mBand.mParams[HEART]);
        assertFalse(((Switch) mPage.findViewById(R.id.sth_screen_heart)).isChecked());
    }

    @Test
    public void aSwitchSentWithNoParametersKeepsTheDirection() {
        connect();
        toggle(R.id.sth_screen_dir);
        await(() -> mBand.mParams[DIR] == 2);
        // With the cached parameters cleared, the next switch is sent with no parameters to build
        // on.
        HealthApplication.sLHParamParameter = null;
        toggle(R.id.sth_screen_heart);
        await(() -> mBand.mParams[HEART] == 0);

        // Direction must still be 2, as the first toggle wrote it, so the heart-rate write left
        // the other parameters as they were.
        assertEquals(2, mBand.mParams[DIR]);
    }

    @Test
    public void thePageListensToBluetoothOnceAndStopsWhenClosed() {
        Intent stateChange = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receivers for Bluetooth state changes registered before the page exists.
        int before = shadowOf(mApp).getReceiversForIntent(stateChange).size();
        // The pause and resume in between check that a resume does not register a second receiver.
        // The same count after destroy shows that every registration was removed.
        Screens.start(SettingConnectActivity2.class, null).pause().resume().pause().stop().destroy();

        assertEquals(before, shadowOf(mApp).getReceiversForIntent(stateChange).size());
    }

    @Test
    public void renameReachesTheBandAndShows() {
        connect();
        click(mPage, R.id.llyt_device_name);
        // peek leaves the intent queued, so follow can still open the rename screen from it. The
        // intent is also kept so the result can be routed back below.
        Intent asked = shadowOf(mPage).peekNextStartedActivityForResult().intent;
        RenameDeviceActivity rename = follow(mPage, RenameDeviceActivity.class).get();
        EditText name = (EditText) rename.findViewById(R.id.device_name);
        assertEquals("Armlet", name.getHint().toString());
        // The top byte of the hint colour is its alpha; 0xFF means the hint is fully opaque.
        assertEquals(0xFF, name.getCurrentHintTextColor() >>> 24);

        name.setText("Bedroom");
        click(rename, R.id.title_save);
        assertTrue(rename.isFinishing());
        await(() -> "Bedroom".equals(mBand.mName));
        // Robolectric does not hand a finished screen's result back by itself, so the result is
        // delivered to the page with the intent peeked above.
        shadowOf(mPage).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Bedroom", text(R.id.tv_device_name));
    }

    @Test
    public void upgradeRunsToTheEndWithTheBandTakingEveryPacket() {
        connect();
        click(mPage, R.id.llyt_device_solid_version);
        LHUpgrade2Activity upgrade = follow(mPage, LHUpgrade2Activity.class).get();
        ProgressBar bar = (ProgressBar) upgrade.findViewById(R.id.pb_upgrade);
        click(upgrade, R.id.btn_upgrade);

        // Each round runs the main looper 100 ms and then waits until the bar equals the packets
        // the band took, so progress never gets ahead of the band. The loop stops at progress 220
        // or after 220 × 30 = 6600 rounds.
        for (int i = 0; i < 220 * 30 && bar.getProgress() < 220; i++) {
            shadowOf(getMainLooper()).idleFor(100, MILLISECONDS);
            await(() -> bar.getProgress() == mBand.mPackets);
        }
        // All 220 packets must count as upgraded on the band before the page's text is checked.
        await(() -> mBand.mUpgraded == 220);
        assertEquals(upgrade.getString(R.string.upgrade_done),
                ((TextView) upgrade.findViewById(R.id.tv_upgrade_state)).getText().toString());
    }

    @Test
    public void aBandLinkedAfterALostLinkShowsItsOwnFirmware() {
        connect();
        click(mPage, R.id.btn_disconnect_ble);
        await(() -> mApp.mConnectedDevice == null && mApp.mState == HealthApplication.State.IDLE);
        // A second band with the same name but another address and firmware 102, which the page
        // must show as 1.0.2 rather than the old band's 1.0.1.
        StandInArmband other = new StandInArmband("Armlet", "C0:FF:EE:00:56:78");
        other.mVersion = 102;
        click(mPage, R.id.tv_refresh);
        // the first scan still runs: the band speaks once the refresh has started the new one
        await(() -> mApp.mState == HealthApplication.State.SCANNING && other.advertise() > 0);
        await(() -> {
            shadowOf(getMainLooper()).idleFor(StandInArmband.LINK_DELAY, MILLISECONDS);
            return mApp.mState == HealthApplication.State.CONNECTED;
        });

        await(() -> text(R.id.tv_device_version).equals("1.0.2"));
    }

    @Test
    public void aBandLinkedFromTheSearchStaysLinkedWhenTheSearchEnds() {
        connect();
        // Runs the clock 31 s so that any timer posted by the search fires; the link must survive
        // it.
        shadowOf(getMainLooper()).idleFor(31, SECONDS);

        assertEquals(HealthApplication.State.CONNECTED, mApp.mState);
    }
}
