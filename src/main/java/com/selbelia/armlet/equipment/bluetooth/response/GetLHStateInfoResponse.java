/*
 * Reply holding a status code and a single int state, which is read back through getmState.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 获取状态信息回包
 */

public class GetLHStateInfoResponse extends LHBaseResponse {
    private int mState;

    public GetLHStateInfoResponse(int error, int state) {
        super(error);
        this.mState = state;
    }

    public int getmState() {
        return mState;
    }

    @Override
    public String toString() {
        return "GetLHBatteryResponse{" +
                "mState=" + mState +
                "} " + super.toString();
    }
}
