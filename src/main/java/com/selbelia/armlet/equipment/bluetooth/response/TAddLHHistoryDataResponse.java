/*
 * Reply to adding history data, carrying only a status code.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

/**
 * 添加LH历史数据响应
 */
public class TAddLHHistoryDataResponse extends LHBaseResponse {
    public TAddLHHistoryDataResponse(int error) {
        super(error);
    }
}
