/*
 * Supplies the height-unit setting to SettingChoiceActivity: two labels whose row index is the
 * code that ConfigUtil reads and stores.
 */
package com.selbelia.armlet.pages.setting.pages;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.ConfigUtil;

/**
 * Height unit: 0 cm, 1 inch.
 */
public class SettingHeightUnitActivity extends SettingChoiceActivity {

    @Override
    protected int[] getChoices() {
        // Order matters: the row index is the stored code, so 0 is the first label and 1 the
        // second.
        return new int[]{R.string.height_unit_1, R.string.height_unit_2};
    }

    @Override
    protected int getCurrent() {
        return ConfigUtil.getCurrentHeight();
    }

    @Override
    protected void save(int code) {
        ConfigUtil.saveCurrentHeight(code);
    }
}
