/*
 * Lets the user turn the temperature alarm on or off, set its sound and vibration flags and pick
 * an alarm temperature, all kept as shared ints. onCreate loads the stored values into the views.
 * A tap on the layout opens a three-wheel picker, and onEventMainThread keeps the picked value in
 * hundredths of a degree. The back button calls saveAlarmEvent before finishing. When config is 1,
 * a picked value is first passed through ConfigUtil.getTemperatureC, and reading it back converts
 * it to the current display unit.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.events.SelectInfoEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.switchbutton.SwitchButton;
import com.selbelia.armlet.pages.newpage.view.ExtendedWheelDialog2;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.util.ArrayList;
import java.util.List;

public class ArmletAlarmSetActivity extends BaseActivity {

    /**
     * Picked alarm temperature in hundredths of a degree; -1 means nothing was picked while this
     * screen was open, and then saveAlarmEvent leaves the stored value alone.
     */
    private int selectTempareture = -1;

    private RelativeLayout layout;
    private ExtendedWheelDialog2 mWheelDialog2;
    private LinearLayout alarmline;
    private TextView alarm_temp;
    private TextView back;
    private SwitchButton switchButton1, switchButton2, switchButton3;
    private HealthApplication mApplication;

    @Inject
    private LHLocalStorageBase mLHLocalStorage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.armlet_alarmset);

        mApplication = (HealthApplication) getApplication();
        mApplication.addActivity(this);

        layout = (RelativeLayout) findViewById(R.id.layout);
        // Each tap builds and shows a new picker; the previous dialog object is simply replaced in
        // the field.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWeightWheelDialog2();
            }
        });
        alarmline = (LinearLayout) findViewById(R.id.alarm_line);
        alarm_temp = (TextView) findViewById(R.id.alarm_temp);
        int temp = -1;
        // AlarmData holds hundredths of a degree, so 3750 becomes 37.50 before it is converted to
        // the display unit; -1 means the default warning value is shown instead.
        temp = Utils.getSharedInt(this, "AlarmData");
        if (temp != -1) {
            String alarmStr[] = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(temp / 100f));
            if (alarmStr == null) return;
            // Only the first fractional digit is shown, so the parts "37" and "50" display as 37.5
            // followed by the unit string.
            alarm_temp.setText(alarmStr[0] + "." + alarmStr[1].substring(0, 1) + ConfigUtil.getCurrentTemperatureUnitString());
        } else {
            alarm_temp.setText(ConfigUtil.getCurrentTemperature(ConfigUtil.getWarningValue()) + ConfigUtil.getCurrentTemperatureUnitString());
        }
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArmletAlarmSetActivity.this.saveAlarmEvent();

                finish();
            }
        });

        switchButton1 = (SwitchButton) findViewById(R.id.stch_on_off);
        // The alarm row is made invisible rather than gone when the alarm is off, so the layout
        // keeps its space.
        switchButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alarmline.setVisibility(View.VISIBLE);
                } else {
                    alarmline.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Visibility is also set here, not only by the listener, so the row matches the stored
        // flag whether or not setChecked reports the change; any stored value other than 1 counts
        // as off.
        if (Utils.getSharedInt(this, "AlarmOn") != 1) {
            switchButton1.setChecked(false);
            alarmline.setVisibility(View.INVISIBLE);
        } else {
            switchButton1.setChecked(true);
            alarmline.setVisibility(View.VISIBLE);
        }

        switchButton2 = (SwitchButton) findViewById(R.id.stch_on_off2);
        if (Utils.getSharedInt(this, "AlarmSoundOn") != 1) {
            switchButton2.setChecked(false);
        } else {
            switchButton2.setChecked(true);
        }

        switchButton3 = (SwitchButton) findViewById(R.id.stch_on_off3);
        if (Utils.getSharedInt(this, "AlarmVibrateOn") != 1) {
            switchButton3.setChecked(false);
        } else {
            switchButton3.setChecked(true);
        }
    }

    /**
     * Builds three wheels: whole degrees, a fixed "." separator and tenths 0 to 9. Config 0 gives
     * 32 to 41 (10 entries) and any other config gives 90 to 107 (18 entries). Each wheel starts
     * at index 0, and the dialog is also handed alarm_temp.
     */
    private void initWeightWheelDialog2() {
        int startValue = 0;
        int endValue = 0;

        List<String> itemList1 = new ArrayList<>();
        List<String> itemList2 = new ArrayList<>();
        List<String> itemList3 = new ArrayList<>();

        if (ConfigUtil.getCurrentTemperatureConfig() == 0) {
            startValue = 32;
            endValue = 41;
        } else {
            startValue = 90;
            endValue = 107;
        }
        for (int i = startValue; i <= endValue; i++) {
            itemList1.add(String.valueOf(i));
        }
        itemList2.add(".");

        for (int i = 0; i <= 9; i++) {
            itemList3.add(String.valueOf(i));
        }

        // The lists are copied into arrays because the dialog constructor takes String[] items.
        String[] items1 = new String[itemList1.size()];
        for (int i = 0; i < itemList1.size(); i++) {
            items1[i] = itemList1.get(i);
        }
        String[] items2 = new String[itemList2.size()];
        for (int i = 0; i < itemList2.size(); i++) {
            items2[i] = itemList2.get(i);
        }
        String[] items3 = new String[itemList3.size()];
        for (int i = 0; i < itemList3.size(); i++) {
            items3[i] = itemList3.get(i);
        }
        mWheelDialog2 = new ExtendedWheelDialog2(this, R.style.Style_Bottom_Dialog, items1, items2, items3, 0, 0, 0, alarm_temp);
        mWheelDialog2.show();
    }

    /*
    * 接收选择的报警温度
    * */
    public void onEventMainThread(SelectInfoEvent event) {
        // Event data is in hundredths of a degree; with config 0 it is kept unchanged.
        selectTempareture = event.getData();

        if (ConfigUtil.getCurrentTemperatureConfig() == 1) {
            // With config 1 the value is converted by getTemperatureC; for example, if t comes
            // back as 37.5, (int)(3750.0) + 1 keeps 3751.
            float t = ConfigUtil.getTemperatureC(selectTempareture / 100f);

            selectTempareture = (int) (t * 100) + 1;  //加1，防止单位换算后取整造成数值偏小
        }
    }

    /**
     * Switch flags are written as 1 or 0 to match the != 1 test in onCreate; in this class the
     * method is called only from the back button's click handler.
     */
    private void saveAlarmEvent() {
        Utils.setSharedInt(this, "AlarmOn", switchButton1.isChecked() ? 1 : 0);
        Utils.setSharedInt(this, "AlarmSoundOn", switchButton2.isChecked() ? 1 : 0);
        Utils.setSharedInt(this, "AlarmVibrateOn", switchButton3.isChecked() ? 1 : 0);

        // If nothing was picked this time, the earlier AlarmData stays as it was.
        if (selectTempareture != -1) {
            Utils.setSharedInt(this, "AlarmData", selectTempareture);
        }
    }

}
