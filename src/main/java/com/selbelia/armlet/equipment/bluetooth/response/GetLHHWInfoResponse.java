/*
 * Reply holding a status code and a hardware-info object from the request package; because the
 * field is final, the reference is fixed once the reply is built.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

import com.selbelia.armlet.equipment.bluetooth.request.LHHWInfo;

public class GetLHHWInfoResponse extends LHBaseResponse {
    private final LHHWInfo mLHHWInfo;

    public GetLHHWInfoResponse(int code, LHHWInfo LHHWInfo) {
        super(code);
        mLHHWInfo = LHHWInfo;
    }

    @Override
    public String toString() {
        return "GetLHHWInfoResponse{" +
                "mLHHWInfo=" + mLHHWInfo +
                "} " + super.toString();
    }

    public LHHWInfo getLHHWInfo() {
        return mLHHWInfo;
    }
}
