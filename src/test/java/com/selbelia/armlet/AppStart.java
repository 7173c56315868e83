package com.selbelia.armlet;

import android.database.sqlite.SQLiteDatabase;

import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.base.LHLSDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): Robolectric plays Android's part. It builds the application named in
 * the manifest and runs its onCreate, then says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        HealthApplication app = (HealthApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = LHLSDataHelper.getInstance().getWritableDatabase();
        System.out.println("STARTED " + app.getClass().getName() + ", database open: " + db.getPath());
    }
}
