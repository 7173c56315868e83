/*
 * Shows the about layout and closes when the back view is tapped. The back view calls finish(),
 * which ends this screen directly instead of going through onBackPressed.
 */
package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * About the app: what it is, and back.
 */
@ContentView(R.layout.a_about)
public class SettingAboutHelpActivity extends BaseActivity {

    @InjectView(R.id.back) private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it sets the content view and injects mBack, which is null until then.
        super.onCreate(savedInstanceState);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
