/*
 * Query parameters for a user's monitor records, written straight into mParams by chainable
 * setters. Long and int arguments box to Number and are sent as JSON numbers.
 */
package com.selbelia.armlet.net.request;

public class QueryUserMonitorParam extends BaseRequestParam {

    public QueryUserMonitorParam setUserId(final String userId) {
        addParam("user_id", userId);
        return this;
    }

    public QueryUserMonitorParam setMonitorId(final String monitorId) {
        addParam("monitor_id", monitorId);
        return this;
    }

    /**
     * The keys here are begindate, enddate and maxnum. Calling any setter twice replaces the
     * earlier value for its key.
     */
    public QueryUserMonitorParam setBeginDate(final long beginDate) {
        addParam("begindate", beginDate);
        return this;
    }

    public QueryUserMonitorParam setEndDate(final long endDate) {
        addParam("enddate", endDate);
        return this;
    }

    public QueryUserMonitorParam setOrder(final int order) {
        addParam("order", order);
        return this;
    }

    public QueryUserMonitorParam setMaxItems(final int number) {
        addParam("maxnum", number);
        return this;
    }
}
