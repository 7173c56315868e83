/*
 * Merges every per-table storage interface into one type, so a caller holds a single object for
 * accounts, login history, users, marks, temperature monitors, alarms, input history, alarm
 * events, temperature history, temperature points and algorithm results. Guice's @ImplementedBy
 * binds it to LHLocalStorageBaseImpl when no explicit binding is given. It declares no members of
 * its own.
 */
package com.selbelia.armlet.sqlite;

import com.google.inject.ImplementedBy;
import com.selbelia.armlet.sqlite.impl.LHACTempPointDao;
import com.selbelia.armlet.sqlite.impl.LHLSAccountInfo;
import com.selbelia.armlet.sqlite.impl.LHLSAccountLoginHis;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmEvent;
import com.selbelia.armlet.sqlite.impl.LHLSAlarmObject;
import com.selbelia.armlet.sqlite.impl.LHLSInputHistory;
import com.selbelia.armlet.sqlite.impl.LHLSTemperatureMonitorObject;
import com.selbelia.armlet.sqlite.impl.LHLSUserInfo;
import com.selbelia.armlet.sqlite.impl.LHLSUserMark;
import com.selbelia.armlet.sqlite.impl.LHLSUserTemperatureMonitor;
import com.selbelia.armlet.sqlite.impl.TemperatureDetailAlgorithmResultDao;
import com.selbelia.armlet.sqlite.impl.TemperatureHisDetailDao;

@ImplementedBy(value = LHLocalStorageBaseImpl.class)
public interface LHLocalStorageBase extends LHLSAccountInfo, LHLSAccountLoginHis, LHLSUserInfo,
        LHLSUserMark, LHLSUserTemperatureMonitor, LHLSAlarmObject, LHLSTemperatureMonitorObject,
        LHLSInputHistory, LHLSAlarmEvent, TemperatureHisDetailDao, LHACTempPointDao,
        TemperatureDetailAlgorithmResultDao {

}
