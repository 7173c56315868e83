/*
 * ORMLite row holding one typed string and the date it was saved, with an id that the database
 * generates on insert.
 */
package com.selbelia.armlet.core;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A title once typed for a mark, offered again next time.
 */
@DatabaseTable
public class InputHistory {
    @DatabaseField(columnName = "input_id", generatedId = true)
    private int inputId;
    @DatabaseField(columnName = "input")
    private String input;
    @DatabaseField(columnName = "input_date")
    private Date date;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    InputHistory() {
    }

    public InputHistory(String input, Date date) {
        this.input = input;
        this.date = date;
    }

    public String getInput() {
        return input;
    }
}
