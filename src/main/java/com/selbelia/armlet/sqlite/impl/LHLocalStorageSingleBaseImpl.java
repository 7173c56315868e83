/*
 * Shared base for the local stores: gives each one the helper singleton and an initialization flag
 * that starts as true.
 */
package com.selbelia.armlet.sqlite.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.selbelia.armlet.sqlite.base.LHLSDataHelper;

public abstract class LHLocalStorageSingleBaseImpl implements LHLocalStorageSingleBase {


    protected boolean mInitialized = true;
    protected final OrmLiteSqliteOpenHelper mOrmLiteSqliteOpenHelper = LHLSDataHelper.getInstance();
}
