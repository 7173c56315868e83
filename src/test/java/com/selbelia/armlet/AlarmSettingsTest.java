/*
 * Checks the alarm-threshold list and its editor, the armband alarm settings screen, and how the
 * list adapter reuses rows. Screens are built with Robolectric. The Screens helpers click views,
 * follow the activity a screen started, turn wheel views by a count, and idle. Saving temperature
 * config 0 selects the unit the rows are compared in, shown as ℃ in the assertions. From each
 * editor's starting position, turning the first wheel 6 and the third wheel 5 gives 38.5; turning
 * the third wheel -3 from there gives 38.2.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static com.selbelia.armlet.Screens.idle;
import static com.selbelia.armlet.Screens.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.view2.ArmletAlarmSetActivity;
import com.selbelia.armlet.pages.setting.AlarmAdapter;
import com.selbelia.armlet.pages.setting.AlarmEventActivity;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {

    /** The rows the alarm list shows after it comes back to the front. */
    private static List<String> shown(ActivityController<AlarmListActivity> list) {
        // Pausing and then resuming returns the list to the front, and idle lets queued work
        // finish before the rows are read.
        list.pause().resume();
        idle();
        ListView rows = (ListView) list.get().findViewById(R.id.lv_alarm_list);
        List<String> shown = new ArrayList<>();
        // Only the row views the ListView has laid out are read, so getChildCount counts those
        // views, not the adapter's items.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row reads as its value text followed by on or off from its switch, for example
            // "38.50℃ on".
            shown.add(((TextView) row.findViewById(R.id.tv_alarm_value)).getText()
                    + (((CompoundButton) row.findViewById(R.id.stch_on_off)).isChecked() ? " on" : " off"));
        }
        return shown;
    }

    @Test
    public void alarmThresholdsAreListedAddedEditedSwitchedAndDeleted() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        // Events left in storage are deleted by id, so the list starts empty.
        for (AlarmEvent event : storage.queryAllAlarmEvent()) {
            storage.deleteAlarmEventById(event.getAlarmId().toString());
        }
        ConfigUtil.saveCurrentTemperatureConfig(0);
        ActivityController<AlarmListActivity> list = Robolectric.buildActivity(AlarmListActivity.class).setup();
        assertEquals(Arrays.asList(), shown(list));

        // add 38.5 with sound
        click(list.get(), R.id.iv_action_left);
        Activity editor = follow(list.get(), AlarmEventActivity.class).get();
        // The new alarm is 38.5 with sound switched on. After finish the editor closes, and the
        // row appears switched on.
        turn((ViewGroup) editor.findViewById(R.id.mWheelView), 6);
        turn((ViewGroup) editor.findViewById(R.id.mWheelView3), 5);
        click(editor, R.id.swth_sound);
        click(editor, R.id.finish);
        assertTrue(editor.isFinishing());
        assertEquals(Arrays.asList("38.50℃ on"), shown(list));
        assertTrue(storage.queryAllAlarmEvent().get(0).isShouldSound());

        // edit: the editor starts at 38.5; only the tenths change
        click(list.get(), R.id.btn_edit_alarm);
        ListView rows = (ListView) list.get().findViewById(R.id.lv_alarm_list);
        // In edit mode a row click opens the editor on that alarm. Turning the tenths back 3 steps
        // makes 38.5 into 38.2. Storage still holds one event afterwards, so the edit replaced the
        // alarm rather than adding one.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        editor = follow(list.get(), AlarmEventActivity.class).get();
        turn((ViewGroup) editor.findViewById(R.id.mWheelView3), -3);
        click(editor, R.id.finish);
        assertEquals(Arrays.asList("38.20℃ on"), shown(list));
        assertEquals(1, storage.queryAllAlarmEvent().size());

        // switch off, then on again
        click(list.get(), R.id.btn_edit_alarm);
        // rows is the same ListView read earlier, so its first child's switch is clicked directly.
        // Each click flips the row between on and off.
        rows.getChildAt(0).findViewById(R.id.stch_on_off).performClick();
        assertEquals(Arrays.asList("38.20℃ off"), shown(list));
        rows.getChildAt(0).findViewById(R.id.stch_on_off).performClick();
        assertEquals(Arrays.asList("38.20℃ on"), shown(list));

        // delete
        click(list.get(), R.id.btn_edit_alarm);
        // The row's delete button removes the alarm from both the list and storage.
        rows.getChildAt(0).findViewById(R.id.ibtn_delete_item).performClick();
        assertEquals(Arrays.asList(), shown(list));
        assertEquals(0, storage.queryAllAlarmEvent().size());
    }

    @Test
    public void armbandAlarmSettingsAreKeptForTheHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigUtil.saveCurrentTemperatureConfig(0);
        Activity set = Robolectric.buildActivity(ArmletAlarmSetActivity.class).setup().get();
        // nothing saved yet: all off, as the home screen counts it
        CompoundButton alarm = (CompoundButton) set.findViewById(R.id.stch_on_off);
        CompoundButton sound = (CompoundButton) set.findViewById(R.id.stch_on_off2);
        CompoundButton vibrate = (CompoundButton) set.findViewById(R.id.stch_on_off3);
        assertFalse(alarm.isChecked() || sound.isChecked() || vibrate.isChecked());
        assertEquals(View.INVISIBLE, set.findViewById(R.id.alarm_line).getVisibility());

        click(set, R.id.stch_on_off);
        assertEquals(View.VISIBLE, set.findViewById(R.id.alarm_line).getVisibility());
        click(set, R.id.stch_on_off3);
        // Clicking the layout opens a dialog holding the wheels. Turning them 6 and 5 and then
        // dismissing writes "38.5 ℃" into the screen.
        click(set, R.id.layout);
        Dialog wheel = ShadowDialog.getLatestDialog();
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView), 6);
        turn((ViewGroup) wheel.findViewById(R.id.mWheelView3), 5);
        wheel.dismiss();
        assertEquals("38.5 ℃", ((TextView) set.findViewById(R.id.alarm_temp)).getText().toString());
        // back finishes the screen. Utils.getSharedInt then reads back each switch as 1 or 0 and
        // the temperature in hundredths, so 38.5 is stored as 3850.
        click(set, R.id.back);

        assertTrue(set.isFinishing());
        assertEquals(1, Utils.getSharedInt(context, "AlarmOn"));
        assertEquals(0, Utils.getSharedInt(context, "AlarmSoundOn"));
        assertEquals(1, Utils.getSharedInt(context, "AlarmVibrateOn"));
        assertEquals(3850, Utils.getSharedInt(context, "AlarmData"));
        // A new screen shows the saved 3850 as "38.5℃", without the space the wheel dialog left.
        set = Robolectric.buildActivity(ArmletAlarmSetActivity.class).setup().get();
        assertEquals("38.5℃", ((TextView) set.findViewById(R.id.alarm_temp)).getText().toString());
    }

    @Test
    public void aRecycledAlarmRowSwitchesOnlyItsOwnAlarm() {
        // The first event is switched on; the second is left as constructed.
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
        // The row made for position 0 is passed back as convertView for position 1, the way a
        // ListView recycles it. Rebinding alone must not call the listener.
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        assertEquals(0, switched.size());

        // Clicking the reused row's switch reports the second event turned on, and nothing for the
        // first.
        row.findViewById(R.id.stch_on_off).performClick();
        assertEquals(Arrays.asList("off=true"), switched);
    }
}
