package com.selbelia.armlet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One login of an account, keyed by the account id (a String primary key).
 */
@DatabaseTable(tableName = "account_login_his")
public class LHACAccountLoginHis {
    @DatabaseField(columnName = "account_id", id = true)
    private String accountId;
}
