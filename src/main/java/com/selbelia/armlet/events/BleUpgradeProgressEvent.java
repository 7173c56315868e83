/*
 * Immutable pair of progress indices, both set only in the constructor and read back unchanged.
 */
package com.selbelia.armlet.events;

public class BleUpgradeProgressEvent {
    private final int bigIndex;
    private final int smallIndex;

    public BleUpgradeProgressEvent(int bigIndex, int smallIndex) {
        this.bigIndex = bigIndex;
        this.smallIndex = smallIndex;
    }

    public int getBigIndex() {
        return bigIndex;
    }

    public int getSmallIndex() {
        return smallIndex;
    }
}
