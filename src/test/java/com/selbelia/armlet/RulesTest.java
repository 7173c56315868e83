/*
 * Checks two things: the split of a temperature into whole and fraction strings, and the unit
 * conversions in ConfigUtil. The conversions depend on the unit settings saved just before each
 * group of reads, so each save must come before the reads it governs.
 */
package com.selbelia.armlet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void temperatureSplitsIntoWholeAndTwoDigitFraction() {
        // 3718 / 100f is 37.18f, which splits into "37" and "18"; NaN yields null.
        assertArrayEquals(new String[]{"37", "18"}, TemperatureSplitUtil.splitTemperatureInto2Str(3718 / 100f));
        assertNull(TemperatureSplitUtil.splitTemperatureInto2Str(Float.NaN));
    }

    @Test
    public void unitsConvertByTheChosenSetting() {
        ConfigUtil.saveCurrentTemperatureConfig(ConfigUtil.TemperatureUnit.Celsius);
        // With Celsius chosen, both conversions return their input exactly.
        assertEquals(36.78f, ConfigUtil.getCurrentTemperature(36.78f), 0f);
        assertEquals(37.5f, ConfigUtil.getSavedTemperature(37.5f), 0f);

        ConfigUtil.saveCurrentTemperatureConfig(ConfigUtil.TemperatureUnit.Fahrenheit);
        // 36.789 × 1.8 + 32 = 98.2202, which is within 0.001 of 98.22. Going back, (98.6 − 32) /
        // 1.8 = 37.0.
        assertEquals(98.22f, ConfigUtil.getCurrentTemperature(36.789f), 0.001f);
        assertEquals(37.0f, ConfigUtil.getSavedTemperature(98.6f), 0.001f);
        assertEquals("℉", ConfigUtil.getCurrentTemperatureUnitString());

        ConfigUtil.saveCurrentWeight(0);
        ConfigUtil.saveCurrentHeight(0);
        // With setting 0, both conversions return their input unchanged.
        assertEquals(70, ConfigUtil.kg2lb(70), 0);
        assertEquals(170, ConfigUtil.cm2in(170), 0);
        ConfigUtil.saveCurrentWeight(1);
        ConfigUtil.saveCurrentHeight(1);
        // With setting 1, 70 becomes 154 and 170 becomes 66.3, which match factors of 2.2 and
        // 0.39.
        assertEquals(154, ConfigUtil.kg2lb(70), 0.001);
        assertEquals(66.3, ConfigUtil.cm2in(170), 0.001);
        assertEquals("磅", ConfigUtil.getCurrentWeightUnit());
    }
}
