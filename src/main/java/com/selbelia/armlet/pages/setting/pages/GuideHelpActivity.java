package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The user guide: how to wear the band, link it and read it. HelpGuideActivity is the same page.
 */
@ContentView(R.layout.a_guide_help)
public class GuideHelpActivity extends BaseActivity {

    @InjectView(R.id.back) private View mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
