/*
 * Drives ArmletUserActivity the way a user would: it opens the screen, clicks its views, answers
 * its dialogs and follows the screens it starts. A StandInArmband is linked through ArmbandLink,
 * and member data comes from the account server rule. The screen's temperature poll, countdowns
 * and driver retries run only as the main looper's clock is advanced, which until and the explicit
 * idleFor calls do while await retries in real time. Results are read from the screen's text
 * views, the record and event tables written through ArmletTableDataUtil, dialogs, toasts and
 * started intents. setUp clears the shared-preference and cache keys the screen reads, so each
 * test starts from the same settings.
 */
package com.selbelia.armlet;

import static android.os.Looper.getMainLooper;
import static com.selbelia.armlet.ArmbandLink.await;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryDetailActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryListActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletMenuActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.users.UserInfo;
import com.selbelia.armlet.users.UserInfoActivity;
import com.selbelia.armlet.users.usernet.UserNetUtil;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The armband home screen (ArmletUserActivity) with the stand-in armband and the account server. */
@RunWith(RobolectricTestRunner.class)
public class ArmletHomeTest {
    /**
     * Serves the member lists the screen loads; tests fill it with members(), which hands back the
     * created UserInfo objects.
     */
    @Rule
    public AccountServerRule mServer = new AccountServerRule();
    /**
     * Opens activities and follows the ones they start, so later tests can reach the menu, history
     * and archives screens.
     */
    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    private HealthApplication mApp;
    private Activity mScreen;

    @Before
    public void setUp() {
        mApp = (HealthApplication) RuntimeEnvironment.getApplication();
        // Unlike ArmbandTest this does not keep the returned write gap; tearDown writes 100 back
        // instead.
        ArmbandLink.reset();
        // sIsHearting is a static flag that one test's heart measurement could leave set.
        HealthApplication.sIsHearting = false;
        DataCache.writeString("appuser", "0");
        // Config 0 is the unit used unless a test saves another;
        // showsTheLiveTemperatureInTheChosenUnit saves 1 and expects Fahrenheit.
        ConfigUtil.saveCurrentTemperatureConfig(0);
        for (String key : new String[]{"AlarmData", "AlarmOn", "AlarmSoundOn", "AlarmVibrateOn"}) {
            // All four alarm settings are reset to -1 so no alarm carries over from another test.
            Utils.setSharedInt(mApp, key, -1);
        }
    }

    @After
    public void tearDown() {
        HealthApplication.sBleWrittenInterval = 100;
    }

    private void openHome() {
        mScreen = mOpened.start(ArmletUserActivity.class);
    }

    /** Opens home with Bluetooth on. */
    private void open() {
        // With the adapter enabled the screen starts its scan at once instead of asking for
        // Bluetooth, which the first test checks.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openHome();
    }

    /** Opens home with the band in reach: it scans, links and shows the first temperature. */
    private StandInArmband openLinked() {
        StandInArmband band = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        open();
        await(() -> band.advertise() > 0);
        ArmbandLink.linkUp(mApp, band);
        // "-" is shown until a reading arrives, so a change means the first temperature is on
        // screen.
        until(() -> !text(R.id.w_measure_body_text_float_val).equals("-"));
        return band;
    }

    private String text(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        Screens.click(mScreen, id);
    }

