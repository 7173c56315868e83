package com.selbelia.armlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selbelia.armlet.pages.newpage.view2.ArmletAboutActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletHeightUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletLanguageUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUnitSetActivity;
import com.selbelia.armlet.pages.newpage.view2.ArmletUnlinkActivity;
import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;
import com.selbelia.armlet.utils.ConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /** Opens a settings page as its opener does, checks the current choice and taps another. */
    private static void choose(Class<? extends Activity> page, int current, int row) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        ListView choices = (ListView) activity.findViewById(R.id.listview);
        assertEquals(current, choices.getCheckedItemPosition());
        choices.performItemClick(choices.getChildAt(row), row, row);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unitsAndLanguageAreChosenSavedAndApplied() {
        ConfigUtil.saveCurrentTemperatureConfig(0);
        ConfigUtil.saveCurrentWeight(0);
        ConfigUtil.saveCurrentHeight(0);
        ConfigUtil.saveCurrentLanguage(0);

        choose(ArmletUnitSetActivity.class, 0, 1);
        assertEquals("Fahrenheit ℉", ConfigUtil.getCurrentTemperatureUnitString2());
        choose(SettingWeightUnitActivity.class, 0, 1);
        assertEquals("lb", ConfigUtil.getCurrentWeightUnit());
        choose(ArmletHeightUnitSetActivity.class, 0, 1);
        assertEquals("inch", ConfigUtil.getCurrentHeightUnit());
        choose(ArmletLanguageUnitSetActivity.class, 0, 2);
        assertEquals("繁體中文", ConfigUtil.getCurrentLanguageUnit());

        // the next screen to resume speaks the chosen language
        Activity next = Robolectric.buildActivity(ArmletUnlinkActivity.class).setup().get();
        assertEquals(Locale.TRADITIONAL_CHINESE, next.getResources().getConfiguration().locale);
        ConfigUtil.saveCurrentLanguage(0);
    }

    @Test
    public void aboutAndNoBandPagesOpenAndGoBack() {
        for (Class<? extends Activity> page : new Class[]{ArmletAboutActivity.class, ArmletUnlinkActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
