package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.pages.setting.AlarmAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    @Test
    public void aRecycledAlarmRowSwitchesOnlyItsOwnAlarm() {
        AlarmEvent on = new AlarmEvent();
        on.setOn(true);
        AlarmEvent off = new AlarmEvent();
        AlarmAdapter adapter = new AlarmAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(on, off));
        final List<String> switched = new ArrayList<>();
        adapter.setOnEditAlarmEventListener(new AlarmAdapter.OnEditAlarmEventListener() {
            @Override
            public void onDeleteClick(AlarmEvent alarmEvent) {
            }

            @Override
            public void updateEventState(AlarmEvent alarmEvent, boolean checked) {
                switched.add((alarmEvent == on ? "on" : "off") + "=" + checked);
            }
        });
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertEquals(0, switched.size());

        row.findViewById(R.id.stch_on_off).performClick();
        assertEquals(Arrays.asList("off=true"), switched);
    }
}
