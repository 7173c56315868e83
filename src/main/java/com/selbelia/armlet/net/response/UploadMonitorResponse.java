/*
 * Response to a monitor upload that maps the JSON data object to a single temperature monitor,
 * with the code starting at 0.
 */
package com.selbelia.armlet.net.response;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;

public class UploadMonitorResponse extends BaseResponse {

    @SerializedName("data")
    private LHACUserTemperatureMonitor mMonitor;

    public UploadMonitorResponse() {
        super(0);
    }

    public LHACUserTemperatureMonitor getMonitor() {
        return mMonitor;
    }
}
