/*
 * Carries a scan request: a start-scan flag, a uuid string and an int time. All three are set once
 * in the constructor and afterwards only read through getters.
 */
package com.selbelia.armlet.pages.newpage.view2.event;

public class ArmletBTScanEvent {
    private boolean startscan;

    private String uuid;

    private int time;

    public ArmletBTScanEvent(boolean startscan,String uuid,int time){
        this.startscan=startscan;
        this.uuid=uuid;
        this.time=time;
    }

    public String getUuid() {
        return uuid;
    }
    public int getTime() {
        return time;
    }

    public boolean isStartscan() {
        return startscan;
    }
}
