/*
 * Holds one int index, set in the constructor and read back through its getter.
 */
package com.selbelia.armlet.pages.newpage.view2.event;

public class ArmletHistoryEvent {

    private int index;

    public ArmletHistoryEvent(int index){
        this.index=index;
    }

    public int getIndex() {
        return index;
    }
}
