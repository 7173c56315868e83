/*
 * Shows a full-screen alarm with the latest device temperature and a slider the user drags to
 * dismiss it. The temperature comes from HealthApplication.sLastDeviceValue. It is drawn in
 * onCreate and redrawn after every Bluetooth response handled by BaseActivity. Dragging past 90
 * closes the activity, and releasing earlier animates the slider back to 0.
 */
package com.selbelia.armlet.pages.monitor;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.equipment.bluetooth.response.LHBaseResponse;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_alarming)
public class AlarmingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

  HealthApplication mApplication;

  @InjectView(R.id.skbar_alarm_slider) SeekBar mSkbarSlider;
  @InjectView(R.id.nbpker_hour) NumberPicker mNbpkerHour;
  @InjectView(R.id.nbpker_minute) NumberPicker mNbpkerMinute;

  @InjectView(R.id.tv_temp_int) TextView mTvTempInt;
  @InjectView(R.id.tv_temp_float) TextView mTvTempFloat;
  @InjectView(R.id.tv_temp_unit) TextView mTvTempUnit;

  @InjectExtra("alarm") private String mAlarmId;

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the bottom_up and bottom_down transition animations are set each
    // time the screen comes back.
    overridePendingTransition( R.anim.bottom_up, R.anim.bottom_down );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mApplication = (HealthApplication) getApplication();

    initViews();
  }

  private void initViews() {
    initTimePickers();
    initSlider();
    initTemperatureView();
  }

  private void initTimePickers() {
    mNbpkerHour.setMaxValue(24);
    mNbpkerHour.setMinValue(0);
    mNbpkerHour.setValue(0);

    mNbpkerMinute.setMaxValue(59);
    mNbpkerMinute.setMinValue(0);
    mNbpkerMinute.setValue(1);
    mNbpkerMinute.setFormatter(new NumberPicker.Formatter() {
      @Override
      public String format(int value) {
        // Pads to width 2 with a space, so 5 shows as " 5".
        return String.format("%2d", value);
      }
    });
  }

  private void initSlider() {
    mSkbarSlider.setOnSeekBarChangeListener(this);
  }

  private void initTemperatureView() {
    LHValue lastDeviceValue = HealthApplication.sLastDeviceValue;
    // With no reading yet, the labels keep their layout text.
    if (lastDeviceValue == null) {
      return;
    }
    // The raw value is in hundredths, so 3650 becomes 36.5 before ConfigUtil.getCurrentTemperature
    // and the split into whole and fraction text.
    String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(lastDeviceValue.temperature / 100.0f));
    mTvTempFloat.setText(strings[1]);
    // The dot is appended to the whole part so that the two labels read as one number.
    mTvTempInt.setText(strings[0] + ".");
    mTvTempUnit.setText(ConfigUtil.getCurrentTemperatureUnitString());
  }

  @Override
  protected void onBleResponse(LHBaseResponse response) {
    // Super runs first, so BaseActivity's handling comes before the redraw.
    super.onBleResponse(response);
    initTemperatureView();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  // Sliding nearly to the end dismisses the alarm
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if ( progress > 90 ) {
      saveLastAlarmDate();
      finish();
    }
  }

  private void saveLastAlarmDate() {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  // On release, animate the slider back to the start
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    if ( progress > 0 ) {
      // Animates the "progress" property from the release point to 0 over one second. Every value
      // it sets stays at or below the released value, which was at most 90, or the activity would
      // already be finishing.
      ObjectAnimator animator = ObjectAnimator.ofInt(seekBar, "progress", progress, 0);
      animator.setDuration(1000);
      animator.start();
    }
  }

}
