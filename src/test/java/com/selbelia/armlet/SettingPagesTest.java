/*
 * Opens the unit and language pages, checks that each list shows the saved choice as checked, taps
 * another row, and reads the new value back through ConfigUtil. The choices are static settings
 * shared with later tests, so tests that change the language save language 1 again at the end. A
 * language choice takes effect in screens created or resumed after it.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.selbelia.armlet.pages.newpage.view2.ArmletAboutActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletHeightUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletLanguageUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUnlinkActivity;
import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /** Opens a settings page as its opener does, checks the current choice and taps another. */
    private static void choose(Class<? extends Activity> page, int current, int row) {
        // Built without an intent, as the opener would start the page.
        Activity activity = Robolectric.buildActivity(page).setup().get();
        ListView choices = (ListView) activity.findViewById(R.id.listview);
        // The checked row must match the saved setting before anything is tapped.
        assertEquals(current, choices.getCheckedItemPosition());
        // Tapping a row saves that choice and finishes the page.
        choices.performItemClick(choices.getChildAt(row), row, row);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitsAndLanguageAreChosenSavedAndApplied() {
        // Resets all four settings, so the current rows checked below are 0, 0, 0 and 1.
        ConfigUtil.saveCurrentTemperatureConfig(0);
        ConfigUtil.saveCurrentWeight(0);
        ConfigUtil.saveCurrentHeight(0);
        ConfigUtil.saveCurrentLanguage(1);

        // Row 1 is the second choice on each unit page; the label read back must switch with it.
        choose(ArmletUnitSetActivity.class, 0, 1);
        assertEquals("华氏度 ℉", ConfigUtil.getCurrentTemperatureUnitString2());
        choose(SettingWeightUnitActivity.class, 0, 1);
        assertEquals("磅", ConfigUtil.getCurrentWeightUnit());
        choose(ArmletHeightUnitSetActivity.class, 0, 1);
        assertEquals("英寸", ConfigUtil.getCurrentHeightUnit());
        // Language moves from row 1 to row 2, expected to read 繁體中文.
        choose(ArmletLanguageUnitSetActivity.class, 1, 2);
        assertEquals("繁體中文", ConfigUtil.getCurrentLanguageUnit());

        // the next screen to resume speaks the chosen language
        Activity next = Robolectric.buildActivity(ArmletUnlinkActivity.class).setup().get();
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().locale);
        // Restores language 1 for the tests that follow.
        ConfigUtil.saveCurrentLanguage(1);
    }

    @Test
    public void aboutAndNoBandPagesOpenAndGoBack() {
        // Both pages finish through the same back id.
        for (Class<? extends Activity> page : new Class[]{ArmletAboutActivity.class, ArmletUnlinkActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void atFirstStartTheSettingsShowTheLanguageTheScreensSpeak() {
        // No language is saved first, so the expected labels show what the screens use at first
        // start.
        Activity settings = Robolectric.buildActivity(ArmletSetActivity.class).setup().get();
        assertEquals("简体中文", text(settings, R.id.set4text));
        assertEquals("退出登录", text(settings, R.id.exit));
    }

    @Test
    public void theLanguagePickedOnItsPageChangesTheScreensText() {
        ActivityController<ArmletSetActivity> settings = Robolectric.buildActivity(ArmletSetActivity.class).setup();
        // layout4 opens the language page; follow starts it from the pending intent.
        Screens.click(settings.get(), R.id.layout4);
        ListView languages = (ListView) Screens.follow(settings.get(), ArmletLanguageUnitSetActivity.class).get().findViewById(R.id.listview);
        languages.performItemClick(languages.getChildAt(2), 2, 2);
        // Pausing and resuming brings the settings screen back with the newly chosen language.
        settings.pause().resume();
        Screens.click(settings.get(), R.id.layout1);
        ListView units = (ListView) Screens.follow(settings.get(), ArmletUnitSetActivity.class).get().findViewById(R.id.listview);
        // The first unit row's text is expected in Traditional Chinese after the change.
        assertEquals("攝氏 ℃", units.getItemAtPosition(0));
        // Restores language 1 for the tests that follow.
        ConfigUtil.saveCurrentLanguage(1);
    }
}
