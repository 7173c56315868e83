package com.selbelia.armlet.pages.newpage.view;

/**
 * One point of the session curve: its time ("mm:ss" from the start) and its temperature text.
 */
public class CurveInfoBIN {
    private String timestamp;
    private String temperature;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
