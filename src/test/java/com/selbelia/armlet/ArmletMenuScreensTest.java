/*
 * Drives the menu screen and the screens it opens under Robolectric, with ArmbandLink linking the
 * app to a StandInArmband for the device tests. Each test opens its first screen with the Opened
 * rule's start and reaches later screens with follow. It then checks either which activity a tap
 * started or what a screen shows. ArmbandLink.reset in setUp, and the driver calls and
 * write-interval reset in tearDown, keep static state from carrying into the next test.
 */
package com.selbelia.armlet;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.selbelia.armlet.ArmbandLink.await;
import static com.selbelia.armlet.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.NewLoginActivity;
import com.selbelia.armlet.pages.newpage.NewMainActivity;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.newpage.view2.ArmletAboutActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletDeviceInfoActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryListActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletMenuActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletMyDeviceActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUnlinkActivity;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The home screen's menu and what it opens: my device, device info, settings. */
@RunWith(RobolectricTestRunner.class)
public class ArmletMenuScreensTest {
    /**
     * Used by every test to open its first screen with start and each later screen with follow.
     */
    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    /**
     * The Robolectric application cast to HealthApplication; the device tests read its mState and
     * mConnectedDevice after linking.
     */
    private HealthApplication mApp;

    @Before
    public void setUp() {
        mApp = (HealthApplication) RuntimeEnvironment.getApplication();
        // Clears ArmbandLink's state before each test. Its returned write interval is not kept
        // here, so tearDown sets the interval to 100 itself.
        ArmbandLink.reset();
    }

    @After
    public void tearDown() {
        // ArmletDriver.armletDriver is a static field and outlives the screens that used it, so it
        // is cleaned whenever a test left one set. The null check covers tests that never made
        // one.
        if (ArmletDriver.armletDriver != null) {
            ArmletDriver.armletDriver.uiControl();
            ArmletDriver.armletDriver.cleanEvent();
        }
        HealthApplication.sBleWrittenInterval = 100;
    }

