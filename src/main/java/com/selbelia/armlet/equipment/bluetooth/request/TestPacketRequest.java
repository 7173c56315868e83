/*
 * Wraps arbitrary text as a request named Test with number -1.
 */
package com.selbelia.armlet.equipment.bluetooth.request;

public class TestPacketRequest extends LHBaseRequest {
    private String mTestData;

    public TestPacketRequest(String testData) {
        super("Test", -1);
        mTestData = testData;
    }

    @Override
    public byte[] encode() {
        // Returns the text's bytes in the platform default charset, with no packet header added.
        return mTestData.getBytes();
    }
}
