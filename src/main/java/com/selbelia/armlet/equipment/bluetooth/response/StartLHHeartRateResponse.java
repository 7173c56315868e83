/*
 * Reply to starting a heart-rate run, holding a status code and a separate result value.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class StartLHHeartRateResponse extends LHBaseResponse {
    private  int result;

    public StartLHHeartRateResponse(int code, int result) {
        super(code);
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
