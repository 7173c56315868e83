/*
 * Screen for creating an AlarmEvent or editing the one passed as parcelable extra "event"; a
 * missing extra means create. The alarm value is an int holding whole units times 100 plus tenths
 * times 10, so 3850 stands for 38.5. onCreate reads the intent first, then fills two
 * NumberPickers, the sound and vibrate switches and three WheelViews from the stored event. Saving
 * takes the value from the first and third wheels (whole units 32–43 and tenths 0–9), copies the
 * switch states, stores the event and closes the screen. Each wheel's adapter draws the selected
 * row at full opacity and height and the others at half, using the current1/2/3 indexes that the
 * selection listeners update.
 */
package com.selbelia.armlet.pages.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.switchbutton.SwitchButton;
import com.selbelia.armlet.pages.newpage.view.TosAdapterView;
import com.selbelia.armlet.pages.newpage.view.TosGallery;
import com.selbelia.armlet.pages.newpage.view.WheelView;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.new_alarm_event_setting)
public class AlarmEventActivity extends BaseActivity {
    HealthApplication mApplication;
    /**
     * True when the intent carried no "event"; every later init step and saveAlarmEvent branch on
     * it.
     */
    private boolean isCreateNew = false;

    private AlarmEvent mAlarmEvent;

    /**
     * title views
     */
    @InjectView(R.id.back) View mVBack;
    @InjectView(R.id.textView) TextView mTvTitle;
    @InjectView(R.id.finish) TextView mTvActionRight;

    // body temp number pickers
    @InjectView(R.id.nbpker_int)
    NumberPicker mNbpkerInt;
    @InjectView(R.id.nbpker_float)
    NumberPicker mNbpkerFloat;

    // sound vibrate switchers
    @InjectView(R.id.swth_sound)
    SwitchButton mSwthSound;
    @InjectView(R.id.swth_vibrate)
    SwitchButton mSwthVibrate;

    @Inject
    private LHLocalStorageBase mLHLocalStorage;



    private WheelView mWheelView;
    private WheelView mWheelView2;
    private WheelView mWheelView3;
    private NumberAdapter mNumberAdapter;
    private NumberAdapter2 mNumberAdapter2;
    private NumberAdapter3 mNumberAdapter3;
    /**
     * Labels read both by the wheel adapters and by saveAlarmEvent.
     */
    private String[] strarray;
    private String[] strarray2;
    private String[] strarray3;

