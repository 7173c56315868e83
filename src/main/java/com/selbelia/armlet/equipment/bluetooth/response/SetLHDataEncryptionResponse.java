/*
 * Reply to setting data encryption, carrying only a status code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
*   设置数据加密的回包
 */
public class SetLHDataEncryptionResponse extends LHBaseResponse {
    public SetLHDataEncryptionResponse(int error) {
        super(error);
    }
}
