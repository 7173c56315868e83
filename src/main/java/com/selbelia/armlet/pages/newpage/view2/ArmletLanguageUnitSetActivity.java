package com.selbelia.armlet.pages.newpage.view2;

import com.selbelia.armlet.pages.setting.pages.SettingLanguageActivity;

/**
 * The language page under this screen set's name.
 */
public class ArmletLanguageUnitSetActivity extends SettingLanguageActivity {
}