    /** Lets the looper's clock run, the band's temperature poll with it, until the condition holds. */
    private static void until(BooleanSupplier condition) {
        await(() -> {
            // Each check advances the looper half a second, so polls and timers make progress
            // while await retries.
            shadowOf(getMainLooper()).idleFor(500, MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** Starts a recording and waits for its first reading. */
    private void startRecording() {
        click(R.id.center_btn);
        // Once recording starts, the status label turns to armletover.
        assertEquals(mScreen.getString(R.string.armletover), text(R.id.blestate));
        // The first stored reading is the first row of the record table.
        until(() -> ArmletTableDataUtil.getArmletRecordTableData(mApp).size() == 1);
    }

    /** Waits for the members, then opens their drop-down (its slide is made at the first pre-draw). */
    private void dropDownMembers() {
        AccountServerRule.idleUntil(() -> text(R.id.username).equals("Ann"));
        mScreen.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        click(R.id.userinfo_line);
    }

    private long recordStart() {
        List<ArmletRecordTableData> rows = ArmletTableDataUtil.getArmletRecordTableData(mApp);
        // The newest row is the recording just started; the history queries count from its start
        // time.
        return rows.get(rows.size() - 1).getStart_time();
    }

    @Test
    public void connectsOnceBluetoothIsOnCountingTheScanDown() {
        openHome();
        StandInArmband band = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        // Without Bluetooth enabled the screen asks for it with ACTION_REQUEST_ENABLE;
        // Screens.answer returns that request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Screens.answer(mScreen, null).getAction());
        String searching = mScreen.getString(R.string.armletsearchble);
        await(() -> text(R.id.record_time).equals(searching + "(30s)"));
        // One second of looper time takes the count from 30s to 29s, so it counts down by one per
        // second of looper time.
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertEquals(searching + "(29s)", text(R.id.record_time));

        await(() -> band.advertise() > 0);
        ArmbandLink.linkUp(mApp, band);
        await(() -> text(R.id.blestate).equals(mScreen.getString(R.string.armletstart)));
        // After the link the connect line shows and the countdown is hidden.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.connect_line).getVisibility());
        assertEquals(View.INVISIBLE, mScreen.findViewById(R.id.record_time).getVisibility());
    }

    @Test
    public void showsTheLiveTemperatureInTheChosenUnit() {
        ConfigUtil.saveCurrentTemperatureConfig(1);
        StandInArmband band = openLinked();
        // Readings are hundredths of a degree, so band A's 3650 is 36.50 °C, which is 97.7 °F,
        // split over the two views as "97." and "7".
        assertEquals("97.7", text(R.id.w_measure_body_text_int_val_dot) + text(R.id.w_measure_body_text_float_val));
        assertEquals(mScreen.getString(R.string.unit_temperature_f), text(R.id.w_measure_body_text_img_icon));

        // B's 3712 is 37.12 °C, which is 98.816 °F, and the test expects the screen to show it as
        // "98." and "8" now that B is above A's 3650.
        band.mTemperatureB = 3712;
        until(() -> text(R.id.w_measure_body_text_int_val_dot).equals("98."));
        assertEquals("8", text(R.id.w_measure_body_text_float_val));
        assertEquals(Color.parseColor("#5bd85e"),
                ((TextView) mScreen.findViewById(R.id.w_measure_body_text_float_val)).getCurrentTextColor());
    }

    @Test
    public void recordsASessionThenListsItInTheHistory() throws Exception {
        mServer.members("Ann");
        StandInArmband band = openLinked();
        await(() -> text(R.id.username).equals("Ann"));
        startRecording();
        band.mTemperatureA = 3720;
        // Changing the reading makes the app store a second row in the running recording.
        until(() -> ArmletTableDataUtil.getArmletRecordTableData(mApp).size() == 2);

        click(R.id.center_btn);
        // Ending a recording asks for confirmation; clicking sure ends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals(mScreen.getString(R.string.armletstart), text(R.id.blestate));
        List<ArmletRecordTableData> rows = ArmletTableDataUtil.getRecordDataFromTimeToTime(mApp, recordStart());
        assertEquals(2, rows.size());
        assertEquals(ArmletUserActivity.getUserID(), rows.get(0).getUserId());
        // The end time is set only when the recording is ended.
        assertTrue(rows.get(0).getEnd_time() > 0);

        Activity history = mOpened.follow(mScreen, ArmletHistoryListActivity.class);
        ListView months = (ListView) history.findViewById(R.id.listview);
        // Both rows belong to one recording in one month, so the history lists one month.
        assertEquals(1, months.getAdapter().getCount());
    }

    @Test
    public void measuresTheHeartRate() {
        StandInArmband band = openLinked();
        click(R.id.heart2x);
        await(() -> HealthApplication.sIsHearting);
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.heartState).getVisibility());
        // the band measures for 30 s, then says it is done
        until(() -> text(R.id.heartState).equals(mScreen.getString(R.string.armletheartstate4)));
        assertEquals("72", text(R.id.heartnum));
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.heartLayout).getVisibility());
        // The flag is cleared once the band reports the measurement done.
        assertFalse(HealthApplication.sIsHearting);

        // a second measurement shows its own reading
        until(() -> mScreen.findViewById(R.id.heart2x).getVisibility() == View.VISIBLE);
        // The band's next measurement will report 80, so "80" on screen proves the second result
        // is not the first one kept.
        band.mHeartRate = 80;
        click(R.id.heart2x);
        await(() -> HealthApplication.sIsHearting);
        until(() -> text(R.id.heartState).equals(mScreen.getString(R.string.armletheartstate4)));
        assertEquals("80", text(R.id.heartnum));
    }

