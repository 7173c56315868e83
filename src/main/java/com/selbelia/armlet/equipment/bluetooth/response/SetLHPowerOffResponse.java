/*
 * Reply to a power-off request whose code is stored twice, once in the base field and once in
 * error_code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 设置关机操作的回包
 */

public class SetLHPowerOffResponse extends LHBaseResponse {
    public SetLHPowerOffResponse(int error) {
        super(error);
        error_code = error;
    }

    /**
     * This field has no initializer, so the value set in the constructor above is kept.
     */
    private int error_code;

    @Override
    public String toString() {
        return "SetLHPowerOffResponse{" +
                "} " + super.toString();
    }

    public int getError_code() {
        return error_code;
    }
}
