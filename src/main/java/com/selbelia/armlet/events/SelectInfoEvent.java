/*
 * Event carrying one int; only data is set by the constructor, so type keeps its default 0.
 */
package com.selbelia.armlet.events;

public class SelectInfoEvent {
    private int type;

    public int getType() {
        return type;
    }

    public int getData() {
        return data;
    }

    private int data;

    public SelectInfoEvent(int data) {
        this.data = data;
    }

}
