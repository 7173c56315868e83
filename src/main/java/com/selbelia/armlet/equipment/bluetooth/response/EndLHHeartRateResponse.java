/*
 * Reply to ending a heart-rate run, holding a status code and a separate result read through
 * getResult.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class EndLHHeartRateResponse extends LHBaseResponse {
    private int result;

    public EndLHHeartRateResponse(int code, int result) {
        super(code);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
