/*
 * Maps one row of the LHACTempPoint table, holding a timestamped set of integer temperature
 * measures, each paired with a matching DIFF field, plus an accuracy percentage and T0. Fields are
 * public and give no columnName, so ORMLite uses each field name as its column name, and renaming
 * a field renames its column.
 */
package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LHACTempPoint")
public class LHACTempPoint {
    /**
     * Auto-increment integer key assigned by ORMLite when the row is created; it stays 0 on new
     * objects until then.
     */
    @DatabaseField(generatedId = true)
    public int                     ID;
    @DatabaseField
    public int                     ACCURACY_PERCENT;
    @DatabaseField
    public long                    DATETIME;
    @DatabaseField
    public int                     AVE_MAX_TAB;
    @DatabaseField
    public int                     AVE_MAX_TAB_DIFF;
    @DatabaseField
    public int                     AVE_TB;
    @DatabaseField
    public int                     AVE_TB_DIFF;
    @DatabaseField
    public int                     AVE_TC;
    @DatabaseField
    public int                     AVE_TC_DIFF;
    @DatabaseField
    public int                     AVE_TA_TB;
    @DatabaseField
    public int                     AVE_TA_TB_DIFF;
    @DatabaseField
    public int                     AVE_TA;
    @DatabaseField
    public int                     AVE_TA_DIFF;
    @DatabaseField
    public int                     MAX_TAB;
    @DatabaseField
    public int                     MAX_TAB_DIFF;
    @DatabaseField
    public int                     TB;
    @DatabaseField
    public int                     TB_DIFF;
    @DatabaseField
    public int                     TC;
    @DatabaseField
    public int                     TC_DIFF;
    @DatabaseField
    public int                     TA_TB;
    @DatabaseField
    public int                     TA_TB_DIFF;
    @DatabaseField
    public int                     TA;
    @DatabaseField
    public int                     TA_DIFF;
    @DatabaseField
    public int    T0;
}
