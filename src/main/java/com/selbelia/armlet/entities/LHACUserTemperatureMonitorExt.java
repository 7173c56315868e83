package com.selbelia.armlet.entities;

/**
 * A monitoring session handed to the screens; replaced by LHACUserTemperatureMonitorEx2.
 */
@Deprecated
public class LHACUserTemperatureMonitorExt extends LHACUserTemperatureMonitor {
}
