/*
 * Menu page that registers itself with the HealthApplication and routes each tapped row to another
 * activity. The device row checks the application's mConnectedDevice and opens the unlinked page
 * when no device is connected, or the device page otherwise. The back button closes the menu with
 * finish.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.users.ArchivesActivity;

/**
 * 菜单页面
 */
public class ArmletMenuActivity extends BaseActivity implements View.OnClickListener{

    private TextView back;
    private RelativeLayout mydevice,history,member,buy,set,about;
    private Context mContext;
    private HealthApplication mApplication;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_menu);
        mContext = this;
        // The application object is kept in a field because onClick later reads its connected
        // device.
        mApplication = (HealthApplication) getApplication();
        // Registers this activity with the application through addActivity.
        mApplication.addActivity(this);
        back = (TextView) findViewById(R.id.back);
        mydevice = (RelativeLayout) findViewById(R.id.mydevice);
        history = (RelativeLayout) findViewById(R.id.history);
        member = (RelativeLayout) findViewById(R.id.member);
        buy = (RelativeLayout) findViewById(R.id.buy);
        set = (RelativeLayout) findViewById(R.id.set);
        about = (RelativeLayout) findViewById(R.id.about);

        back.setOnClickListener(this);
        mydevice.setOnClickListener(this);
        history.setOnClickListener(this);
        // Setting the same listener a second time replaces it with itself, so it has no further
        // effect.
        history.setOnClickListener(this);
        member.setOnClickListener(this);
        buy.setOnClickListener(this);
        set.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.mydevice:
                // A null connected device leads to the unlinked page; any connected device leads
                // to the device page.
                if(mApplication.mConnectedDevice == null){
                    Intent intent = new Intent(mContext,ArmletUnlinkActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext,ArmletMyDeviceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.history:
                // Cases in a switch share one scope, so each case declares its Intent under a
                // different name.
                Intent intent = new Intent(mContext,ArmletHistoryListActivity.class);
                startActivity(intent);
                break;
            case R.id.member:
                Intent intent1 = new Intent(mContext,ArchivesActivity.class);
                startActivity(intent1);
                break;
            case R.id.set:
                Intent intent2 = new Intent(mContext,ArmletSetActivity.class);
                startActivity(intent2);
                break;
            case R.id.about:
                Intent intent3 = new Intent(mContext,ArmletAboutActivity.class);
                startActivity(intent3);
                break;
        }
    }
}