    /**
     * Reads a view's current text as a String; a view that is not a TextView makes the cast throw.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the sure button of the most recent dialog, so it must run right after the tap that
     * shows the confirmation. With no dialog shown, getLatestDialog returns null and this throws.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        Activity menu = mOpened.start(ArmletMenuActivity.class);
        // entries and screens are paired by index: a tap on entries[i] must start screens[i]. No
        // band is linked in this test, so mydevice leads to ArmletUnlinkActivity rather than
        // ArmletMyDeviceActivity.
        int[] entries = {R.id.mydevice, R.id.history, R.id.member, R.id.set, R.id.about};
        Class<?>[] screens = {ArmletUnlinkActivity.class, ArmletHistoryListActivity.class, ArchivesActivity.class,
                ArmletSetActivity.class, ArmletAboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(menu, entries[i]);
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // activity its own tap started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        click(menu, R.id.back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void myDeviceShowsTheBandScansForOthersAndConnectsToOne() {
        // Links the app to a band named Armlet first, so mydevice opens ArmletMyDeviceActivity and
        // shows that band as the current device.
        ArmbandLink.connect(mApp);
        StandInArmband other = new StandInArmband("Armlet 2", "C0:FF:EE:00:56:78");
        Activity menu = mOpened.start(ArmletMenuActivity.class);
        click(menu, R.id.mydevice);
        Activity device = mOpened.follow(menu, ArmletMyDeviceActivity.class);
        assertEquals("Armlet", text(device, R.id.devicename));
        assertEquals(View.VISIBLE, device.findViewById(R.id.device_now).getVisibility());
        // Tapping the current device's row starts the device info page; only the started intent is
        // checked, and the page itself is not opened.
        click(device, R.id.layout);
        assertEquals(ArmletDeviceInfoActivity.class.getName(), shadowOf(device).getNextStartedActivity().getComponent().getClassName());

        ListView others = (ListView) device.findViewById(R.id.listview);
        // advertise is retried until the list holds exactly one row, the other band. The linked
        // band is not listed, and the first link is still up afterwards.
        await(() -> other.advertise() > 0 && others.getAdapter().getCount() == 1);
        assertEquals(HealthApplication.State.CONNECTED, mApp.mState);
        // back from the info page the list starts again, so no row is left that it no longer holds
        getInstrumentation().callActivityOnPause(device);
        getInstrumentation().callActivityOnResume(device);
        assertEquals(0, others.getAdapter().getCount());
        await(() -> other.advertise() > 0 && others.getAdapter().getCount() == 1);
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("Armlet 2", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        // Picking the row starts the link and ArmbandLink.linkUp completes it for the other band.
        // The page then finishes itself, and mConnectedDevice names the new band.
        others.performItemClick(row, 0, 0);
        ArmbandLink.linkUp(mApp, other);
        await(device::isFinishing);
        assertEquals("Armlet 2", mApp.mConnectedDevice.getName());
    }

    @Test
    public void myDevicePowersTheBandOffThenShowsTheNoBandPage() {
        StandInArmband band = ArmbandLink.connect(mApp);
        Activity device = mOpened.start(ArmletMyDeviceActivity.class);
        // Close asks for confirmation first. Only after confirm is the band switched off, the
        // device cleared and the no-band page started.
        click(device, R.id.close);
        confirm();
        await(device::isFinishing);
        assertEquals(false, band.mOn);
        assertNull(mApp.mConnectedDevice);
        mOpened.follow(device, ArmletUnlinkActivity.class);
    }

    @Test
    public void deviceInfoShowsNameFirmwareAndBatteryThenPowersOff() {
        StandInArmband band = ArmbandLink.connect(mApp);
        Activity info = mOpened.start(ArmletDeviceInfoActivity.class);
        // Screens.idle runs pending main-thread work inside the wait, so the firmware text can
        // arrive after the page has opened.
        await(() -> {
            Screens.idle();
            return text(info, R.id.sn).equals("1.0.1");
        });
        assertEquals("Armlet", text(info, R.id.devicename));
        assertEquals("86%", text(info, R.id.battery));

        // Unlike on the my-device page, this close is not confirmed: the tap alone powers the band
        // off and starts NewMainActivity.
        click(info, R.id.close);
        await(info::isFinishing);
        assertEquals(false, band.mOn);
        assertEquals(NewMainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowUnitsLanguageAndAlarmAndLogOut() {
        // Value 1 picks each unit's second option, so the rows below expect the *_2 unit strings;
        // the language row expects lan_unit_1.
        ConfigUtil.saveCurrentTemperatureConfig(1);
        ConfigUtil.saveCurrentWeight(1);
        ConfigUtil.saveCurrentHeight(1);
        ConfigUtil.saveCurrentLanguage(1);
        // The stored alarm 3750 comes back on the alarm row in Fahrenheit, because the temperature
        // unit is 1: 37.5 × 9 / 5 + 32 = 99.5.
        Utils.setSharedInt(mApp, "AlarmData", 3750);
        // A signed-in user and a name are set so that logging out has something to clear.
        DataCache.writeString("appuser", "7");
        URLUtils.name = "Lily";
        Activity settings = mOpened.start(ArmletSetActivity.class);
        assertEquals(mApp.getString(R.string.armlettempunit2), text(settings, R.id.set1text));
        assertEquals(mApp.getString(R.string.weight_unit_2), text(settings, R.id.set2text));
        assertEquals(mApp.getString(R.string.height_unit_2), text(settings, R.id.set3text));
        assertEquals(mApp.getString(R.string.lan_unit_1), text(settings, R.id.set4text));
        assertEquals("99.5" + mApp.getString(R.string.unit_temperature_f), text(settings, R.id.set5text));

        // Exit asks for confirmation. After confirm, the user, the token and the name are cleared
        // and the login screen is started.
        click(settings, R.id.exit);
        confirm();
        assertTrue(settings.isFinishing());
        assertEquals("", DataCache.readString("appuser"));
        assertEquals("", DataCache.readString("token"));
        assertNull(URLUtils.name);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Puts the units and the alarm back for the tests that follow.
        ConfigUtil.saveCurrentTemperatureConfig(0);
        ConfigUtil.saveCurrentWeight(0);
        ConfigUtil.saveCurrentHeight(0);
        Utils.setSharedInt(mApp, "AlarmData", -1);
    }

    @Test
    public void powerOffFromDeviceInfoLeavesMyDeviceBelowItAlone() {
        ArmbandLink.connect(mApp);
        Activity device = mOpened.start(ArmletMyDeviceActivity.class);
        click(device, R.id.layout);
        Activity info = mOpened.follow(device, ArmletDeviceInfoActivity.class);
        // A power-off from the info page must end only that page; the my-device page below it
        // neither finishes nor starts anything.
        click(info, R.id.close);
        await(info::isFinishing);
        assertFalse(device.isFinishing());
        assertEquals(NewMainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Besides staying open, the page below must start no screen of its own in reaction to the
        // power-off.
        assertNull(shadowOf(device).getNextStartedActivity());
    }
}
