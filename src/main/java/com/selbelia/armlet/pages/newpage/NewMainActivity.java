package com.selbelia.armlet.pages.newpage;

/**
 * The newer UI's home: the temperature monitor page under the name its callers start.
 */
public class NewMainActivity extends MonitorFragmentNew {
}
