/*
 * Feedback settings page whose only behaviour is navigation: onCreate calls initActions, which
 * wires both the back view and the finish view to onBackPressed. No data is read, validated or
 * sent.
 */
package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_setting_feedback)
public class SettingFeedbackActivity extends BaseActivity {


    @InjectView(R.id.back) private View mBackView;
    @InjectView(R.id.finish) private View mFinishView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActions();

    }

    private void initActions() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The finish view submits nothing; it closes the page exactly like back.
        mFinishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
