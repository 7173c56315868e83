/*
 * Hardware settings page built on RoboActivity rather than BaseActivity. onCreate sets up the
 * shared title bar: the title gets the hardware label, the left button reads "back" and closes the
 * page via onBackPressed, and the right button is hidden.
 */
package com.selbelia.armlet.pages.setting.pages;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.ui.CommonTitleView;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.a_hardware)
public class SettingHardwareActivity extends RoboActivity {

    @InjectView(R.id.common_title)
    CommonTitleView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        mTitle.getTitle().setText(R.string.label_hardware);
        mTitle.getLeftBtn().setText(R.string.common_back);
        mTitle.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so the title bar's layout does not
        // shift.
        mTitle.getRightBtn().setVisibility(View.INVISIBLE);
    }
}
