package com.selbelia.armlet;

import android.database.sqlite.SQLiteDatabase;

import com.selbelia.armlet.host.AccountServer;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.base.LHLSDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start example (README): Robolectric plays Android's part. It builds the application named in
 * the manifest and runs its onCreate, then says so. The app's services go to the stand-in account
 * server, started here on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start(0, new File("target/account-server"));
        System.setProperty(HttpInstance.SERVER, server.url());
        HealthApplication app = (HealthApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = LHLSDataHelper.getInstance().getWritableDatabase();
        System.out.println("STARTED " + app.getClass().getName() + ", database open: " + db.getPath() + ", services at " + server.url());
        server.stop();
    }
}
