/*
 * Request for a ranged data download. Its body is this object's own annotated fields, serialized
 * by JsonUtil, rather than the inherited mParams map. The fluent setters return this so they can
 * be chained before the object is handed to LHRequest.
 */
package com.selbelia.armlet.net.request;

import com.google.gson.annotations.SerializedName;
import com.selbelia.armlet.utils.JsonUtil;

public class DownloadIntervalDataRequest extends BaseRequestParam {

    /**
     * The SerializedName values fix the JSON keys, so renaming a Java field does not change its
     * wire name.
     */
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("begin_date")
    private long mBeginDate;
    @SerializedName("end_date")
    private long mEndDate;
    @SerializedName("order")
    private int mOrder;
    @SerializedName("max")
    private int mMaxResults;

    public String getUserId() {
        return mUserId;
    }

    public DownloadIntervalDataRequest setUserId(final String userId) {
        mUserId = userId;
        return this;
    }

    public long getBeginDate() {
        return mBeginDate;
    }

    public DownloadIntervalDataRequest setBeginDate(long beginDate) {
        mBeginDate = beginDate;
        return this;
    }

    public long getEndDate() {
        return mEndDate;
    }

    public DownloadIntervalDataRequest setEndDate(long endDate) {
        mEndDate = endDate;
        return this;
    }

    public int getOrder() {
        return mOrder;
    }

    public DownloadIntervalDataRequest setOrder(int order) {
        mOrder = order;
        return this;
    }

    public int getMaxResults() {
        return mMaxResults;
    }

    public DownloadIntervalDataRequest setMaxResults(int maxResults) {
        mMaxResults = maxResults;
        return this;
    }

    /**
     * Fields never set keep Java defaults: null for the user id and 0 for the dates, order and
     * max. None of these setters writes to mParams.
     */
    @Override
    public String getRequestData() {
        return JsonUtil.toJson(this);
    }
}
