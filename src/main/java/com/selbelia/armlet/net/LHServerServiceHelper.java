/*
 * Hands out the shared LHServerService, caching LHServerServiceImpl's single instance on first
 * request; synchronized so concurrent first calls store the same object.
 */
package com.selbelia.armlet.net;

import com.selbelia.armlet.net.impl.LHServerServiceImpl;

public class LHServerServiceHelper {
    private static LHServerService sLhServerService;

    public synchronized static LHServerService getLhServerService() {
        if (sLhServerService == null) {
            sLhServerService = LHServerServiceImpl.getInstance();
        }
        return sLhServerService;
    }
}
