/*
 * Reply to a factory reset, carrying only a status code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 恢复出厂设置回包
 */

public class SetLHFactorySettingsResponse extends LHBaseResponse {
    public SetLHFactorySettingsResponse(int error) {
        super(error);
    }
}
