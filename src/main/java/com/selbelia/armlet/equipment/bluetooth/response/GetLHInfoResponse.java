/*
 * Reply holding a status code and an info-parameter object, which is exposed through a getter and
 * printed by toString ahead of the base error code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHInfoParameter;

public class GetLHInfoResponse extends LHBaseResponse {
    private LHInfoParameter mLHInfoParameter;

    public GetLHInfoResponse(int error, LHInfoParameter LHInfoParameter) {
        super(error);
        mLHInfoParameter = LHInfoParameter;
    }

    public LHInfoParameter getLHInfoParameter() {
        return mLHInfoParameter;
    }

    @Override
    public String toString() {
        return "GetLHInfoResponse{" +
                "mLHInfoParameter=" + mLHInfoParameter +
                "} " + super.toString();
    }
}
