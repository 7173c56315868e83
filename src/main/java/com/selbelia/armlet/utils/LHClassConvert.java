/*
 * Copies the user id, begin and end dates, point list and creation date from a stored monitor into
 * a new Ext object; fields not set here keep the Ext defaults.
 */
package com.selbelia.armlet.utils;

import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorExt;

/**
 * Copies a stored monitoring session into the class the screens take.
 */
public class LHClassConvert {
    public static LHACUserTemperatureMonitorExt convertToExt(LHACUserTemperatureMonitor monitor) {
        // A null input gives null rather than an empty Ext, so callers must check the result.
        if (monitor == null) {
            return null;
        }
        LHACUserTemperatureMonitorExt ext = new LHACUserTemperatureMonitorExt();
        ext.setUserId(monitor.getUserId());
        ext.setBeginDate(monitor.getBeginDate());
        ext.setEndDate(monitor.getEndDate());
        ext.setMonitorPointList(monitor.getMonitorPointList());
        ext.setCreateDate(monitor.getCreateDate());
        return ext;
    }

    /**
     * Performs the same copy as convertToExt, so history callers get an identical result.
     */
    public static LHACUserTemperatureMonitorExt convertToHistoryExt(LHACUserTemperatureMonitor monitor) {
        return convertToExt(monitor);
    }
}
