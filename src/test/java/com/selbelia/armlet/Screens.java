package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Moves between screens as the user does: follows the intent a screen started, answers a screen
 * started for a result, turns a wheel.
 */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Starts the screen that {@code from} asked for last, which must be {@code screen}. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** Hands {@code result} back to {@code from} for the screen it started for a result last. */
    public static Intent answer(Activity from, Intent result) {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(asked.intent, Activity.RESULT_OK, result);
        return asked.intent;
    }

    /** Drags a wheel slowly by {@code rows} rows (positive: to later rows) and lets it settle. */
    public static void turn(ViewGroup wheel, int rows) {
        idle();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float to = y - rows * wheel.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        idle();
    }

    public static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /**
     * The screens a test opens. Each stays on the event bus until destroyed, so after the test
     * they are destroyed, the last opened first.
     */
    public static class Opened extends ExternalResource {
        private final List<ActivityController<?>> mScreens = new ArrayList<>();

        public <T extends Activity> T start(Class<T> screen) {
            return start(screen, new Intent());
        }

        public <T extends Activity> T start(Class<T> screen, Intent intent) {
            ActivityController<T> opened = Screens.start(screen, intent);
            mScreens.add(opened);
            return opened.get();
        }

        public <T extends Activity> T follow(Activity from, Class<T> screen) {
            ActivityController<T> opened = Screens.follow(from, screen);
            mScreens.add(opened);
            return opened.get();
        }

        @Override
        protected void after() {
            for (int i = mScreens.size() - 1; i >= 0; i--) {
                mScreens.get(i).pause().stop().destroy();
            }
        }
    }
}
