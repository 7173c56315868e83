/*
 * Drives the older settings screen and several plain pages under Robolectric, using the shared
 * Screens helpers: click performs the click and then idles the main looper for two seconds, and
 * follow pops the screen's next started intent, checks its class and starts it. Tests share static
 * state with the app: the units and language saved through ConfigUtil,
 * HealthApplication.sLastDeviceValue, and the storage singleton. Each test sets the values it
 * reads. The drawing tests run under native graphics so that real pixels can be counted.
 */
package com.selbelia.armlet;

import static com.selbelia.armlet.Screens.click;
import static com.selbelia.armlet.Screens.follow;
import static com.selbelia.armlet.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.equipment.LHValue;
import com.selbelia.armlet.pages.activity.ActivityInfomation;
import com.selbelia.armlet.pages.activity.Test;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.pages.setting.SettingActivity2;
import com.selbelia.armlet.pages.setting.pages.SettingAboutHelpActivity;
import com.selbelia.armlet.pages.setting.pages.SettingLanguageActivity;
import com.selbelia.armlet.pages.setting.pages.SettingTempUnitActivity;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.pages.setting.pages.GuideHelpActivity;
import com.selbelia.armlet.pages.setting.pages.HelpGuideActivity;
import com.selbelia.armlet.pages.setting.pages.SettingFeedbackActivity;
import com.selbelia.armlet.pages.setting.pages.SettingHardwareActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The plain pages of the older screens: the guide, feedback, hardware and the demo pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderPagesTest {

    /**
     * Builds and sets up the page with a null intent and keeps only the activity, so the
     * controller is dropped and the page is never taken through destroy here.
     */
    private static Activity open(Class<? extends Activity> page) {
        return Screens.start(page, null).get();
    }

    /**
     * The cast means a wrong id or a view that is not a TextView fails with an exception rather
     * than an assertion message.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The annotation is written out in full because the imported name Test is the app's demo page
     * class, not JUnit's.
     */
    @org.junit.Test
    public void settingsOpenTheirPagesClearTheRecordsAndSwitchTheSimulation() {
        // Fixes the unit and language before the page is created, so its labels are known:
        // language 1 is expected to show as 简体中文. The last device value is cleared so that a
        // non-null value later proves the simulation produced it.
        ConfigUtil.saveCurrentTemperatureConfig(ConfigUtil.TemperatureUnit.Celsius);
        ConfigUtil.saveCurrentLanguage(1);
        HealthApplication.sLastDeviceValue = null;
        ActivityController<SettingActivity2> controller = Screens.start(SettingActivity2.class, null);
        SettingActivity2 settings = controller.get();
        assertEquals(settings.getString(R.string.unit_c), text(settings, R.id.tv_setting_temperature_unit));
        assertEquals("简体中文", text(settings, R.id.tv_setting_language));

        // Each follow takes the oldest pending intent, so every click must be followed before the
        // next click, or the expected classes stop lining up.
        click(settings, R.id.layout_temperature);
        follow(settings, SettingTempUnitActivity.class);
        click(settings, R.id.llyt_setting_about);
        follow(settings, SettingAboutHelpActivity.class);
        click(settings, R.id.llyt_setting_waring);
        follow(settings, AlarmListActivity.class);

        // A row for user u1 is stored first, so clearing the cache has something to delete, and
        // the count of zero below shows that it did.
        LHLocalStorageBase storage = LHLocalStorageBaseImpl.getInstance();
        LHACUserTemperatureMonitor monitor = new LHACUserTemperatureMonitor();
        monitor.setUserId("u1");
        storage.createUserTemperatureMonitor(monitor);
        click(settings, R.id.layout_cache);
        // Only the dialog's positive button clears the records; idle then lets the posted work and
        // the toast run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, storage.getAllUserTemperatureMonitorDataWithUserId("u1").size());
        assertEquals(settings.getString(R.string.cache_clear), ShadowToast.getTextOfLatestToast());

        // the made-up stream runs while the switch is on, which the page shows when opened again
        settings.findViewById(R.id.switch_simulation).performClick();
        // The two idle seconds of looper time must be enough for the simulation to post at least
        // one value.
        idle();
        LHValue made = HealthApplication.sLastDeviceValue;
        assertNotNull(made);
        // A fresh instance reads the switch state when it opens, so the on state outlives the
        // instance that set it.
        assertTrue(((Switch) open(SettingActivity2.class).findViewById(R.id.switch_simulation)).isChecked());
        settings.findViewById(R.id.switch_simulation).performClick();
        // After the switch is turned off, six seconds of looper time pass with the very same
        // object still stored, which shows that no newer value arrived.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertSame(made, HealthApplication.sLastDeviceValue);

        click(settings, R.id.llyt_user_guide);
        follow(settings, GuideHelpActivity.class);
        // Opening the guide finishes the settings page, so a new instance is needed for the
        // language row.
        assertTrue(settings.isFinishing());
        SettingActivity2 again = Screens.start(SettingActivity2.class, null).get();
        click(again, R.id.layout_language);
        follow(again, SettingLanguageActivity.class);
        assertTrue(again.isFinishing());
    }

    @org.junit.Test
    public void guideFeedbackAndHardwarePagesOpenAndGoBack() {
        // Each page finishes through its own back control; the ids differ from page to page.
        Activity guide = open(GuideHelpActivity.class);
        click(guide, R.id.back);
        assertTrue(guide.isFinishing());

        Activity feedback = open(SettingFeedbackActivity.class);
        click(feedback, R.id.finish);
        assertTrue(feedback.isFinishing());

        Activity hardware = open(SettingHardwareActivity.class);
        assertEquals(hardware.getString(R.string.label_hardware),
                ((TextView) hardware.findViewById(R.id.edit_title_bar_label)).getText().toString());
        click(hardware, R.id.edit_title_bar_cancle);
        assertTrue(hardware.isFinishing());
    }

    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activityPageDrawsItsTemperatureCurveDayByDay() {
        // Setup gives the chart its laid-out size; a width or height of zero would make
        // createBitmap throw.
        Activity page = open(ActivityInfomation.class);
        String today = text(page, R.id.day);
        View chart = page.findViewById(R.id.chart_view);
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        // Counts pixels that are exactly white; more than 100 is taken as the curve having been
        // drawn.
        int white = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                white += drawn.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 100);

        click(page, R.id.day_left);
        // day_left steps to another day, so the day label must change.
        assertTrue(!today.equals(text(page, R.id.day)));
    }

    @org.junit.Test
    public void demoPageOpensTheGuide() {
        Activity demo = open(Test.class);
        click(demo, R.id.textView);
        Activity guide = follow(demo, HelpGuideActivity.class).get();
        click(guide, R.id.back);
        assertTrue(guide.isFinishing());
    }

    @org.junit.Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void activityPageDrawsItsBars() {
        // Only the row at y = 200 is sampled, so the bar view must be taller than 200 pixels or
        // getPixel throws. For a width of 1080, at least 541 of those pixels must be fully opaque.
        View bars = open(ActivityInfomation.class).findViewById(R.id.bar_view);
        Bitmap drawn = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(drawn));
        int filled = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            filled += Color.alpha(drawn.getPixel(x, 200)) == 255 ? 1 : 0;
        }
        assertTrue(filled > drawn.getWidth() / 2);
    }
}
