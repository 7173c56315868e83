package com.selbelia.armlet.pages.setting;

/**
 * Data holder for an event id, an int alarm value, an alarm time and a silent time that stays -1
 * until set.
 */
public class AlarmHisItem implements Comparable<AlarmHisItem>{
    private String eventId;
    private int alarmValue;
    private long alarmTime;
    private long silentTime = -1;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(int alarmValue) {
        this.alarmValue = alarmValue;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public long getSilentTime() {
        return silentTime;
    }

    public void setSilentTime(long silentTime) {
        this.silentTime = silentTime;
    }

    @Override
    public int compareTo(AlarmHisItem another) {
        // Orders items by alarmValue, ascending: 3850 against 3700 returns 150, so this item sorts
        // after.
        return this.alarmValue - another.alarmValue;
    }
}
