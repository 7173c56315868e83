package com.selbelia.armlet.pages.newpage.view2;

import com.selbelia.armlet.pages.setting.pages.SettingAboutHelpActivity;

/**
 * The about page under this screen set's name.
 */
public class ArmletAboutActivity extends SettingAboutHelpActivity {
}
