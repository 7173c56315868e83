/*
 * Tests the newer home page and the heart-rate page against a StandInArmband. connect taps the
 * screen's connect button, picks the band from the scan dialog and runs the main looper past
 * LINK_DELAY. It then waits until the connected panel shows and the readings observer, registered
 * on the event bus in setUp, has settled. Tests push readings with mReadings.next and check the
 * screen, the records TableDataUtil holds, and the alarm dialogs, vibration and sounds. Every
 * screen opened through open or keep is held in mScreens and torn down in tearDown, which also
 * unregisters the observer and restores the write interval.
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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.NewDeviceInfoActivity;
import com.selbelia.armlet.pages.newpage.NewHeartActivity;
import com.selbelia.armlet.pages.newpage.NewMainActivity;
import com.selbelia.armlet.pages.newpage.NewMarkDataEditActivity;
import com.selbelia.armlet.pages.newpage.PersonalCenterActivity;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view.TemperatureRecord;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The newer home (NewMainActivity) and the heart-rate and device pages reached from it, with the
 * stand-in armband.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {
    /**
     * Shared by all tests; connect checks its mGatt while linking.
     */
    private final HealthApplication mApp = (HealthApplication) RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen opened, taken through pause, stop and destroy in tearDown.
     */
    private final List<ActivityController<?>> mScreens = new ArrayList<>();
    /**
     * Registered on the event bus in setUp. connect waits on settled, and tests feed readings with
     * next, asserting right after it returns.
     */
    private final ArmbandLink.Readings mReadings = new ArmbandLink.Readings();
    private long mWriteGap;

    @Before
    public void setUp() {
        mWriteGap = ArmbandLink.reset();
        // A static heart-measuring flag, cleared so that each test starts without it.
        HealthApplication.sIsHearting = false;
        EventBusUtil.register(mReadings);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : mScreens) {
            screen.pause().stop().destroy();
        }
        EventBusUtil.unRegister(mReadings);
        HealthApplication.sBleWrittenInterval = mWriteGap;
    }

    /**
     * Opens a screen with an empty intent and keeps its controller for tearDown.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return keep(Screens.start(screen, new Intent()));
    }

    private <T extends Activity> T keep(ActivityController<T> screen) {
        mScreens.add(screen);
        return screen.get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps connect on the screen, picks the band its scan lists, and waits for the first reading. */
    private StandInArmband connect(Activity screen) {
        // Same name and address on every call, so a reconnect links a band that the scan lists
        // again.
        StandInArmband band = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        click(screen, R.id.connect_btn);
        await(() -> band.advertise() > 0);
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        // The dialog must list exactly the one band. Clicking row 0 with a null view starts the
        // link.
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(null, 0, 0);
        // The app must hold the very GATT object the band handed out before the link delay is run
        // through.
        await(() -> band.mGatt != null && mApp.mGatt == band.mGatt);
        shadowOf(getMainLooper()).idleFor(StandInArmband.LINK_DELAY, MILLISECONDS);
        await(() -> shown(screen, R.id.connected_rela) && mReadings.settled());
        return band;
    }

    /** Taps a view without letting the clock run, so no poll comes in between. */
    private static void press(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void homeConnectsAndShowsTheLiveTemperature() {
        NewMainActivity home = open(NewMainActivity.class);
        assertEquals("未连接设备", text(home, R.id.title));
        // Bluetooth off: the screen itself asks to switch it on
        click(home, R.id.connect_btn);
        // The request to switch Bluetooth on is started for a result; only its action is checked.
        assertEquals("android.bluetooth.adapter.action.REQUEST_ENABLE",
                shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        StandInArmband band = connect(home);
        assertEquals("体温", text(home, R.id.title));
        // The first reading shows its whole degrees with a point in one view and the tenth in
        // another.
        assertEquals("36.", text(home, R.id.heart));
        assertEquals("5", text(home, R.id.heart2));
        // 3712 shows as 37. and 1; the second decimal is dropped.
        mReadings.next(band, 3712);
        assertEquals("37.", text(home, R.id.heart));
        assertEquals("1", text(home, R.id.heart2));

        // Add opens the mark editor. The value dialog is dismissed unchanged, and the title comes
        // from a reply carrying data = Fever.
        click(home, R.id.add);
        NewMarkDataEditActivity mark = keep(follow(home, NewMarkDataEditActivity.class));
        click(mark, R.id.value);
        ShadowDialog.getLatestDialog().dismiss();
        click(mark, R.id.title);
        Screens.answer(mark, new Intent().putExtra("data", "Fever"));
        click(mark, R.id.finish);
        // Index 0 is the record just saved, with type 1 and the chosen state.
        TableData saved = TableDataUtil.getTableData(mApp).get(0);
        assertEquals(1, saved.getType());
        assertEquals("Fever", saved.getState());
    }

    @Test
    public void recordingIsSavedReviewedAndRecordedAgain() {
        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        // press rather than click, so no reading or tick lands between start and the first
        // reading.
        press(home, R.id.start);
        mReadings.next(band, 3712);
        mReadings.next(band, 3725);
        press(home, R.id.stop);
        Intent review = shadowOf(home).getNextStartedActivity();
        // Stop starts the review page with the saved record as the data extra.
        TableData session = (TableData) review.getSerializableExtra("data");
        assertEquals(TableDataUtil.getTableData(mApp).get(0).getId(), session.getId());
        // 3712 and 3725 are stored as tenths joined by commas: 371,372.
        assertEquals("371,372", session.getTemp());

        // a second recording, with its own samples and its own timer
        assertTrue(shown(home, R.id.start));
        // 3800 arrives before start and must not be kept; only 3805 is, as 380.
        mReadings.next(band, 3800);
        press(home, R.id.start);
        mReadings.next(band, 3805);
        press(home, R.id.stop);
        // Index 0 holds the newest record, and the first one is still kept, making two.
        assertEquals("380", TableDataUtil.getTableData(mApp).get(0).getTemp());
        assertEquals(2, TableDataUtil.getTableData(mApp).size());

        // The review page, opened with the same intent, shows the record's start time formatted by
        // Utils.getTime2.
        TemperatureRecord record = keep(Screens.start(TemperatureRecord.class, review));
        assertEquals(Utils.getTime2(session.getStart_time()), text(record, R.id.year));
    }

    @Test
    public void alarmRingsOnceWhenARecordedReadingPassesIt() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        // Alarms stay stored between tests, so all are removed first and only the one made here
        // can ring.
        for (AlarmEvent event : storage.queryAllAlarmEvent()) {
            storage.deleteAlarmEventById(event.getAlarmId().toString());
        }
        AlarmEvent alarm = new AlarmEvent();
        alarm.setAlarmValue(3750);
        alarm.setOn(true);
        alarm.setShouldSound(true);
        alarm.setShouldVibrate(true);
        storage.create(alarm);
        // Gives the player a length of 1000 ms for the bee sound so it can be prepared; the create
        // listener captures the player the alarm makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/"
                + R.raw.bee), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final MediaPlayer[] sound = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);

        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        press(home, R.id.start);
        // 3800 passes the 3750 alarm. The dialog shows 38.0℃ while the phone vibrates and the
        // sound plays.
        mReadings.next(band, 3800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("38.0℃", ((TextView) dialog.findViewById(R.id.alarm_value)).getText().toString());
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(sound[0].isPlaying());

        mReadings.next(band, 3810);
        // A second reading above the alarm must not open another dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.alarm_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Closing the dialog stops the vibration and releases the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound[0]).getState());
        // Deleted at the end so that the next test does not see it.
        storage.deleteAlarmEventById(alarm.getAlarmId().toString());
    }

    @Test
    public void alarmsRingingTogetherEachEndAfterAMinute() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        for (AlarmEvent event : storage.queryAllAlarmEvent()) {
            storage.deleteAlarmEventById(event.getAlarmId().toString());
        }
        // Two alarms, at 3750 and 3800, each with sound only.
        for (int value : new int[]{3750, 3800}) {
            AlarmEvent alarm = new AlarmEvent();
            alarm.setAlarmValue(value);
            alarm.setOn(true);
            alarm.setShouldSound(true);
            storage.create(alarm);
        }
        // A 120 s sound would still be playing at 61 s, so the ending checked below must come from
        // the one-minute limit, not from the sound running out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/"
                + R.raw.bee), new ShadowMediaPlayer.MediaInfo(120000, 0));
        List<MediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));

        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        press(home, R.id.start);
        // 3760 passes only the first alarm and 3850 also passes the second, so two dialogs open
        // one after the other.
        mReadings.next(band, 3760);
        Dialog first = ShadowDialog.getLatestDialog();
        mReadings.next(band, 3850);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(first != second && second.isShowing());
        // After 61 s on the clock, both dialogs must be closed and both players ended.
        shadowOf(getMainLooper()).idleFor(61, SECONDS);
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
        assertEquals(2, sounds.size());
        for (MediaPlayer sound : sounds) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        }
        for (AlarmEvent event : storage.queryAllAlarmEvent()) {
            storage.deleteAlarmEventById(event.getAlarmId().toString());
        }
    }

    @Test
    public void aLinkLostWhileRecordingEndsItAndTheNextLinkKeepsReading() {
        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        press(home, R.id.start);
        mReadings.next(band, 3712);
        // no reading comes for 4 s: the link is dropped
        await(() -> shown(home, R.id.unconnect_rela));

        // connect makes a new StandInArmband with the same name and address, which the scan lists
        // again.
        band = connect(home);
        mReadings.next(band, 3725);
        // 3725 shows as 37. and 2.
        assertEquals("37.", text(home, R.id.heart));
        assertEquals("2", text(home, R.id.heart2));
        // the recording ended with the link: no clock runs until start is tapped again
        long later = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > later);
        assertFalse(shown(home, R.id.timeline));
        assertTrue(shown(home, R.id.start));
    }

    @Test
    public void heartRateIsMeasuredOnItsPage() {
        NewHeartActivity heart = open(NewHeartActivity.class);
        assertEquals("未连接设备", text(heart, R.id.title));
        StandInArmband band = connect(heart);
        assertEquals("心率", text(heart, R.id.title));

        // Start is pressed without idling, so the wait runs the page until it swaps start for
        // stop.
        press(heart, R.id.start);
        await(() -> shown(heart, R.id.stop));
        // The page shows 72 for this reading, and falls back to 0 after stop.
        mReadings.next(band, 3650);
        assertEquals("72", text(heart, R.id.heart));
        press(heart, R.id.stop);
        await(() -> shown(heart, R.id.start));
        assertEquals("0", text(heart, R.id.heart));
    }

    @Test
    public void deviceInfoShowsTheBandAndPowersItOff() {
        NewHeartActivity heart = open(NewHeartActivity.class);
        StandInArmband band = connect(heart);
        // Reaches the device info page through the personal centre and its my-device entry.
        click(heart, R.id.personal);
        PersonalCenterActivity centre = keep(follow(heart, PersonalCenterActivity.class));
        click(centre, R.id.mydevice);
        NewDeviceInfoActivity info = keep(follow(centre, NewDeviceInfoActivity.class));
        assertEquals("Armlet", text(info, R.id.devicename));
        await(() -> text(info, R.id.battery).equals("86%") && text(info, R.id.sn).equals("1.0.1"));

        // Close needs no confirmation here. It switches the band off, and the new home opens
        // showing its connect button.
        click(info, R.id.close);
        await(info::isFinishing);
        assertFalse(band.mOn);
        NewMainActivity next = keep(follow(info, NewMainActivity.class));
        assertTrue(shown(next, R.id.connect_btn));
    }

    @Test
    public void onlyAlarmsSwitchedOnRingWithTheirOwnSwitchesInEachRecording() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        for (AlarmEvent event : storage.queryAllAlarmEvent()) {
            storage.deleteAlarmEventById(event.getAlarmId().toString());
        }
        // The off alarm (3800, sound only) is never switched on; the on alarm (3750) only
        // vibrates. A reading of 3850 passes both.
        AlarmEvent off = new AlarmEvent();
        off.setAlarmValue(3800);
        off.setShouldSound(true);
        storage.create(off);
        AlarmEvent on = new AlarmEvent();
        on.setAlarmValue(3750);
        on.setOn(true);
        on.setShouldVibrate(true);
        storage.create(on);
        final MediaPlayer[] sound = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);

        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        Vibrator vibrator = (Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE);
        Dialog last = ShadowDialog.getLatestDialog();
        // Runs twice to check that each recording rings anew. Each time a new dialog must open and
        // the on alarm must vibrate, and no player is created because the only alarm with sound is
        // off.
        for (int recording = 0; recording < 2; recording++) {
            press(home, R.id.start);
            mReadings.next(band, 3850);
            Dialog alarm = ShadowDialog.getLatestDialog();
            assertTrue(alarm != last && alarm.isShowing());
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(null, sound[0]);
            alarm.findViewById(R.id.alarm_close).performClick();
            press(home, R.id.stop);
            last = alarm;
        }
        storage.deleteAlarmEventById(off.getAlarmId().toString());
        storage.deleteAlarmEventById(on.getAlarmId().toString());
    }

    @Test
    public void eachRecordingClocksFromZeroAndAnEmptyOneIsNotKept() {
        NewMainActivity home = open(NewMainActivity.class);
        StandInArmband band = connect(home);
        // A recording with no readings between start and stop is not saved.
        press(home, R.id.start);
        press(home, R.id.stop);
        assertEquals(0, TableDataUtil.getTableData(mApp).size());

        press(home, R.id.start);
        mReadings.next(band, 3712);
        // The clock shows 00:02 once two seconds have run in the first recording.
        await(() -> text(home, R.id.timetxt).equals("00:02"));
        press(home, R.id.stop);
        press(home, R.id.start);
        mReadings.next(band, 3725);
        // the second recording's clock ticks from zero again
        await(() -> text(home, R.id.timetxt).equals("00:01"));
    }
}
