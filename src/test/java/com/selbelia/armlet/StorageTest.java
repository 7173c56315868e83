/*
 * Checks local storage under Robolectric: the two database helpers on HealthApplication, and
 * temperature monitors and alarm lookup in LHLocalStorageBaseImpl. The two table tests open one
 * helper's database first, then insert into both the history table and the armlet record table, in
 * both orders, so each table must exist whichever helper opens first. The add helpers assert that
 * their table then holds exactly one row, which relies on Robolectric giving each test a fresh
 * application and storage. The alarm test feeds four alarms that differ in user, value, interval
 * and switch, so each rule of the lookup decides one assertion.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selbelia.armlet.core.LHACAlarmObject;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.pages.newpage.db.TableDataUtil;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * The table tests cast this to HealthApplication, so the tests must run with that application
     * class.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    private void addHistoryRow() {
        TableData data = new TableData();
        data.setType(1);
        data.setTemp("3712");
        data.setStart_time(1000);
        assertTrue(TableDataUtil.addTabelData(mContext, data) > 0);
        assertEquals(1, TableDataUtil.getTableData(mContext).size());
    }

    private void addArmletRecord() {
        ArmletRecordTableData record = new ArmletRecordTableData();
        record.setUserId(7);
        record.setStart_time(2000);
        assertTrue(ArmletTableDataUtil.addArmletRecordTableData(mContext, record) > 0);
        assertEquals(1, ArmletTableDataUtil.getArmletRecordTableData(mContext).size());
    }

    @Test
    public void linkheathHasEveryTableWhenHistoryOpensItFirst() {
        ((HealthApplication) mContext).getDB().getWritableDatabase();
        addHistoryRow();
        addArmletRecord();
    }

    @Test
    public void linkheathHasEveryTableWhenArmletOpensItFirst() {
        ((HealthApplication) mContext).getArmletDB().getWritableDatabase();
        addArmletRecord();
        addHistoryRow();
    }

    @Test
    public void aDeletedTemperatureMonitorLeavesTheList() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        LHACUserTemperatureMonitor[] monitors = new LHACUserTemperatureMonitor[2];
        for (int i = 0; i < 2; i++) {
            monitors[i] = new LHACUserTemperatureMonitor();
            monitors[i].setUserId("u1");
            // Distinct begin dates keep the two monitors apart; their ids are read back from the
            // objects after creation.
            monitors[i].setBeginDate(1000 + i);
            assertTrue(storage.createUserTemperatureMonitor(monitors[i]));
        }
        // Deleting takes both the monitor id and the user id.
        assertTrue(storage.deleteUserTemperatureMonitorByMonitorId(monitors[0].getMonitorId(), "u1"));
        List<LHACUserTemperatureMonitor> left = storage.getAllUserTemperatureMonitorDataWithUserId("u1");
        // Only the second monitor remains.
        assertEquals(1, left.size());
        assertEquals(monitors[1].getMonitorId(), left.get(0).getMonitorId());
    }

    private static LHACAlarmObject alarm(String userId, int value, int interval, int on) {
        LHACAlarmObject alarm = new LHACAlarmObject();
        alarm.setUserId(userId);
        alarm.setAlarmValue(value);
        alarm.setInvertvalValue(interval);
        alarm.setAlarmSwitch(on);
        return alarm;
    }

    @Test
    public void alarmLookupTakesTheSwitchedOnAlarmAtOrAboveWithTheSmallestInterval() {
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        storage.insertAlarmObject(alarm("u1", 3800, 5, 1));
        storage.insertAlarmObject(alarm("u1", 3900, 2, 1));
        storage.insertAlarmObject(alarm("u1", 3850, 1, 0));
        storage.insertAlarmObject(alarm("u2", 4000, 0, 1));

        // For u1 at 3750 the switched-on alarms at or above it are 3800 (interval 5) and 3900
        // (interval 2), so the smallest interval picks 3900; 3850 has interval 1 but is off, and
        // the 4000 alarm with interval 0 belongs to u2.
        assertEquals(3900, storage.getAlarmObjectByTemperature(3750, "u1").getAlarmValue());
        // At exactly 3900 only the 3900 alarm qualifies, so the bound is inclusive.
        assertEquals(3900, storage.getAlarmObjectByTemperature(3900, "u1").getAlarmValue());
        // No switched-on u1 alarm reaches 3950, so the lookup returns null.
        assertNull(storage.getAlarmObjectByTemperature(3950, "u1"));
    }
}
