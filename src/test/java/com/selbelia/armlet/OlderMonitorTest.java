package com.selbelia.armlet;

import static android.os.Looper.getMainLooper;
import static com.selbelia.armlet.ArmbandLink.await;
import static com.selbelia.armlet.Screens.answer;
import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceValue;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.heart.HeartActivity;
import com.selbelia.armlet.pages.heart.HeartRateEditActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.MainActivity23;
import com.selbelia.armlet.pages.mark.MarkDataEditActivity;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.ui.chart.LinePoint;
import com.selbelia.armlet.ui.chart.MonitorLineChart;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The older monitor page (MainActivity23's first page) and heart-rate page with the stand-in armband. */
@RunWith(RobolectricTestRunner.class)
public class OlderMonitorTest {
    @Rule
    public Screens.Opened mOpened = new Screens.Opened();

    /**
     * The app under Robolectric, passed to ArmbandLink to link and connect the band.
     */
    private final HealthApplication mApp = (HealthApplication) RuntimeEnvironment.getApplication();
    private final ArmbandLink.Readings mReadings = new ArmbandLink.Readings();
    /**
     * What ArmbandLink.reset returned in setUp; written back to the app's write interval in
     * tearDown.
     */
    private long mWriteGap;

    @Before
    public void setUp() {
        mWriteGap = ArmbandLink.reset();
        // These flags are static, so they are turned off before each test; setting 0 is the °C
        // display that the first checks expect.
        HealthApplication.sIsMonitoring = false;
        HealthApplication.sIsHearting = false;
        ConfigUtil.saveCurrentTemperatureConfig(0);
        EventBusUtil.register(mReadings);
    }

    @After
    public void tearDown() {
        EventBusUtil.unRegister(mReadings);
        // the band's driver off the event bus, which outlives the test
        ArmbandLink.reset();
        HealthApplication.sIsMonitoring = false;
        // Restores the write interval as it was before the test.
        HealthApplication.sBleWrittenInterval = mWriteGap;
    }

    /**
     * Runs the main looper a task at a time until the condition holds: the heart page's strip
     * re-posts itself at once while it runs, so the looper is never idle.
     */
    private static void step(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(getMainLooper());
        // Wall-clock limit of 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                // When no task is due, waits a millisecond so work from other threads can post
                // before the condition is checked again.
                LockSupport.parkNanos(1000000);
            } else {
                // Runs only one task, so the condition is checked between tasks.
                looper.runOneTask();
            }
        }
    }

    /** Picks on the wheel dialog the screen opened last, and closes it. */
    private static void pick(int rows) {
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The dialog shown last is the wheel dialog opened by the last click.
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView), rows);
        wheel.dismiss();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up events all share one time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void pull(View list) {
        // A 290 px drag downward from near the top of the list.
        touch(list, MotionEvent.ACTION_DOWN, 10, 10);
        touch(list, MotionEvent.ACTION_MOVE, 10, 300);
        touch(list, MotionEvent.ACTION_UP, 10, 300);
    }

    @Test
    public void monitorRecordsASessionWithTheBandsLiveTemperatureAndCurve() {
        MainActivity23 home = mOpened.start(MainActivity23.class);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_container);
        // instantiateItem returns the fragment already at page 0, whose view holds the monitor
        // page.
        View monitor = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        StandInArmband band = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        // a pull links the band found and shows the progress until then
        ViewGroup list = (ViewGroup) monitor.findViewById(R.id.list);
        pull(list);
        // The list's first child is the progress view.
        View progress = list.getChildAt(0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Waits until the band has advertised at least once before linking it.
        await(() -> band.advertise() > 0);
        ArmbandLink.linkUp(mApp, band);
        assertEquals(View.GONE, progress.getVisibility());
        // with the band linked a pull leaves the link as it is
        pull(list);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(HealthApplication.State.CONNECTED, mApp.mState);

        monitor.findViewById(R.id.btn_start).performClick();
        assertTrue(HealthApplication.sIsMonitoring);
        assertEquals(home.getString(R.string.slide_to_end), text(monitor, R.id.btn_start));
        // 3712 hundredths show as "37." and "12".
        mReadings.next(band, 3650);
        mReadings.next(band, 3712);
        assertEquals("37.", text(monitor, R.id.body_temp_i));
        assertEquals("12", text(monitor, R.id.body_temp_f));
        // the curve: a tap at its start shows the first reading
        View chart = monitor.findViewById(R.id.line_chart);
        // The chart is drawn once to an off-screen bitmap before it is touched.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // x 0 is the start of the curve, where the first reading, 3650, shows as 36.5℃.
        touch(chart, MotionEvent.ACTION_DOWN, 0, chart.getHeight() / 2f);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.root_cursor).getVisibility());
        assertEquals("36.5℃", text(monitor, R.id.tv_cursor_temp));
        // a tap past the readings, with none within ten seconds, hides the cursor
        touch(chart, MotionEvent.ACTION_DOWN, chart.getWidth() - 1, chart.getHeight() / 2f);
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.root_cursor).getVisibility());

        // a mark with the value shown
        monitor.findViewById(R.id.ib_common_action_1).performClick();
        Intent mark = shadowOf(home).getNextStartedActivity();
        assertEquals(MarkDataEditActivity.class.getName(), mark.getComponent().getClassName());
        // The mark request carries the latest reading, 3712.
        assertEquals(3712, ((LHDeviceValue) mark.getSerializableExtra("key_device_value")).getLHTemperature());
        // The editor is started with that same request.
        MarkDataEditActivity editor = mOpened.start(MarkDataEditActivity.class, mark);
        assertEquals("37.12" + home.getString(R.string.unit_temperature_c), ((TextView) editor.findViewById(R.id.tv_record_edit_temp)).getText().toString());
        // in °F the live value is converted
        ConfigUtil.saveCurrentTemperatureConfig(1);
        // In °F, 36.50 °C × 9/5 + 32 = 97.70, shown as "97." and "70".
        mReadings.next(band, 3650);
        assertEquals("97.", text(monitor, R.id.body_temp_i));
        assertEquals("70", text(monitor, R.id.body_temp_f));

        // A second click ends the session; it is stored with an end date later than its begin
        // date.
        monitor.findViewById(R.id.btn_start).performClick();
        assertFalse(HealthApplication.sIsMonitoring);
        assertEquals(home.getString(R.string.slide_to_start), text(monitor, R.id.btn_start));
        LHACUserTemperatureMonitor session = LHLocalStorageBaseImpl.getInstance()
                .findLastMonitor(HealthApplication.sCurrentUser.getUserId());
        assertTrue(session.getEndDate() > session.getBeginDate());

        monitor.findViewById(R.id.rlyt_waring_setting).performClick();
        // The warning setting opens the alarm list.
        mOpened.follow(home, AlarmListActivity.class);
    }

    @Test
    public void monitorChartShowsTheAddedPointsUntilCleared() {
        MonitorLineChart chart = new MonitorLineChart(RuntimeEnvironment.getApplication());
        // 600 × 300 px, with readings at 36.5 and 37.5 one minute apart.
        chart.layout(0, 0, 600, 300);
        chart.addLinePoint(new LinePoint(36.5f, 0));
        chart.addLinePoint(new LinePoint(37.5f, 60000));
        chart.draw(new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888)));
        // a curve is there to read with the cursor
        long t = SystemClock.uptimeMillis();
        // With points present the chart handles the touch; once cleared it no longer does.
        assertTrue(chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0)));
        chart.clearChart();
        assertFalse(chart.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0)));
    }

    @Test
    public void heartRateIsMeasuredWithTheBandAndMarked() {
        // A connected band, and the heart page opened on it.
        ArmbandLink.connect(mApp);
        HeartActivity heart = mOpened.start(HeartActivity.class);
        View root = heart.getWindow().getDecorView();
        heart.findViewById(R.id.btn_start).performClick();
        // The tips show heart_opening until measuring has begun.
        assertEquals(heart.getString(R.string.heart_opening), text(root, R.id.heart_tips));
        // The strip keeps the looper busy, so waiting goes through step.
        step(() -> HealthApplication.sIsHearting);
        assertEquals(heart.getString(R.string.stop), text(root, R.id.btn_start));
        // the next poll brings the band's heart rate
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        step(() -> text(root, R.id.body_heart_i).equals("72"));
        heart.findViewById(R.id.btn_start).performClick();
        step(() -> !HealthApplication.sIsHearting);
        assertEquals(heart.getString(R.string.slide_to_start), text(root, R.id.btn_start));

        click(heart, R.id.ib_common_action_1);
        HeartRateEditActivity edit = mOpened.follow(heart, HeartRateEditActivity.class);
        click(edit, R.id.vg_heart);
        // Twelve rows on the heart wheel show 72BPM.
        pick(12);
        assertEquals("72BPM", text(edit.getWindow().getDecorView(), R.id.tv_heart_date));
        click(edit, R.id.vg_body_temperature);
        // Forty-eight rows on the temperature wheel give 36.80, stored as 3680, as on the mark
        // editor.
        pick(48);
        click(edit, R.id.vg_body_event_title);
        // The title page's result is answered directly with an extra named data.
        answer(edit, new Intent().putExtra("data", "After a run"));
        click(edit, R.id.finish);
        await(edit::isFinishing);
        // The first mark the latest-date query returns for the current member.
        LHACUserMark mark = LHLocalStorageBaseImpl.getInstance().getUserMarkByLatestDate(Long.MAX_VALUE, -1,
                HealthApplication.sCurrentUser.getUserId()).get(0);
        assertEquals("After a run", mark.getMarkInfo());
        assertEquals(72, mark.getHeartRate());
        assertEquals(3680, mark.getTemperature());
    }

    @Test
    public void leavingTheHeartPageStopsItsStrip() {
        // Simulation mode, with no band linked.
        mApp.setSimulation(true);
        ActivityController<HeartActivity> heart = Screens.start(HeartActivity.class, new Intent());
        heart.get().findViewById(R.id.btn_start).performClick();
        heart.get().onBackPressed();
        heart.pause().stop().destroy();
        // what the page left on the main looper runs out
        ShadowLooper looper = shadowOf(getMainLooper());
        // At most 100 tasks; if the page kept re-posting its strip after being destroyed, the
        // looper would never be idle and the check would fail.
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
    }

    @Test
    public void leavingTheHeartPageWhileMeasuringEndsTheMeasurement() {
        StandInArmband band = ArmbandLink.connect(mApp);
        ActivityController<HeartActivity> heart = Screens.start(HeartActivity.class, new Intent());
        heart.get().findViewById(R.id.btn_start).performClick();
        step(() -> HealthApplication.sIsHearting);
        heart.get().onBackPressed();
        heart.pause().stop().destroy();
        // Destroying the page while measuring has turned the static flag off.
        assertFalse(HealthApplication.sIsHearting);
        // Waits until the band has received the value 0x43 after the page is gone.
        await(() -> band.mReceived.contains(0x43));
    }
}
