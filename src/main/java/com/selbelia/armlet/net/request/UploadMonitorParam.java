/*
 * Upload request for one temperature monitor. getRequestData ignores mParams and returns the
 * monitor serialized by JsonUtil, so the inherited token is not sent.
 */
package com.selbelia.armlet.net.request;

import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.utils.JsonUtil;

public class UploadMonitorParam extends BaseRequestParam {

    private final LHACUserTemperatureMonitor mMonitor;

    public UploadMonitorParam(final LHACUserTemperatureMonitor monitor) {
        this.mMonitor = monitor;
    }

    @Override
    public String getRequestData() {
        return JsonUtil.toJson(mMonitor);
    }
}
