/*
 * Full-screen alert that shows the float passed as extra "data", lights the screen over the lock
 * screen and, depending on ConfigUtil settings, starts a looping ringtone, a repeating vibration,
 * both or neither. The user dismisses it by dragging a switch knob to the right end of its track,
 * which calls onBackPressed 100 ms later. That call stops the sound and vibration and records the
 * time with ConfigUtil.saveLastWaringTime. A 1–60 number picker shows the saved interval and
 * writes each change back to ConfigUtil. onNewIntent refreshes the shown value when a new one
 * arrives while the screen already exists.
 */
package com.selbelia.armlet.pages.remind;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.ui.MeasureBodyTextView;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.DebugUtil;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_waring)
public class WarningActivity extends RoboActivity
{
  @Inject
  private Vibrator mVibrator;

  private MediaPlayer mMediaPlayer;

  private static final String TAG = DebugUtil.makeTAG(WarningActivity.class);

  /**
   * Offset between the finger's raw screen position and the knob's margins at touch-down, so
   * during a drag the knob keeps the point that was grabbed under the finger.
   */
  private int _xDelta;
  private int _yDelta;

  /**
   * Filled from extra "data" by injection; onNewIntent replaces it and falls back to 36.5 when the
   * extra is absent.
   */
  @InjectExtra("data") float mDefTemp;

  @InjectView(R.id.body_temp) MeasureBodyTextView mWaring;

  @InjectView(R.id.btn_switch) View mBtnSwitch;

  @InjectView(R.id.numberPicker) private NumberPicker mPicker;

  @InjectView(R.id.rl_switch) ViewGroup mRLSwitch;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Together these let the window appear over the lock screen, turn the display on, keep it on,
    // and dismiss a keyguard that has no security.
    final int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    getWindow().addFlags(flags);

    mWaring.setValue(mDefTemp);

    /** init picker */
    mPicker.setMaxValue(60);
    mPicker.setMinValue(1);
    // Pads to two digits, so 5 is shown as "05".
    mPicker.setFormatter(new NumberPicker.Formatter()
    {
      @Override
      public String format(int value)
      {
        return String.format("%02d", value);
      }
    });
    final int interval = ConfigUtil.getWaringInterval();
    // Only a saved interval from 1 to 60 is applied; otherwise the picker keeps its own starting
    // value.
    if (interval >= 1 && interval <= 60)
    {
      mPicker.setValue(interval);
    }
    // Each change is saved at once; there is no separate confirm step.
    mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
    {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal)
      {
        ConfigUtil.saveWaringInterval(newVal);
      }
    });

    mBtnSwitch.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Starts true; only ACTION_DOWN and a move that reaches the right end leave it true.
        boolean handled = true;
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        switch (event.getAction())
        {
          case MotionEvent.ACTION_DOWN:
          {
            final RelativeLayout.LayoutParams lParams =
                (RelativeLayout.LayoutParams) v.getLayoutParams();
            // Example: rawX 300 with leftMargin 20 gives _xDelta 280, so a later move to rawX 350
            // puts leftMargin at 70.
            _xDelta = X - lParams.leftMargin;
            _yDelta = Y - lParams.topMargin;
            break;
          }

          case MotionEvent.ACTION_MOVE:
          {
            final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.leftMargin = X - _xDelta;
            if (layoutParams.leftMargin <= 0)
            {
              layoutParams.leftMargin = 0;
            }

            // Rightmost margin that keeps the knob inside the track: a 400 px track and a 100 px
            // knob give 300.
            final int maxRight = mRLSwitch.getWidth() - v.getWidth();
            if (layoutParams.leftMargin > maxRight)
            {
              layoutParams.leftMargin = maxRight;
            }

            v.setLayoutParams(layoutParams);
            // Reaching the end dismisses the screen after 100 ms, and the break leaves the event
            // reported as handled.
            if (layoutParams.leftMargin == maxRight)
            {
              v.postDelayed(new Runnable()
              {
                @Override
                public void run()
                {
                  onBackPressed();
                }
              }, 100);
              break;
            }
            mRLSwitch.invalidate();
          }
          // not yet at the end: falls through and reports unhandled
          default:
            handled = false;
            break;
        }
        return handled;
      }
    });

    // Sound and vibration are checked separately, so either, both or neither can run.
    if (ConfigUtil.shouldSoundAlarm())
    {
      ring();
    }
    if (ConfigUtil.shouldVibrateAlarm())
    {
      vibrate();
    }

  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Recorded on every dismissal, whether it comes from the back key or from the slide.
    ConfigUtil.saveLastWaringTime();

    // The player is null when ring() was not called or failed before creating it; stop() is called
    // only while it is actually playing.
    if (mMediaPlayer != null)
    {
      if (mMediaPlayer.isPlaying())
      {
        mMediaPlayer.stop();
      }
    }
    // Cancelling is skipped on hardware without a vibrator.
    if (mVibrator.hasVibrator())
    {
      mVibrator.cancel();
    }
  }

  @Override
  protected void onDestroy()
  {
    // Releases the player's resources; nulling it keeps a later onBackPressed from touching a
    // released player.
    if (mMediaPlayer != null)
    {
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    mDefTemp = intent.getFloatExtra("data", 36.5f);
    mWaring.setValue(mDefTemp);
  }

  private void ring()
  {
    try
    {
      // Uses the system's default ringtone.
      Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setDataSource(this, alert);
      final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

      // Plays only when the ring stream volume is above zero; otherwise the player is created but
      // never prepared or started.
      if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0)
      {
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.prepare();
        mMediaPlayer.start();
      }
    }
    catch (Exception e)
    {
      // Any failure is logged and the alert continues without sound.
      DebugUtil.loge(TAG, "ring", e);
    }
  }

  private void vibrate()
  {
    // Off 100 ms, on 400 ms, off 100 ms, on 400 ms; repeat index 0 loops the pattern from the
    // start until cancel() is called.
    long patten[] = { 100, 400, 100, 400 };
    mVibrator.vibrate(patten, 0);
  }

}
