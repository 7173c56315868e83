/*
 * Lets the user pick a date and time on six wheels, starting from the Date passed in the "data"
 * extra or from the current time. A text label shows the selection formatted with the
 * data_format_14 pattern. Every wheel reports changes to one shared listener, which rebuilds a
 * Calendar from the wheel positions and rewrites the label. On back, the label text, not a Date,
 * is returned as the "data" extra of the result.
 */
package com.selbelia.armlet.pages.mark.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.mogree.spinnerwheel.library.AbstractWheel;
import at.mogree.spinnerwheel.library.OnWheelChangedListener;
import at.mogree.spinnerwheel.library.WheelVerticalView;
import at.mogree.spinnerwheel.library.adapters.NumericWheelAdapter;

import com.selbelia.armlet.R;
import com.selbelia.armlet.ui.CommonTitleView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_date_select)
public class DateSelectActivity extends RoboActivity {

  @InjectView(R.id.year) WheelVerticalView mYear;
  @InjectView(R.id.month) WheelVerticalView mMonth;
  @InjectView(R.id.day) WheelVerticalView mDay;
  @InjectView(R.id.hour) WheelVerticalView mHour;
  @InjectView(R.id.min) WheelVerticalView mMin;
  @InjectView(R.id.second) WheelVerticalView mSecond;
  @InjectView(R.id.common_title) CommonTitleView mTitle;
  @InjectView(R.id.tv_selected_date) TextView mSelectedDate;
  @InjectExtra(value = "data", optional = true) Date mDefaultDate;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Date date = mDefaultDate != null ? mDefaultDate : new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Wheel items are indexed from zero, so each position is the value minus the adapter's first
    // value; for year 1990 the item is 1990 - 1940 = 50.
    mYear.setViewAdapter(new NumericWheelAdapter(this, 1940, 2050, "%d年"));
    mYear.setCurrentItem(calendar.get(Calendar.YEAR) - 1940);
    mYear.setCyclic(true);

    mMonth.setViewAdapter(new NumericWheelAdapter(this, 1, 12, "%02d月"));
    // Calendar.MONTH is already zero-based, so month 0 maps to the first item, shown as "01月".
    mMonth.setCurrentItem(calendar.get(Calendar.MONTH));
    mMonth.setCyclic(true);

    mDay.setViewAdapter(new NumericWheelAdapter(this, 1, 31, "%02d日"));
    // DAY_OF_MONTH starts at 1 while items start at 0, hence the -1.
    mDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
    mDay.setCyclic(true);

    mHour.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
    mHour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
    mHour.setCyclic(true);

    mMin.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
    mMin.setCurrentItem(calendar.get(Calendar.MINUTE));
    mMin.setCyclic(true);

    mSecond.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
    mSecond.setCurrentItem(calendar.get(Calendar.SECOND));
    mSecond.setCyclic(true);

    // Listeners are added only after every current item is set, so the initial positioning does
    // not call changeDate; the label is filled from date at the end of onCreate instead.
    mYear.addOnChangedListener(mOnWheelChangedListener);
    mMonth.addOnChangedListener(mOnWheelChangedListener);
    mDay.addOnChangedListener(mOnWheelChangedListener);
    mHour.addOnChangedListener(mOnWheelChangedListener);
    mMin.addOnChangedListener(mOnWheelChangedListener);
    mSecond.addOnChangedListener(mOnWheelChangedListener);

    mTitle.getRightBtn().setVisibility(View.GONE);
    Button leftBtn = mTitle.getLeftBtn();
    leftBtn.setText(R.string.common_back);
    leftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    mTitle.getTitle().setText(getString(R.string.title_select_date_time));

    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.data_format_14));
    String sd = sdf.format(date);
    mSelectedDate.setText(sd);
  }

  @Override
  public void onBackPressed() {
    getIntent().putExtra("data", mSelectedDate.getText().toString());
    setResult(RESULT_OK, getIntent());
    super.onBackPressed();
  }

  /**
   * Created along with the activity instance, so it already exists when onCreate registers it on
   * the wheels.
   */
  final OnWheelChangedListener mOnWheelChangedListener = new OnWheelChangedListener() {
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
      changeDate();
    }
  };

  private void changeDate() {
    Calendar c = getSelectedCalendar();
    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.data_format_14));
    String date = sdf.format(c.getTime());
    mSelectedDate.setText(date);
  }

  /**
   * Reverses the offsets used in onCreate: year item 50 gives 1940 + 50 = 1990 and day item 0
   * gives day 1, while month, hour, minute and second items pass through unchanged.
   */
  private Calendar getSelectedCalendar() {
    int year = mYear.getCurrentItem() + 1940;
    int month = mMonth.getCurrentItem();
    int day = mDay.getCurrentItem() + 1;
    int hour = mHour.getCurrentItem();
    int min = mMin.getCurrentItem();
    int second = mSecond.getCurrentItem();

    Calendar c = Calendar.getInstance();
    // set leaves the millisecond field as getInstance took it from the current time.
    c.set(year, month, day, hour, min ,second);

    return c;
  }
}
