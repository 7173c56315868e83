/*
 * Supplies the temperature-unit setting to SettingChoiceActivity: two labels whose row index is
 * the code that ConfigUtil reads and stores.
 */
package com.selbelia.armlet.pages.setting.pages;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.ConfigUtil;

/**
 * Temperature unit: 0 Celsius, 1 Fahrenheit.
 */
public class SettingTempUnitActivity extends SettingChoiceActivity {

    @Override
    protected int[] getChoices() {
        // Order matters: the row index is the stored code, so 0 is the first label and 1 the
        // second.
        return new int[]{R.string.armlettempunit1, R.string.armlettempunit2};
    }

    @Override
    protected int getCurrent() {
        return ConfigUtil.getCurrentTemperatureConfig();
    }

    @Override
    protected void save(int code) {
        ConfigUtil.saveCurrentTemperatureConfig(code);
    }
}
