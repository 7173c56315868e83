package com.selbelia.armlet.pages.setting.pages;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.ConfigUtil;

/**
 * Language: 0 English, 1 simplified Chinese, 2 traditional Chinese; every screen applies it when it resumes.
 */
public class SettingLanguageActivity extends SettingChoiceActivity {

    @Override
    protected int[] getChoices() {
        return new int[]{R.string.lan_unit_2, R.string.lan_unit_1, R.string.lan_unit_3};
    }

    @Override
    protected int getCurrent() {
        return ConfigUtil.getCurrentLanguage();
    }

    @Override
    protected void save(int code) {
        ConfigUtil.saveCurrentLanguage(code);
    }
}
