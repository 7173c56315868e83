package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 设置设备名称的操作的回包
 */

public class SetLHBNameResponse extends LHBaseResponse {
    /**
     * Only the error code comes back for a rename.
     */
    public SetLHBNameResponse(int error) {
        super(error);
    }
}
