/*
 * Reply to a delayed power-off, holding a status code and a second count.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class SetLHDelayPowerOffResponse extends LHBaseResponse {

    private long mSecondNumber;

    /**
     * The int count widens into a long field, and only toString shows it.
     */
    public SetLHDelayPowerOffResponse(int error, int secondNumber) {
        super(error);
        mSecondNumber = secondNumber;
    }

    @Override
    public String toString() {
        return "SetLHDelayPowerOffResponse{" +
                "mSecondNumber=" + mSecondNumber +
                "} " + super.toString();
    }
}
