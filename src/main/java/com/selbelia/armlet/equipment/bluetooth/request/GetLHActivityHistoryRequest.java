/*
 * Sends the same 12-byte start/end packet as the temperature history request, with command code
 * 0x4B.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

/**
 * 活动量历史请求, 负载与温度历史相同
 */
public class GetLHActivityHistoryRequest extends GetLHTemperatureHistoryRequest {
    public GetLHActivityHistoryRequest(long startDateTime, long endDateTime) {
        super(LHBleCommand.GET_LH_ACTIVITY_HISTORY, startDateTime, endDateTime);
    }
}
