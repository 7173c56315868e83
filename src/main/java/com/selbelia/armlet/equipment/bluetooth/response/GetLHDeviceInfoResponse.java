/*
 * Reply holding a status code plus four int fields for length, name, hw and sw; the class has no
 * getters, so these values are visible only through toString.
 */
package com.selbelia.armlet.equipment.bluetooth.response;

public class GetLHDeviceInfoResponse extends LHBaseResponse {

    private int length;
    private int name;
    private int hw;
    private int sw;


    public GetLHDeviceInfoResponse(int error, int length, int name, int hw, int sw) {
        super(error);
        this.length = length;
        this.name = name;
        this.hw = hw;
        this.sw = sw;
    }

    @Override
    public String toString() {
        return "GetLHDeviceInfoResponse{" +
                "length=" + length +
                ", name=" + name +
                ", hw=" + hw +
                ", sw=" + sw +
                "} " + super.toString();
    }
}
