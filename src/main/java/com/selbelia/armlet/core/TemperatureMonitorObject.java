package com.selbelia.armlet.core;

import com.j256.ormlite.table.DatabaseTable;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;

/**
 * The running temperature record of one user (a temporary table of its own), with the columns of a
 * monitoring session. Its point list holds "temperature/millis" entries joined by commas.
 */
@DatabaseTable
public class TemperatureMonitorObject extends LHACUserTemperatureMonitor {
}
