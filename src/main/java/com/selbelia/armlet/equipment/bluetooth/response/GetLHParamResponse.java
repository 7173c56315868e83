/*
 * Reply holding a status code and a parameter object, which is exposed through a getter and
 * printed by toString ahead of the base error code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.basic.LHParamParameter;

public class GetLHParamResponse extends LHBaseResponse {
    private LHParamParameter mLHParamParameter;

    public GetLHParamResponse(int error, LHParamParameter LHParamParameter) {
        super(error);
        mLHParamParameter = LHParamParameter;
    }

    public LHParamParameter getLHParamParameter() {
        return mLHParamParameter;
    }

    @Override
    public String toString() {
        return "GetLHParamResponse{" +
                "mLHParamParameter=" + mLHParamParameter +
                "} " + super.toString();
    }
}
