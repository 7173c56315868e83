/*
 * Exercises the app's Bluetooth path end to end under Robolectric. Each test links a
 * StandInArmband through ArmbandLink, then acts through driver calls and posted request events. It
 * checks three things: the events it has recorded, the static caches on HealthApplication, and
 * what the band object received or stored. Every event reaching onEvent is appended to one list,
 * and the helper methods filter that list by type. ArmbandLink.await retries a condition until it
 * holds. Time-based work such as the temperature poll only runs when the test advances the main
 * looper's clock with idleFor.
 */
package com.selbelia.armlet;

import static android.os.Looper.getMainLooper;
import static com.selbelia.armlet.ArmbandLink.await;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;

import com.selbelia.armlet.equipment.bluetooth.basic.LHDeviceTemperate;
import com.selbelia.armlet.equipment.bluetooth.request.EndLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHInfoRequest;
import com.selbelia.armlet.equipment.bluetooth.request.GetLHTemperatureRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHBNameRequest;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHPowerOffRequest;
import com.selbelia.armlet.equipment.bluetooth.request.StartLHHeartRateRequest;
import com.selbelia.armlet.equipment.bluetooth.response.EndLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.equipment.bluetooth.response.GetStateInfoHistoryResponse;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHParamResponse;
import com.selbelia.armlet.equipment.bluetooth.response.SetLHPowerOffResponse;
import com.selbelia.armlet.equipment.bluetooth.response.StartLHHeartRateResponse;
import com.selbelia.armlet.equipment.bluetooth.util.TimeZoneUtil;
import com.selbelia.armlet.events.BleConnectResultEvent;
import com.selbelia.armlet.events.BleDisconnectEvent;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.events.BleScanningResultEvent;
import com.selbelia.armlet.events.BleStateEvent;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.main.HealthApplication.State;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriverEvent;
import com.selbelia.armlet.utils.EventBusUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

