/*
 * Stores one temperature alarm rule together with its live alarm state as an ORMLite row in
 * alarm_event, and carries it between Android components as a Parcelable. The settings (threshold,
 * on/off, sound, vibrate, silent period) are plain fields, while alarmState and lastHintDate track
 * whether the alarm is firing and when the user was last alerted. shouldKeepSilent compares
 * lastHintDate plus silentTime with the clock, and clearState resets both state fields. compareTo
 * orders events by last alert and then by update time.
 */
package com.selbelia.armlet.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "alarm_event")
public class AlarmEvent implements Parcelable, Comparable<AlarmEvent>{
    /**
     * 当前的超温报警状态
     */
    public static final int ALARM_STATE_ALARMING = 1;
    /**
     * 当前为安静状态
     */
    public static final int ALARM_STATE_IDEAL = 0;

    /**
     * Left null on new objects; ORMLite fills it with a generated UUID when the row is created,
     * and the class gives it no setter.
     */
    @DatabaseField(generatedId = true, columnName = "alarm_id")
    private UUID alarmId;
    @DatabaseField(columnName = "alarm_temperature")
    private int alarmValue;

    /**
     * 告警是否生效 true - 生效 : false - 失效
     */
    @DatabaseField(columnName = "alarm_state")
    private boolean isOn;

    /**
     * 是否应在告警时播放声音
     */
    @DatabaseField(columnName = "sound_state")
    private boolean shouldSound;
    @DatabaseField(columnName = "vibrate_state")
    private boolean shouldVibrate;

    /**
     * 最后一次提示的时刻, 用于匹配静默
     */
    @DatabaseField(columnName = "last_hint_date")
    private long lastHintDate;

    @DatabaseField(columnName = "create_date")
    private long createDate;
    @DatabaseField(columnName = "update_date")
    private long updateDate;
    @DatabaseField(columnName = "alarm_silent_time")
    /**
     * 静默时间: 上次提示后在该时间内保持静默
     */
    private long silentTime;
    @DatabaseField(columnName = "alarm_hinted")
    /**
     * 记录当前的状态
     */
    private int alarmState;

    public UUID getAlarmId() {
        return alarmId;
    }

    public int getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(int alarmValue) {
        this.alarmValue = alarmValue;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean isShouldSound() {
        return shouldSound;
    }

    public void setShouldSound(boolean shouldAlarm) {
        this.shouldSound = shouldAlarm;
    }

    public boolean isShouldVibrate() {
        return shouldVibrate;
    }

    public void setShouldVibrate(boolean shouldVibrate) {
        this.shouldVibrate = shouldVibrate;
    }

    public long getLastHintDate() {
        return lastHintDate;
    }

    public void setLastHintDate(long lastHintDate) {
        this.lastHintDate = lastHintDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public long getSilentTime() {
        return silentTime;
    }

    public void setSilentTime(long silentTime) {
        this.silentTime = silentTime;
    }

    public int getAlarmState () {
        return alarmState;
    }

    public boolean isAlarming() {
        return ALARM_STATE_ALARMING == alarmState;
    }

    public boolean shouldKeepSilent() {
        // Silence lasts while now is at or before lastHintDate + silentTime, inclusive, so both
        // values must be epoch milliseconds like System.currentTimeMillis. Example: lastHintDate
        // 10000 and silentTime 5000 keep silence through 15000 and end at 15001.
        return System.currentTimeMillis() <= (lastHintDate + silentTime);
    }

    /**
     * Returns to the quiet state and sets lastHintDate to -1. After that, shouldKeepSilent returns
     * true only while the clock is at or before silentTime - 1.
     */
    public void clearState() {
        alarmState = ALARM_STATE_IDEAL;
        lastHintDate = -1;
    }

    public void setAlarmState(int state) {
        alarmState = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field.
        // Booleans go as single bytes, 1 for true and 0 for false.
        dest.writeSerializable(this.alarmId);
        dest.writeInt(this.alarmValue);
        dest.writeByte(isOn ? (byte)1 : (byte) 0);
        dest.writeByte(shouldSound ? (byte)1 : (byte) 0);
        dest.writeByte(shouldVibrate ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastHintDate);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeLong(this.silentTime);
        dest.writeInt(this.alarmState);
    }

    public AlarmEvent() {
    }

    /**
     * Takes over only silentTime and alarmState from other; the id, threshold, flags, dates and
     * lastHintDate of this object stay unchanged.
     */
    public void copy(AlarmEvent other) {
        this.silentTime = other.silentTime;
        this.alarmState = other.alarmState;
    }

    private AlarmEvent(Parcel in) {
        this.alarmId = (UUID) in.readSerializable();
        this.alarmValue = in.readInt();
        // Any nonzero byte reads as true, matching the 1 and 0 bytes written by writeToParcel.
        this.isOn = (in.readByte() != 0);
        this.shouldSound = (in.readByte() != 0);
        this.shouldVibrate = (in.readByte() != 0);
        this.lastHintDate = in.readLong();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.silentTime = in.readLong();
        this.alarmState = in.readInt();
    }

    @Override
    public int compareTo(AlarmEvent another) {
        // Sorts ascending by lastHintDate, so a cleared event (-1) sorts before any event with a
        // non-negative alert time. Ties fall back to updateDate, and events equal in both compare
        // as 0.
        int result = Long.compare(this.lastHintDate, another.lastHintDate);
        if (result == 0) {
            result = Long.compare(this.updateDate, another.updateDate);
        }
        return result;
    }

    public static final Creator<AlarmEvent> CREATOR = new Creator<AlarmEvent>() {
        @Override
        public AlarmEvent createFromParcel(Parcel source) {
            return new AlarmEvent(source);
        }

        @Override
        public AlarmEvent[] newArray(int size) {
            return new AlarmEvent[size];
        }
    };
}
