package com.selbelia.armlet.pages.newpage.view2;

import android.os.Bundle;
import android.view.View;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;

/**
 * The page without a band: shown instead of the device page when no band is connected.
 */
public class ArmletUnlinkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_unlink);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