/**
 * The Bluetooth jobs, driven as the screens drive them (driver calls and events in, events and the
 * application's caches out), with the stand-in armband on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ArmbandTest {
    /**
     * Events come in on EventBus threads while the test thread reads the list, so a copy-on-write
     * list lets each helper iterate without a concurrent-modification failure.
     */
    private final List<Object> mEvents = new CopyOnWriteArrayList<>();
    private HealthApplication mApp;
    /**
     * Holds the value reset() hands back, so tearDown can put it back into
     * HealthApplication.sBleWrittenInterval and the next test starts with the same write gap.
     */
    private long mWriteGap;

    @Before
    public void setUp() {
        mApp = (HealthApplication) RuntimeEnvironment.getApplication();
        mWriteGap = ArmbandLink.reset();
        // Registering here means onEvent records everything posted from now on, including the
        // start-up traffic that connect() waits for.
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        // The driver singleton exists only if a test created it, so tests that never touched the
        // driver skip this.
        if (ArmletDriver.armletDriver != null) {
            // calls off a reconnect still waiting, as the screen's button does
            ArmletDriver.armletDriver.uiControl();
            ArmletDriver.armletDriver.cleanEvent();
        }
        EventBusUtil.unRegister(this);
        // The write gap is a static on HealthApplication, so it must be restored or the next test
        // would inherit the changed value.
        HealthApplication.sBleWrittenInterval = mWriteGap;
    }

    /**
     * Events are kept in arrival order, which driverEvents and the last-element lookups depend on.
     */
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    /**
     * Links the band as the monitor screen does and waits for the answers to the start-up requests,
     * so the writes they set off are queued before the test's own.
     */
    private StandInArmband connect() {
        StandInArmband band = ArmbandLink.connect(mApp);
        // Waits for at least six answers that are not SetLHParamResponse. Six is as many as the
        // command codes the first test expects the band to have received, so the start-up writes
        // are in the queue before the test posts its own.
        await(() -> answers(LHBaseResponse.class).size() - answers(SetLHParamResponse.class).size() >= 6);
        return band;
    }

    private <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : mEvents) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    /**
     * Unwraps each BleResponseEvent and keeps the responses of the given type, in the order they
     * arrived.
     */
    private <T extends LHBaseResponse> List<T> answers(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (BleResponseEvent event : events(BleResponseEvent.class)) {
            if (type.isInstance(event.getResponse())) {
                found.add(type.cast(event.getResponse()));
            }
        }
        return found;
    }

    private <T extends LHBaseResponse> T answer(Class<T> type) {
        // Returns the first matching answer, not the latest; for a type answered more than once,
        // callers wanting the newest use answers() and take the last element.
        await(() -> !answers(type).isEmpty());
        return answers(type).get(0);
    }

    private List<Integer> driverEvents() {
        List<Integer> codes = new ArrayList<>();
        for (ArmletDriverEvent event : events(ArmletDriverEvent.class)) {
            codes.add(event.getEventType());
        }
        return codes;
    }

    /**
     * Counts the poll's temperature requests among the posted request events; the tests compare
     * this count before and after a stretch of looper time to prove the poll has stopped.
     */
    private int temperatureRequests() {
        int n = 0;
        for (BleRequestEvent event : events(BleRequestEvent.class)) {
            n += event.getRequest() instanceof GetLHTemperatureRequest ? 1 : 0;
        }
        return n;
    }

    private void idleFor(long seconds) {
        // Moves Robolectric's main-looper clock forward, running every task scheduled within that
        // span, the temperature poll among them.
        shadowOf(getMainLooper()).idleFor(seconds, SECONDS);
    }

    @Test
    public void scanFindsTheArmbandAndConnectSendsTheStartUpRequests() {
        StandInArmband band = connect();

        assertEquals("Armlet", events(BleScanningResultEvent.class).get(0).getDevice().getName());
        // search, connect, connected
        assertEquals(Arrays.asList(2, 3, 6), driverEvents());
        assertEquals(State.CONNECTED, mApp.mState);
        // containsAll ignores order and extra codes, so the band may have received more than these
        // six.
        assertTrue(band.mReceived.containsAll(Arrays.asList(0x34, 0x39, 0x50, 0x33, 0x35, 0x4B)));
    }

    @Test
    public void pollBringsTheLiveTemperature() {
        StandInArmband band = connect();
        // 3650 is the reading already delivered by the start-up answers, before the test changes
        // the band.
        assertEquals(3650, HealthApplication.sLastDeviceValue.temperatureA);

        band.mTemperatureA = 3712;
        // Three seconds of looper time let the poll fire at least once with the band's new value.
        idleFor(3);
        await(() -> HealthApplication.sLastDeviceValue.temperatureA == 3712);
        List<GetLHTemperatureResponse> answers = answers(GetLHTemperatureResponse.class);
        // Only the newest answer carries 3712; earlier ones still hold 3650.
        assertEquals(3712, answers.get(answers.size() - 1).getDeviceValue().getTemperatureA());
        // The poll reports both sensors, so temperatureB keeps the band's unchanged 3642.
        assertEquals(3642, HealthApplication.sLastDeviceValue.temperatureB);
    }

    @Test
    public void deviceInformationReachesTheCachesAndTheClockIsWrittenBack() {
        StandInArmband band = connect();
        EventBusUtil.postEvent(new BleRequestEvent(new GetLHInfoRequest()));
        // The info answer is handled asynchronously, so the caches are read only after
        // sLHInfoParameter has been set.
        await(() -> HealthApplication.sLHInfoParameter != null);

        assertEquals(86, HealthApplication.sLHBattery);
        assertEquals("1.0.1", HealthApplication.sLHInfoParameter.getLHSoftVersion());
        assertEquals("LH160100000042", HealthApplication.sLHHWInfo.getLHSerialNo());
        assertNotNull(HealthApplication.sLHParamParameter);
        // Reads the parameter block the app wrote back as little-endian: bytes 0 to 3 hold seconds
        // since the epoch, byte 4 the time-zone value.
        ByteBuffer params = ByteBuffer.wrap(band.mParams).order(ByteOrder.LITTLE_ENDIAN);
        // A ten-second tolerance covers the gap between the write and this check.
        assertEquals(System.currentTimeMillis() / 1000, params.getInt(0), 10);
        assertEquals(TimeZoneUtil.getDefaultTimeZone(), params.get(4));
    }

    @Test
    public void historyIsReadAtConnect() {
        StandInArmband band = connect();

        List<LHDeviceTemperate> temperatures = answer(GetLHTemperatureHistoryResponse.class).getLHDeviceValues();
        assertEquals(3, temperatures.size());
        // Element 0 of each stored history entry is compared with the date-time the app decoded,
        // so the third record must match it exactly.
        assertEquals(band.mTemperatureHistory.get(2)[0], temperatures.get(2).getLHDateTime());
        assertEquals(3642, temperatures.get(2).getTempA());
        assertEquals(3302, temperatures.get(2).getTempC());
        GetStateInfoHistoryResponse activity = answer(GetStateInfoHistoryResponse.class);
        assertEquals(3, activity.getmLHDeviceState().size());
        assertEquals(2, activity.getmLHDeviceState().get(2).getState());
    }

    @Test
    public void renameStoresTheNameOnTheArmbandAndTheAppReadsItBack() {
        StandInArmband band = connect();
        EventBusUtil.postEvent(new BleRequestEvent(new SetLHBNameRequest("Bedroom")));

        // Each retry advances the looper 200 ms, giving the queued rename write and the read that
        // follows it their turns until the GATT shadow holds read bytes.
        await(() -> {
            shadowOf(getMainLooper()).idleFor(200, MILLISECONDS);
            return shadowOf(mApp.mGatt).getLatestReadBytes() != null;
        });
        assertEquals("Bedroom", band.mName);
        // The bytes last read from the GATT are the stored name, so the app got "Bedroom" back
        // from the band and not from its own request.
        assertEquals("Bedroom", new String(shadowOf(mApp.mGatt).getLatestReadBytes()));
        assertEquals("Bedroom", mApp.mConnectedDevice.getName());
    }

    @Test
    public void heartRateStartsAndEnds() {
        connect();
        EventBusUtil.postEvent(new BleRequestEvent(new StartLHHeartRateRequest(30L)));
        // A result of 0 is what the band answers to an accepted start.
        assertEquals(0, answer(StartLHHeartRateResponse.class).getResult());
        idleFor(3);
        // The heart rate only reaches the cache through the poll, so the looper is advanced first.
        await(() -> HealthApplication.sLastDeviceValue.heart_rate == 72);

        EventBusUtil.postEvent(new BleRequestEvent(new EndLHHeartRateRequest()));
        assertEquals(0, answer(EndLHHeartRateResponse.class).getResult());
        idleFor(3);
        // After the end the band reports 0xFE in place of a rate, and the cache follows it.
        await(() -> HealthApplication.sLastDeviceValue.heart_rate == 0xFE);
    }

    @Test
    public void powerOffAnswersDropsTheLinkAndStopsThePoll() {
        StandInArmband band = connect();
        EventBusUtil.postEvent(new BleRequestEvent(new SetLHPowerOffRequest(0)));

        assertEquals(1, answer(SetLHPowerOffResponse.class).getError_code());
        assertFalse(band.mOn);
        // The power-off answer leads the app to drop the link and clear the connected device.
        await(() -> mApp.mConnectedDevice == null);
        List<BleStateEvent> states = events(BleStateEvent.class);
        assertEquals(State.IDLE, states.get(states.size() - 1).getState());
        // the driver tries the link again; the band, off, does not take it
        await(() -> mApp.mGatt == band.mGatt);
        int polls = temperatureRequests();
        idleFor(10);
        // No new temperature request in ten seconds of looper time means the poll was stopped with
        // the link.
        assertEquals(polls, temperatureRequests());
    }

    @Test
    public void disconnectsAndTheDriverReconnects() {
        StandInArmband band = connect();
        EventBusUtil.postEvent(new BleDisconnectEvent());
        // Links the band again by hand, standing in for the band accepting the driver's reconnect.
        ArmbandLink.linkUp(mApp, band);

        List<Integer> results = new ArrayList<>();
        for (BleConnectResultEvent event : events(BleConnectResultEvent.class)) {
            results.add(event.getResult());
        }
        // Three connect results, in order: the first link, the broken one and the relink.
        assertEquals(Arrays.asList(1, 2, 1), results);
        // search, connect, connected, link broken, connected
        assertEquals(Arrays.asList(2, 3, 6, 7, 6), driverEvents());
        // Kept before the close because driverClose clears mApp.mGatt, and the closed state is
        // checked on this old object.
        BluetoothGatt gatt = mApp.mGatt;
        ArmletDriver.getInstance().driverClose();
        await(() -> mApp.mGatt == null);
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void scanTimerLeavesAConnectedAppConnected() {
        connect();
        // 31 seconds runs past the 30-second search count the home screen shows, so any search
        // timer has fired by now.
        idleFor(31);
        assertEquals(State.CONNECTED, mApp.mState);
        assertFalse(driverEvents().contains(ArmletDriverEvent.ArmletDriverSearchOver));
    }

    @Test
    public void connectWatcherEndsOnceLinked() {
        StandInArmband band = connect();
        EventBusUtil.postEvent(new BleDisconnectEvent());
        // the driver reconnects; its watcher spins a while before the band takes the link
        await(() -> driverEvents().contains(ArmletDriverEvent.ArmletDriverConnectedBreak));
        // The watcher runs on a real thread, so real time, not looper time, must pass for it to
        // spin before the band takes the link.
        LockSupport.parkNanos(SECONDS.toNanos(1));
        ArmbandLink.linkUp(mApp, band);

        await(() -> {
            // Passes only when no live thread has a frame in an inner or anonymous class of
            // ArmletDriver, whose names start with its name plus "$".
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    if (frame.getClassName().startsWith(ArmletDriver.class.getName() + "$")) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    @Test
    public void simulationWithoutABandSendsNothingToOne() {
        mApp.setSimulation(true);
        mApp.startSimulation();
        // Two seconds of looper time yield exactly one simulated temperature answer.
        idleFor(2);
        assertEquals(1, answers(GetLHTemperatureResponse.class).size());
        // No request event at all proves the simulation never addressed a band.
        assertTrue(events(BleRequestEvent.class).isEmpty());
        // Simulation is application state, so it is switched off again for the tests that follow.
        mApp.stopSimulation();
        mApp.setSimulation(false);
    }

    @Test
    public void disconnectLeavesTheAppIdleWithNoPoll() {
        connect();
        mApp.disconnect();

        assertEquals(State.IDLE, mApp.mState);
        // The count is taken after disconnect returns, and ten idle seconds must not add to it.
        int polls = temperatureRequests();
        idleFor(10);
        assertEquals(polls, temperatureRequests());
    }

    @Test
    public void driverCloseLeavesTheAppIdleWithNoDeviceAndNoPoll() {
        connect();
        ArmletDriver.getInstance().driverClose();
        await(() -> mApp.mState == State.IDLE);

        assertNull(mApp.mConnectedDevice);
        // the close runs on EventBus's background thread: once done, ten seconds pass with no poll
        await(() -> {
            int polls = temperatureRequests();
            idleFor(10);
            return polls == temperatureRequests();
        });
    }
}
