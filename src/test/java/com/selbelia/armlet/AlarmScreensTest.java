/*
 * Opens WarningActivity and AlarmingActivity and checks what they show and how they close. The
 * warning takes its temperature as the float extra data. The alarm reads
 * HealthApplication.sLastDeviceValue.temperature in hundredths of a degree, so 3850 is shown as
 * "38." and "50", split between the whole-part and fraction views. Each alarm screen here is
 * launched with the extra alarm set to "1". Ringing and vibration are watched through
 * Robolectric's shadow media player and shadow vibrator, and ConfigUtil switches sound and
 * vibration on first.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.monitor.AlarmingActivity;
import com.selbelia.armlet.pages.remind.WarningActivity;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The two alarm screens: the temperature warning and the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private MediaPlayer mPlayer;

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private WarningActivity warn(float temperature) {
        return Screens.start(WarningActivity.class, new Intent().putExtra("data", temperature)).get();
    }

    @Test
    public void warningRingsAndTheSliderDismissesIt() {
        ConfigUtil.saveShouldSoundAlarm(true);
        ConfigUtil.saveShouldVibrateAlarm(true);
        // The shadow media player plays only sources it has media info for, so the default
        // ringtone URI is registered first. The create listener keeps the player the screen makes,
        // so it can be checked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mContext,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        // The vibrator is the shadowed system service, so shadowOf shows whether the screen
        // started and stopped it.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        // 38.5 is split into the whole part with its dot, "38.", and the two-digit fraction "50".
        WarningActivity warning = warn(38.5f);
        assertEquals("38.", text(warning, R.id.w_measure_body_text_int_val_dot));
        assertEquals("50", text(warning, R.id.w_measure_body_text_float_val));
        assertTrue(mPlayer.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());

        View slider = warning.findViewById(R.id.btn_switch);
        long t = SystemClock.uptimeMillis();
        // A down at x 5 and a move to x 5000 drag the slider far past its end. Queued work is then
        // idled before the screen is checked.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 5000, 5, 0));
        Screens.idle();

        // Dismissing finishes the screen, stops both the ringing and the vibration, and sets the
        // time since the last warning to 0 as ConfigUtil counts it.
        assertTrue(warning.isFinishing());
        assertFalse(mPlayer.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, ConfigUtil.howLongAfterLastWaring());
    }

    @Test
    public void warningPickerTakesTheLongestSavedInterval() {
        ConfigUtil.saveWaringInterval(60);
        // The number picker opens on the saved warning interval, here 60.
        assertEquals(60, ((NumberPicker) warn(37.9f).findViewById(R.id.numberPicker)).getValue());
    }

    @Test
    public void alarmShowsTheTemperatureAndTheSliderEndsIt() {
        // Celsius is chosen so 3850 shows as 38.50 without conversion.
        ConfigUtil.saveCurrentTemperatureConfig(ConfigUtil.TemperatureUnit.Celsius);
        HealthApplication.sLastDeviceValue = new LHValue();
        HealthApplication.sLastDeviceValue.temperature = 3850;
        AlarmingActivity alarm = Screens.start(AlarmingActivity.class, new Intent().putExtra("alarm", "1")).get();
        assertEquals("38.", text(alarm, R.id.tv_temp_int));
        assertEquals("50", text(alarm, R.id.tv_temp_float));

        ((SeekBar) alarm.findViewById(R.id.skbar_alarm_slider)).setProgress(95);
        // Setting the slider's progress to 95 from code finishes the screen, with no touch events
        // at all.
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void alarmOpensBeforeAnyReading() {
        // With no reading yet, the screen still opens and leaves the whole-part text empty.
        HealthApplication.sLastDeviceValue = null;
        AlarmingActivity alarm = Screens.start(AlarmingActivity.class, new Intent().putExtra("alarm", "1")).get();
        assertEquals("", text(alarm, R.id.tv_temp_int));
    }

    @Test
    public void alarmShowsTheUnitInUse() {
        // In Fahrenheit the unit view shows the unit_temperature_f string. Only the unit is
        // checked here, not the converted digits.
        ConfigUtil.saveCurrentTemperatureConfig(ConfigUtil.TemperatureUnit.Fahrenheit);
        HealthApplication.sLastDeviceValue = new LHValue();
        HealthApplication.sLastDeviceValue.temperature = 3850;
        AlarmingActivity alarm = Screens.start(AlarmingActivity.class, new Intent().putExtra("alarm", "1")).get();
        assertEquals(alarm.getString(R.string.unit_temperature_f), text(alarm, R.id.tv_temp_unit));
    }
}
