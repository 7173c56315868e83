package com.selbelia.armlet.pages.newpage.view2;

import com.selbelia.armlet.pages.setting.pages.SettingHeightUnitActivity;

/**
 * The height unit page under this screen set's name.
 */
public class ArmletHeightUnitSetActivity extends SettingHeightUnitActivity {
}
