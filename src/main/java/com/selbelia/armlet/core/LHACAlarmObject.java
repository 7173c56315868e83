/*
 * Maps one alarm settings row to an ORMLite table. The UUID primary key is generated by ORMLite on
 * insert, and the getters and setters convert it to and from a String. The switch and value
 * settings are stored as plain ints with no range checks.
 */
package com.selbelia.armlet.core;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable
public class LHACAlarmObject {

    /**
     * generatedId on a UUID field lets ORMLite assign a random UUID when the row is created.
     */
    @DatabaseField(columnName = "alarm_id", generatedId = true)
    private UUID alarmId;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "sound_switch")
    private int soundSwitch;
    @DatabaseField(columnName = "vibration_witch")
    private int vibrationSwitch;
    @DatabaseField(columnName = "alarm_value")
    private int alarmValue;
    @DatabaseField(columnName = "invertval_value")
    private int invertvalValue;
    @DatabaseField(columnName = "alarm_switch")
    private int alarmSwitch;

    /**
     * Calls toString on the stored UUID, so the id must be set or generated first.
     */
    public String getAlarmId() {
        return alarmId.toString();
    }

    /**
     * UUID.fromString throws IllegalArgumentException for text not in UUID form.
     */
    public void setAlarmId(String alarmId) {
        this.alarmId = UUID.fromString(alarmId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(int alarmValue) {
        this.alarmValue = alarmValue;
    }

    public int getInvertvalValue() {
        return invertvalValue;
    }

    public void setInvertvalValue(int invertvalValue) {
        this.invertvalValue = invertvalValue;
    }

    public int getAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(int alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public int getSoundSwitch() {
        return soundSwitch;
    }

    public void setSoundSwitch(int soundSwitch) {
        this.soundSwitch = soundSwitch;
    }

    public int getVibrationSwitch() {
        return vibrationSwitch;
    }

    public void setVibrationSwitch(int vibrationSwitch) {
        this.vibrationSwitch = vibrationSwitch;
    }
}
