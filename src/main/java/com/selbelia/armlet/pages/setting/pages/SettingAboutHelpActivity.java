package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

/**
 * About the app: what it is, and back.
 */
public class SettingAboutHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_about);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
