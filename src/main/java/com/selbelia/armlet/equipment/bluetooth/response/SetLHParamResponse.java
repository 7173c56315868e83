/*
 * Reply to setting parameters, carrying only a status code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class SetLHParamResponse extends LHBaseResponse {
    public SetLHParamResponse(int code) {
        super(code);
    }
}
