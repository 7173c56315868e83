package com.selbelia.armlet.pages.setting.pages;

/**
 * The user guide under the name the demo page opens it by.
 */
public class HelpGuideActivity extends GuideHelpActivity {
}
