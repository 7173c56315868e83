/*
 * Response for a monitor query whose data array maps to a list of temperature monitors.
 * getMonitors returns that list as stored, which is null when nothing filled it.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;

import java.util.List;

public class QueryUserMonitorResponse extends BaseResponse {

    @SerializedName("data")
    private List<LHACUserTemperatureMonitor> mMonitors;

    public QueryUserMonitorResponse() {
        super(0);
    }

    public List<LHACUserTemperatureMonitor> getMonitors() {
        return mMonitors;
    }
}
