/*
 * Shows the settings menu. Each row opens a screen for the temperature, language, weight or height
 * unit, or the alarm list, and the back arrow closes this screen. The current choices are read
 * from ConfigUtil in onResume rather than onCreate, so a change made in one of those screens shows
 * as soon as the user returns. The exit row asks for confirmation, then calls the application's
 * exit, clears the cached session and opens the login screen.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.pages.setting.AlarmListActivity;
import com.selbelia.armlet.pages.setting.pages.SettingHeightUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingLanguageActivity;
import com.selbelia.armlet.pages.setting.pages.SettingTempUnitActivity;
import com.selbelia.armlet.pages.setting.pages.SettingWeightUnitActivity;
import com.selbelia.armlet.utils.ConfigUtil;

/***********************************************************************************************
 *  设置
 * *  ********************************************************************************************
 */
public class NewSetting extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mLayoutTemperature;
    private RelativeLayout mLayoutLanguage;
    private RelativeLayout mLayoutWeight;
    private RelativeLayout mLayoutHeight;
    private RelativeLayout mWaringSetting;
    private TextView mTemperatureUnit;
    private TextView mLanguage;
    private TextView mWeight;
    private TextView mHeight;
    /**
     * Set in onCreate, where this screen registers itself with it; the logout action later calls
     * its exit.
     */
    private HealthApplication app;
    private ImageView imageView;
    /**
     * Indexed by ConfigUtil.getCurrentLanguage(): 0 English, 1 Simplified Chinese, 2 Traditional
     * Chinese. Any other index throws ArrayIndexOutOfBoundsException in onResume.
     */
    private String[] mLanguageChoices = {"English", "简体中文", "繁體中文"};
    private TextView exit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_setting);
        app = (HealthApplication) getApplication();
        app.addActivity(this);
        mLayoutTemperature = (RelativeLayout) findViewById(R.id.layout_temperature);
        mLayoutLanguage = (RelativeLayout) findViewById(R.id.layout_language);
        mLayoutWeight = (RelativeLayout) findViewById(R.id.layout_weight);
        mLayoutHeight = (RelativeLayout) findViewById(R.id.layout_height);
        mWaringSetting = (RelativeLayout) findViewById(R.id.llyt_setting_waring);
        mTemperatureUnit = (TextView) findViewById(R.id.tv_setting_temperature_unit);
        mLanguage = (TextView) findViewById(R.id.tv_setting_language);
        mWeight = (TextView) findViewById(R.id.tv_setting_weight);
        mHeight = (TextView) findViewById(R.id.tv_setting_height);
        imageView = (ImageView) findViewById(R.id.back);
        exit=(TextView)findViewById(R.id.exit);
        // The back arrow, the five setting rows and the exit text all share this class's onClick,
        // which dispatches on the view id.
        imageView.setOnClickListener(this);
        mLayoutTemperature.setOnClickListener(this);
        mLayoutLanguage.setOnClickListener(this);
        mLayoutWeight.setOnClickListener(this);
        mLayoutHeight.setOnClickListener(this);
        mWaringSetting.setOnClickListener(this);
        exit.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 温度单位选择
        int temperature = ConfigUtil.getCurrentTemperatureConfig();
        int temp = R.string.unit_c;
        if (temperature == 0) {
            temp = R.string.unit_c;
        } else if (temperature == 1) {
            temp = R.string.unit_f;
        }
        mTemperatureUnit.setText(temp);

        // 语言模块选择
        int language = ConfigUtil.getCurrentLanguage();
        mLanguage.setText(mLanguageChoices[language]);

        // 体重单位选择
        if (ConfigUtil.getCurrentWeight() == 0) {
            mWeight.setText(R.string.weight_kg);
        } else {
            mWeight.setText(R.string.weight_b);
        }

        // 身高单位
        if (ConfigUtil.getCurrentHeight() == 0) {
            mHeight.setText(R.string.height_cm);
        } else {
            mHeight.setText(R.string.height_Inch);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_temperature:
                Intent temperatureUnitIntent = new Intent(this, SettingTempUnitActivity.class);
                startActivity(temperatureUnitIntent);
                break;
            case R.id.layout_language:
                Intent languageIntent = new Intent(this, SettingLanguageActivity.class);
                startActivity(languageIntent);
                break;
            case R.id.layout_weight:
                Intent weightUnitIntent = new Intent(this, SettingWeightUnitActivity.class);
                startActivity(weightUnitIntent);
                break;
            case R.id.layout_height:
                Intent heightIntent = new Intent(this, SettingHeightUnitActivity.class);
                startActivity(heightIntent);
                break;
            case R.id.llyt_setting_waring:
                Intent AlarmIntent=new Intent(this, AlarmListActivity.class);
                startActivity(AlarmIntent);
                break;

            case R.id.exit:
                // Logout is confirmed first. The negative button has no listener, so it only
                // dismisses the dialog.
                AlertDialog dlg = new AlertDialog.Builder(NewSetting.this)
                        .setTitle("退出")
                        .setMessage("是否退出当前登录账号?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // After app.exit(), the account and token are set to empty
                                // strings, URLUtils is cleared and the cached app user is emptied
                                // under the same resource key the login screen writes, before the
                                // login screen starts.
                                app.exit();
                                DataCache.writeString("account", "");
                                DataCache.writeString("token", "");
                                URLUtils.clear();
                                DataCache.writeString(getResources().getString(R.string.app_user), "");
                                Intent logo = new Intent(NewSetting.this, NewLoginActivity.class);
                                startActivity(logo);
                            }

                            })
                            .setNegativeButton("取消", null)
                            .create();
                    dlg.show();
               break;

        }

    }
}
