/*
 * Shows the alarm events kept in local storage as a list and lets the user toggle an edit mode,
 * delete alarms, switch them on or off, and open the editor screen for a new or existing alarm.
 * onCreate wires the views and click handlers, and onResume reloads the list from storage, so
 * returning from the editor shows any change. The activity and its adapter share one list object:
 * loadData refills it in place and notifies the adapter, and the adapter reports deletes and
 * switch changes back through its listener callbacks, each of which writes to storage and then
 * reloads.
 */
package com.selbelia.armlet.pages.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.utils.ObjectUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.new_waring_list)
public class AlarmListActivity extends BaseActivity implements AlarmAdapter.OnEditAlarmEventListener {
    @InjectView(R.id.back)
    View mVBack;
    @InjectView(R.id.finish)
    TextView mTvActionLeft;
    @InjectView(R.id.iv_action_left)
    View mVActionLeft;
    @InjectView(R.id.btn_edit_alarm)
    Button mBtnEditAlarm;
    @InjectView(R.id.textView)
    TextView mTvTitle;
    @InjectView(R.id.lv_alarm_list)
    ListView mLvAlarmList;
    AlarmAdapter mAlarmAdapter;
    /**
     * The adapter is built with this same list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<AlarmEvent> mAlarmEvents = new LinkedList<>();
    HealthApplication mApplication;
    @Inject
    private LHLocalStorageBase mLHLocalStorage;
    /**
     * Starts false and is flipped only by the edit button; item taps open the editor only while it
     * is true.
     */
    private boolean isEditMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (HealthApplication) getApplication();

        initViews();

        initActions();
    }

    private void initViews() {

        mTvTitle.setText(R.string.setting_warning_label);

        mTvActionLeft.setVisibility(View.GONE);
        mVActionLeft.setVisibility(View.VISIBLE);

        mAlarmAdapter = new AlarmAdapter(this, mAlarmEvents);
        mAlarmAdapter.setOnEditAlarmEventListener(this);
        mLvAlarmList.setAdapter(mAlarmAdapter);

        mLvAlarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isEditMode) {
                    Intent intent = new Intent(mAct, AlarmEventActivity.class);
                    // The position indexes the sorted shared list the adapter draws from, so the
                    // tapped row and the passed event match.
                    intent.putExtra("event", mAlarmEvents.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    private void initActions() {

        mBtnEditAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditMode) {
                    isEditMode = false;
                } else {
                    isEditMode = true;

                }
                // Label and adapter mode are refreshed together so the button text always names
                // the action that leaves the current mode.
                updateEditLabel();
                updateListMode();
            }
        });

        initTitleActions();


    }

    private void initTitleActions() {

        mVActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "event" extra is added here, so the editor opens for a new alarm rather than
                // an existing one.
                Intent intent = new Intent(mAct, AlarmEventActivity.class);
                startActivity(intent);
            }
        });
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlarmListActivity.this.onBackPressed();

            }
        });
    }

    private void updateListMode() {
        mAlarmAdapter.setEditMode(isEditMode);

    }

    private void updateEditLabel() {
        if (isEditMode) {
            mBtnEditAlarm.setText(R.string.label_finish);
        } else {
            mBtnEditAlarm.setText(R.string.label_edit);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up alarms added or edited in AlarmEventActivity.
        loadData();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

    }

    private void mockData() {
        for (int i = 0; i < 10; i++) {
            mAlarmEvents.add(new AlarmEvent());
        }
    }

    @Override
    public void onDeleteClick(AlarmEvent event) {
        // The row is deleted by the string form of its alarm id, and the reload then drops it from
        // the shown list.
        mLHLocalStorage.deleteAlarmEventById(event.getAlarmId().toString());
        loadData();

    }

    @Override
    public void updateEventState(AlarmEvent event, boolean checked) {
        // The flag is set on the passed object before it is stored, so the stored row carries the
        // new switch value.
        event.setOn(checked);
        mLHLocalStorage.update(event);
        loadData();
    }

    /**
     * Snapshots the current list, clears it, and fetches all stored events; each stored event
     * whose alarm id matches a snapshot entry is passed that entry through copy, so state held on
     * the old objects can carry over. For example, with ids 1 and 2 shown and storage returning 2
     * and 3, event 2 is matched to the old 2 and event 3 finds no match. The list is then refilled
     * and sorted in reverse of AlarmEvent's natural order.
     */
    private void loadData() {
        LinkedList<AlarmEvent> copyed = new LinkedList<AlarmEvent>(mAlarmEvents);
        mAlarmEvents.clear();
        List<AlarmEvent> alarmEvents = mLHLocalStorage.queryAllAlarmEvent();
        for (AlarmEvent e : alarmEvents) {
            for (AlarmEvent ce : copyed) {
                // Alarm ids of stored events must be non-null, or equals throws here.
                if (e.getAlarmId().equals(ce.getAlarmId())) {
                    e.copy(ce);
                    break;
                }
            }
        }
        copyed.clear();
        // When storage returns nothing the list stays cleared, and the notify makes the adapter
        // drop every row.
        if (ObjectUtil.isEmpty(alarmEvents)) {
            mAlarmAdapter.notifyDataSetChanged();
        } else {
            mAlarmEvents.clear();
            mAlarmEvents.addAll(alarmEvents);
            Collections.sort(mAlarmEvents, Collections.reverseOrder());
            mAlarmAdapter.notifyDataSetChanged();
        }
    }
}