    @Test
    public void logsEventsWhileRecording() {
        openLinked();
        // This click comes before any recording starts.
        click(R.id.event1);
        startRecording();
        for (int event : new int[]{R.id.event1, R.id.event2, R.id.event2, R.id.event3, R.id.event4}) {
            click(event);
        }
        List<Integer> types = new ArrayList<>();
        for (ArmletEventTableData event : ArmletTableDataUtil.getArmletEventTableData(mApp)) {
            types.add(event.getEvent_type());
        }
        types.sort(null);
        // Six clicks but four types, each once: the test expects neither the click before
        // recording nor the repeated event2 to add a second row.
        assertEquals(Arrays.asList(1, 2, 3, 4), types);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(mScreen.getString(R.string.event6), ((TextView) toast.findViewById(R.id.event_content)).getText());
    }

    @Test
    public void alarmsAboveTheThresholdWithSoundAndVibration() {
        Utils.setSharedInt(mApp, "AlarmData", 3600);
        Utils.setSharedInt(mApp, "AlarmOn", 1);
        Utils.setSharedInt(mApp, "AlarmSoundOn", 1);
        Utils.setSharedInt(mApp, "AlarmVibrateOn", 1);
        // ShadowMediaPlayer needs media info for the tips sound's data source before the screen
        // can prepare and play it; the create listener keeps each player so the test can check it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/" + R.raw.tips),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        openLinked();
        startRecording();

        // The first reading, 3650, is above the 3600 threshold, so recording raises the alarm
        // dialog.
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals("36.5" + mScreen.getString(R.string.unit_temperature_c),
                ((TextView) alarm.findViewById(R.id.alarm_value)).getText().toString());
        assertEquals(Color.parseColor("#f36a70"),
                ((TextView) mScreen.findViewById(R.id.w_measure_body_text_float_val)).getCurrentTextColor());
        Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(sounds.get(0).isPlaying());

        alarm.findViewById(R.id.alarm_close).performClick();
        // Closing the alarm stops the vibration.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    @Config(instrumentedPackages = "com.selbelia.armlet.pages.newpage.view2.driver")
    public void noticesABandLostWhileRecording() {
        StandInArmband band = openLinked();
        startRecording();
        // The band is switched off first so every driver reconnect attempt fails.
        band.mOn = false;
        shadowOf(band.mGatt).notifyDisconnection("C0:FF:EE:00:12:34");
        // the driver tries the link again for 5 minutes (its clock follows the looper's here)
        await(() -> {
            // Ten seconds of looper time per check; the notice appears only after five minutes of
            // failed retries, about thirty checks.
            shadowOf(getMainLooper()).idleFor(10, SECONDS);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(mScreen.getString(R.string.device_disconnect), ((TextView) notice.findViewById(R.id.head)).getText());
        // Losing the band ends the running recording, so its first row carries an end time.
        assertTrue(ArmletTableDataUtil.getRecordDataFromTimeToTime(mApp, recordStart()).get(0).getEnd_time() > 0);
        // Confirming the notice opens the history list.
        notice.findViewById(R.id.sure).performClick();
        mOpened.follow(mScreen, ArmletHistoryListActivity.class);
    }

    @Test
    public void choosesTheMeasuredMember() throws Exception {
        List<UserInfo> members = mServer.members("Ann", "Bob");
        open();
        dropDownMembers();
        // User2 is the second member in the drop-down, so Bob is now the one measured.
        click(R.id.User2);
        assertEquals("Bob", text(R.id.username));
        assertEquals(members.get(1).getUserId(), ArmletUserActivity.getUserID());
    }

    @Test
    public void addsAMemberFromTheDropDown() throws Exception {
        mServer.members("Ann");
        open();
        dropDownMembers();
        click(R.id.Useradd);
        // Lets the click's work finish before the started intent is read.
        Screens.idle();
        Intent next = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // The extra "new" set to true tells UserInfoActivity to create a member.
        assertTrue(next.getBooleanExtra("new", false));
    }

    @Test
    public void historyListsTheMeasuredMembersSessionsByMonth() throws Exception {
        List<UserInfo> members = mServer.members("Ann", "Bob");
        SessionHistoryTest.addSession(mApp, members.get(0).getUserId(), 2, 10, 3650, 3700);
        long january = SessionHistoryTest.addSession(mApp, members.get(1).getUserId(), 0, 10, 3700, 3750);
        // Bob gets sessions in two different months and Ann one, so Bob's history lists two months
        // and Ann's session must not appear.
        SessionHistoryTest.addSession(mApp, members.get(1).getUserId(), 1, 10, 3800);
        open();
        dropDownMembers();
        click(R.id.User2);

        click(R.id.menu);
        Activity menu = mOpened.follow(mScreen, ArmletMenuActivity.class);
        Screens.click(menu, R.id.history);
        Activity history = mOpened.follow(menu, ArmletHistoryListActivity.class);
        ListView months = (ListView) history.findViewById(R.id.listview);
        assertEquals(2, months.getAdapter().getCount());
        // Row 1 is the month holding Bob's session whose time was kept in january.
        View month = months.getAdapter().getView(1, null, months);
        assertEquals("2026年01月", ((TextView) month.findViewById(R.id.month)).getText().toString());
        ((LinearLayout) month.findViewById(R.id.days)).getChildAt(0).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(ArmletHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the first day of that month opens the detail screen for exactly that session's
        // time.
        assertEquals(january, detail.getLongExtra("time", 0));
    }

    @Test
    public void membersKeepTheMeasuredOneAndTheLastOne() throws Exception {
        mServer.members("Ann", "Bob");
        openLinked();
        until(() -> text(R.id.username).equals("Ann"));
        startRecording();
        click(R.id.menu);
        Activity menu = mOpened.follow(mScreen, ArmletMenuActivity.class);
        Screens.click(menu, R.id.member);
        Activity archives = mOpened.follow(menu, ArchivesActivity.class);
        ListView list = (ListView) archives.findViewById(R.id.user_list);
        AccountServerRule.idleUntil(() -> list.getAdapter().getCount() == 2);

        // Row 0 is the member being recorded, so deleting it is refused with cannot_delete_user.
        delete(list, 0);
        assertEquals(mScreen.getString(R.string.cannot_delete_user), ShadowToast.getTextOfLatestToast());
        delete(list, 1);
        AccountServerRule.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The server confirms the deletion of Bob as well as the list.
        assertEquals(1, UserNetUtil.getUserList().toBlocking().first().getUserInfoList().size());
        delete(list, 0);
        // The last member left cannot be deleted either, which one_user_must reports.
        assertEquals(mScreen.getString(R.string.one_user_must), ShadowToast.getTextOfLatestToast());
    }

    // long-press on the row, then confirm
    private static void delete(ListView list, int row) {
        // Calls the long-click listener directly, with no row view and the row index as id, which
        // opens the confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
    }

    @Test
    @Config(instrumentedPackages = "com.selbelia.armlet.pages.newpage.view2.ArmletUserActivity")
    public void drawsTheWaveOfARecordingStartedAtSecond58() throws Exception {
        openLinked();
        // the screen's clock follows the looper's here
        SystemClock.setCurrentTimeMillis((SystemClock.uptimeMillis() / 60000 + 1) * 60000 + 58000);
        startRecording();
        View wave = ((ViewGroup) mScreen.findViewById(R.id.view)).getChildAt(0);
        // Drawing runs on its own daemon thread so that a draw that never returns fails the
        // assertion after ten seconds instead of hanging the test run.
        Thread drawing = new Thread(() -> wave.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))));
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10000);
        assertFalse(drawing.isAlive());
    }

    @Test
    public void aSteadyTemperatureIsStoredInTheNextRecordingToo() {
        openLinked();
        startRecording();
        click(R.id.center_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The screen may not take a new start right after the end, so the center button is clicked
        // on each check until the label shows that recording has begun again.
        until(() -> {
            click(R.id.center_btn);
            return text(R.id.blestate).equals(mScreen.getString(R.string.armletover));
        });
        // Two rows in all: the first recording's one and a row for the new recording, though the
        // band's reading never changed.
        until(() -> ArmletTableDataUtil.getArmletRecordTableData(mApp).size() == 2);
    }
}
