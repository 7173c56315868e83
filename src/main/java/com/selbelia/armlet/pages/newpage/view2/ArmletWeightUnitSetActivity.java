package com.selbelia.armlet.pages.newpage.view2;

import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;

/**
 * The weight unit page under this screen set's name.
 */
public class ArmletWeightUnitSetActivity extends SettingWeightUnitActivity {
}
