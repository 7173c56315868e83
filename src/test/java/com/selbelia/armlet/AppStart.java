package com.selbelia.armlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selbelia.armlet.host.AccountServer;
import com.selbelia.armlet.host.StandInArmband;
import com.selbelia.armlet.net.util.HttpInstance;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.sqlite.base.LHLSDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (README): Robolectric plays Android's part. It builds the application named in
 * the manifest and runs its onCreate, then says so. The app's services go to the stand-in account
 * server, started here on a free port. Then it puts the stand-in armband in reach: the driver scans
 * and connects as the monitor screen has it do, and the live temperature read from the band is
 * printed. Last it launches the manifest's (first) launcher activity and saves the screen it shows as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AccountServer server = AccountServer.start(0, new File("target/account-server"));
        System.setProperty(HttpInstance.SERVER, server.url());
        HealthApplication app = (HealthApplication) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = LHLSDataHelper.getInstance().getWritableDatabase();
        System.out.println("STARTED " + app.getClass().getName() + ", database open: " + db.getPath() + ", services at " + server.url());

        StandInArmband band = ArmbandLink.connect(app);
        ArmbandLink.await(() -> HealthApplication.sLastDeviceValue != null);
        System.out.println("ARMBAND " + band.mName + " " + app.mState + ", live temperature: "
                + HealthApplication.sLastDeviceValue.temperatureA / 100f + " °C");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // the manifest's first launcher entry: the older home has its own entry after it
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            entries.add(entry.activityInfo.name);
        }
        ActivityInfo launcher = null;
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (launcher == null && entries.contains(activity.name)) {
                launcher = activity;
            }
        }
        launch.setClassName(app, launcher.name);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        View view = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LAUNCHED " + launcher.name + ", its screen: target/start.png");
        server.stop();
    }
}
