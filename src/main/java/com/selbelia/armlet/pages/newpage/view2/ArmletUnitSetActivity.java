package com.selbelia.armlet.pages.newpage.view2;

import com.selbelia.armlet.pages.setting.pages.SettingTempUnitActivity;

/**
 * The temperature unit page under this screen set's name.
 */
public class ArmletUnitSetActivity extends SettingTempUnitActivity {
}