    /**
     * Selected index on each wheel; the adapters use them for highlighting, and saveAlarmEvent
     * uses current1 and current3.
     */
    private int current1;
    private int current2;
    private int current3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = ((HealthApplication)getApplication());
        initViews();
    }

    private void initViews() {
        // Must run first, because the pickers, switches and wheels all read mAlarmEvent or
        // isCreateNew.
        extractDataFromIntent();

        initPickerViews();
        initSwitchers();

        initActions();
        // Builds the three wheels last.
        initWeightWheelDialog2();
    }

    /**
     * Builds the label arrays, works out the starting index for each wheel from the stored value,
     * then attaches adapters and listeners.
     */
    private void initWeightWheelDialog2() {

        List<String> list1 = new ArrayList<String>();
        List<String> list2 = new ArrayList<String>();
        List<String> list3 = new ArrayList<String>();
        // Twelve labels, 32 to 43, so a label's index is its value minus 32.
        for (int i = 32; i <= 43; i++) {
            list1.add(String.valueOf(i));
        }
        // The middle wheel holds a single "." label as the decimal point.
        list2.add(".");
        for (int i = 0; i <= 9; i++) {
            list3.add(String.valueOf(i));
        }
        String[] array1 = new String[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            array1[i] = list1.get(i);
        }
        String[] array2 = new String[list2.size()];
        for (int i = 0; i < list2.size(); i++) {
            array2[i] = list2.get(i);
        }
        String[] array3 = new String[list3.size()];
        for (int i = 0; i < list3.size(); i++) {
            array3[i] = list3.get(i);
        }

        // A new alarm starts at index 0 on every wheel, which reads 32.0.
        current1 = 0;
        current2 = 0;
        current3 = 0;
        if (!isCreateNew) {
            // Example: 3850 gives 38 - 32 = index 6 on the first wheel and 3850 % 100 / 10 = 5 on
            // the third.
            current1 = mAlarmEvent.getAlarmValue() / 100 - 32;
            current3 = mAlarmEvent.getAlarmValue() % 100 / 10;
        }
        strarray = array1;
        strarray2 = array2;
        strarray3 = array3;
        mWheelView = (WheelView)findViewById(R.id.mWheelView);
        mNumberAdapter = new NumberAdapter();
        mWheelView.setScrollCycle(false);
        mWheelView.setAdapter(mNumberAdapter);
        mWheelView.setSelection(current1);
        // Only the first and third wheels get listeners; the middle one has a single fixed item.
        mWheelView.setOnItemSelectedListener(mListener);

        mWheelView3 = (WheelView)findViewById(R.id.mWheelView3);
        mNumberAdapter3 = new NumberAdapter3();
        mWheelView3.setScrollCycle(false);
        mWheelView3.setAdapter(mNumberAdapter3);
        mWheelView3.setSelection(current3);
        mWheelView3.setOnItemSelectedListener(mListener2);

        mWheelView2 = (WheelView)findViewById(R.id.mWheelView2);
        mNumberAdapter2 = new NumberAdapter2();
        mWheelView2.setScrollCycle(false);
        mWheelView2.setAdapter(mNumberAdapter2);
        mWheelView2.setSelection(current2);
    }

    /**
     * Multiplies by the screen density: 50 at density 2.0 gives 100.
     */
    public float pixelToDp(float val) {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dp = val * (metrics.density);
        return dp;
    }

    /**
     * Renders strarray2 for the middle wheel; its count is 0 while the array is null.
     */
    private class NumberAdapter2 extends BaseAdapter {
        /**
         * Row height, 50 before the constructor scales it by the screen density.
         */
        int mHeight = 50;
        public NumberAdapter2() {
            mHeight = (int) pixelToDp(mHeight);
        }
        @Override
        public int getCount() {
            return strarray2 == null ? 0 : strarray2.length;
        }
        @Override
        public Object getItem(int arg0) {
            // Returns no item; getView reads the label text straight from strarray2.
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is made and centred only when none is passed in for reuse; colour,
            // size, opacity and scale are set on every call because a reused view keeps its
            // earlier state.
            TextView textView = null;
            if (convertView == null) {
                convertView = new TextView(AlarmEventActivity.this);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                textView = (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
            }
            String text = String.valueOf(strarray2[position]);

            if (textView == null) {
                textView = (TextView) convertView;
            }
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            // The selected row is drawn at full opacity and height, the others at half, which
            // marks the current choice.
            if (current2 == position) {
                ViewHelper.setAlpha(textView, 1f);
                ViewHelper.setScaleY(textView, 1f);
            } else {
                ViewHelper.setAlpha(textView, 0.5f);
                ViewHelper.setScaleY(textView, 0.5f);
            }
            textView.setText(text);
            return convertView;
        }

    }

    /**
     * Same rendering as NumberAdapter2, but for the whole-unit labels in strarray, highlighting
     * current1.
     */
    private class NumberAdapter extends BaseAdapter {
        int mHeight = 50;
        public NumberAdapter() {
            mHeight = (int) pixelToDp(mHeight);
        }
        @Override
        public int getCount() {
            return strarray == null ? 0 : strarray.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            if (convertView == null) {
                convertView = new TextView(AlarmEventActivity.this);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                textView = (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
            }
            String text = String.valueOf(strarray[position]);

            if (textView == null) {
                textView = (TextView) convertView;
            }
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            if (current1 == position) {
                ViewHelper.setAlpha(textView, 1f);
                ViewHelper.setScaleY(textView, 1f);
            } else {
                ViewHelper.setAlpha(textView, 0.5f);
                ViewHelper.setScaleY(textView, 0.5f);
            }
            textView.setText(text);
            return convertView;
        }

    }

    /**
     * Same rendering again, for the tenths labels in strarray3, highlighting current3.
     */
    private class NumberAdapter3 extends BaseAdapter {
        int mHeight = 50;
        public NumberAdapter3() {
            mHeight = (int) pixelToDp(mHeight);
        }
        @Override
        public int getCount() {
            return strarray3 == null ? 0 : strarray3.length;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            if (convertView == null) {
                convertView = new TextView(AlarmEventActivity.this);
                convertView.setLayoutParams(new TosGallery.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                textView = (TextView) convertView;
                textView.setGravity(Gravity.CENTER);
            }
            String text = String.valueOf(strarray3[position]);

            if (textView == null) {
                textView = (TextView) convertView;
            }
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            if (current3 == position) {
                ViewHelper.setAlpha(textView, 1f);
                ViewHelper.setScaleY(textView, 1f);
            } else {
                ViewHelper.setAlpha(textView, 0.5f);
                ViewHelper.setScaleY(textView, 0.5f);
            }
            textView.setText(text);
            return convertView;
        }

    }

    /**
     * Records the first wheel's selection and redraws it so the highlight moves to the new row.
     */
    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                                   int position, long id) {
            current1 = position;
            mNumberAdapter.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };


    /**
     * Same as mListener, for the third wheel and current3.
     */
    private TosAdapterView.OnItemSelectedListener mListener2 = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                                   int position, long id) {
            current3 = position;
            mNumberAdapter3.notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    private void extractDataFromIntent() {
        final Intent intent = getIntent();
        // getParcelableExtra gives null when the extra is absent, which switches the screen to
        // create mode.
        mAlarmEvent = (AlarmEvent) intent.getParcelableExtra("event");
        isCreateNew = mAlarmEvent == null;
    }

    private void initActions() {
        initTitleActions();
    }

    private void initTitleActions() {
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarmEvent();
            }
        });

    }

    /**
     * Builds the event from the wheels and switches, stores it, then closes the screen.
     */
    private void saveAlarmEvent() {
        if (isCreateNew) {
            // Only a new event gets a creation time; an edited one keeps its own.
            mAlarmEvent = new AlarmEvent();
            mAlarmEvent.setCreateDate(System.currentTimeMillis());
        }
        // Example: current1 6 picks "38" giving 3800, and current3 5 picks "5" giving 50, for a
        // total of 3850.
        int temp = Integer.parseInt(strarray[current1])*100+Integer.parseInt(strarray3[current3])*10;
        mAlarmEvent.setAlarmValue(temp);
        mAlarmEvent.setUpdateDate(System.currentTimeMillis());
        // Every save resets the last hint date to -1 and turns the alarm on, even if it was off
        // before editing.
        mAlarmEvent.setLastHintDate(-1);
        mAlarmEvent.setOn(true);
        mAlarmEvent.setShouldSound(mSwthSound.isChecked());
        mAlarmEvent.setShouldVibrate(mSwthVibrate.isChecked());
        // Create or update is chosen by whether an event came in the intent.
        if (isCreateNew) {
            mLHLocalStorage.create(mAlarmEvent);
        } else {
            mLHLocalStorage.update(mAlarmEvent);
        }
        finish();
    }

    /**
     * Whole-unit picker spans 32–44 with a default of 38, and the tenths picker spans 0–9 with a
     * default of 0; an existing event overrides both.
     */
    private void initPickerViews() {
        mNbpkerInt.setMaxValue(44);
        mNbpkerInt.setMinValue(32);
        mNbpkerInt.setValue(38);
        // Blocking focus to its children keeps the picker's text field from taking focus and
        // opening the soft keyboard.
        mNbpkerInt.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        mNbpkerFloat.setMaxValue(9);
        mNbpkerFloat.setMinValue(0);
        mNbpkerFloat.setValue(0);
        mNbpkerFloat.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads to two digits, so 5 is shown as "05".
                return String.format("%02d", value);
            }
        });
        mNbpkerFloat.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        if (!isCreateNew) {
            // The stored value is split into whole degrees and tenths: 3850 gives 38 and
            // 5.
            int int_val = mAlarmEvent.getAlarmValue() / 100;
            int float_val = mAlarmEvent.getAlarmValue() % 100 / 10;
            mNbpkerInt.setValue(int_val);
            mNbpkerFloat.setValue(float_val);
        }
    }

    private void initSwitchers() {
        // A new alarm leaves both switches at their layout defaults.
        if (isCreateNew) {
            return;
        }
        mSwthSound.setChecked(mAlarmEvent.isShouldSound());
        mSwthVibrate.setChecked(mAlarmEvent.isShouldVibrate());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }
}
