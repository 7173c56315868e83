package com.selbelia.armlet;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import com.selbelia.armlet.equipment.bluetooth.request.GetLHTemperatureRequest;
import com.selbelia.armlet.equipment.bluetooth.response.GetLHTemperatureResponse;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.events.BleResponseEvent;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.view2.driver.ArmletDriver;
import com.selbelia.armlet.utils.EventBusUtil;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The way to the stand-in armband for the tests and the start example: the monitor screen's driver
 * calls, the band answering the scan and taking the link, and a wait that runs the main looper while
 * the app's background threads do their part.
 */
final class ArmbandLink {
    static final String SERVICE = "0000FF12-0000-1000-8000-00805f9b34fb";

    /**
     * Clears what the application keeps of a band from an earlier test and lets its writes go out
     * at once; returns the gap between writes to put back afterwards.
     */
    static long reset() {
        HealthApplication.sLastDeviceValue = null;
        HealthApplication.sLHParamParameter = null;
        HealthApplication.sLHInfoParameter = null;
        HealthApplication.sLHHWInfo = null;
        HealthApplication.sLHBattery = -1;
        EventBus bus = EventBus.getDefault();
        try {
            ArmletDriver left = ArmletDriver.armletDriver;
            if (left != null) {
                // its timeout watcher would close the next test's link
                Field watching = ArmletDriver.class.getDeclaredField("mIsConnect");
                watching.setAccessible(true);
                watching.setBoolean(left, false);
            }
            // The event bus outlives the test: screens and drivers an earlier test left on it
            // would answer this test's events, so only the application stays on it.
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
                if (subscriber != RuntimeEnvironment.getApplication()) {
                    EventBusUtil.unRegister(subscriber);
                }
            }
            // It hands events to the main thread through one message at a time; one sent in an
            // earlier test is due on that test's clock, so a fresh one lets the next events through.
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Handler handler = (Handler) poster.get(bus);
            handler.sendMessage(handler.obtainMessage());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ArmletDriver.armletDriver = null;
        // The app keeps 100 ms of real time between writes; 3300 firmware pieces would take 330 s.
        long gap = HealthApplication.sBleWrittenInterval;
        HealthApplication.sBleWrittenInterval = 0;
        return gap;
    }

    /** Opens the driver as the monitor screen does; the band answers the scan and the app links to it. */
    static StandInArmband connect(HealthApplication app) {
        StandInArmband band = new StandInArmband("Armlet", "C0:FF:EE:00:12:34");
        ArmletDriver driver = ArmletDriver.getInstance();
        driver.initEvent(app);
        driver.setParam1(SERVICE);
        driver.setParam2(30000);
        driver.driverOpen();
        await(() -> band.advertise() > 0);
        linkUp(app, band);
        return band;
    }

    /** Waits for the app to open a link and stop its scan, then lets the band take the link. */
    static void linkUp(HealthApplication app, StandInArmband band) {
        await(() -> app.mGatt != null && app.mGatt == band.mGatt && app.mState == HealthApplication.State.IDLE);
        shadowOf(getMainLooper()).idleFor(StandInArmband.LINK_DELAY, MILLISECONDS);
        await(() -> app.mState == HealthApplication.State.CONNECTED);
    }

    /** Runs what is due on the main looper (its clock stands still) until the condition holds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            LockSupport.parkNanos(2000000);
        }
    }

    /** Counts the app's temperature polls and the readings that answer them, while on the event bus. */
    public static class Readings {
        private volatile int mPolls, mReadings;

        public void onEvent(BleRequestEvent event) {
            if (event.getRequest() instanceof GetLHTemperatureRequest) {
                mPolls++;
            }
        }

        public void onEvent(BleResponseEvent event) {
            if (event.getResponse() instanceof GetLHTemperatureResponse) {
                mReadings++;
            }
        }

        /** Whether a reading came in and no other is on its way. */
        boolean settled() {
            return mReadings > 0 && mReadings == mPolls;
        }

        /**
         * Sets the band's sensor A (hundredths of a degree) once no earlier reading is on its way,
         * and waits for the one poll that reads it.
         */
        void next(StandInArmband band, int temperature) {
            await(() -> mReadings == mPolls);
            synchronized (band) {
                band.mTemperatureA = temperature;
            }
            int readings = mReadings;
            shadowOf(getMainLooper()).idleFor(3, SECONDS);
            await(() -> mReadings > readings && mReadings == mPolls);
        }
    }
}
