/*
 * Settings screen that shows the current units, language and alarm temperature, and routes each
 * row to its own setup screen. onCreate binds the views and listeners. onResume refreshes the
 * summary texts, so values changed in a sub-screen appear on return. The exit row asks for
 * confirmation through ArmletTipDialog. On confirm it calls the application's exit, blanks the
 * stored session data, and opens the login screen.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.NewLoginActivity;
import com.selbelia.armlet.pages.newpage.Utils;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;
import com.selbelia.armlet.utils.ToastUtil;

public class ArmletSetActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    private TextView back;
    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;
    private RelativeLayout layout6;
    private RelativeLayout layout7;
    private TextView set1text;
    private TextView set2text;
    private TextView set3text;
    private TextView set4text;
    private TextView set5text;
    private TextView set7text;
    private TextView exit;
    private HealthApplication mApplication;
    private ArmletTipDialog armletTipDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.armlet_set);
        mContext=this;
        mApplication = (HealthApplication) getApplication();
        mApplication.addActivity(this);
        set1text=(TextView) findViewById(R.id.set1text);
        set2text=(TextView) findViewById(R.id.set2text);
        set3text=(TextView) findViewById(R.id.set3text);
        set4text=(TextView) findViewById(R.id.set4text);
        set5text=(TextView) findViewById(R.id.set5text);
        set7text=(TextView) findViewById(R.id.set7text);

        back=(TextView) findViewById(R.id.back);
        layout1=(RelativeLayout) findViewById(R.id.layout1);
        layout2=(RelativeLayout) findViewById(R.id.layout2);
        layout3=(RelativeLayout) findViewById(R.id.layout3);
        layout4=(RelativeLayout) findViewById(R.id.layout4);
        layout5=(RelativeLayout) findViewById(R.id.layout5);
        layout6=(RelativeLayout) findViewById(R.id.layout6);
        layout7=(RelativeLayout) findViewById(R.id.layout7);
        exit=(TextView) findViewById(R.id.exit);

        // Only listeners are wired here; the summary texts are filled in onResume.
        initUIevent();

    }

    private void initUIevent() {
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        layout7.setOnClickListener(this);
        back.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * Reads every setting fresh on each call rather than caching it, so any value changed
     * elsewhere shows when this runs again.
     */
    private void initUIcontent() {
        set1text.setText(ConfigUtil.getCurrentTemperatureUnitString2());
        set2text.setText(ConfigUtil.getCurrentWeightUnit());
        set3text.setText(ConfigUtil.getCurrentHeightUnit());
        set4text.setText(ConfigUtil.getCurrentLanguageUnit());

        // The stored alarm is in hundredths of a degree, or -1 when unset: 3756 becomes 37.56
        // before conversion to the current unit.
        int AlarmData = Utils.getSharedInt(ArmletSetActivity.this, "AlarmData");
        if (AlarmData!=-1){
            float car=(float)AlarmData/100;
            String[] parts = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(car));
            if (parts!=null){
                // Keeps the whole part, a dot and only the first fractional digit, so 37.56 shows
                // as 37.5, cut rather than rounded.
                set5text.setText(parts[0]+"."+parts[1].substring(0,1)+ConfigUtil.getCurrentTemperatureUnitString());
            }
        }else{
            // With no stored alarm, the configured warning value is shown as converted, with no
            // digit trimming.
            set5text.setText(ConfigUtil.getCurrentTemperature(ConfigUtil.getWarningValue())+ConfigUtil.getCurrentTemperatureUnitString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUIcontent();
    }
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout1:
                intent = new Intent(mContext, ArmletUnitSetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout2:
                intent = new Intent(mContext, ArmletWeightUnitSetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout3:
                intent = new Intent(mContext, ArmletHeightUnitSetActivity.class);
                startActivity(intent);
                break;

            case R.id.layout4:
                intent = new Intent(mContext, ArmletLanguageUnitSetActivity.class);
                startActivity(intent);
                break;

            case R.id.layout5:
                intent = new Intent(mContext, ArmletAlarmSetActivity.class);
                startActivity(intent);
                break;
            case R.id.layout7:
                ToastUtil.showMessage(ArmletSetActivity.this,getResources().getString(R.string.cleancachesuccess));
                break;
            case R.id.exit:
                // The dialog binds its views in its onCreate, which runs on the first show(), so
                // show() must come before setContent or the text view is still null.
                armletTipDialog = new ArmletTipDialog(this, R.style.Style_Center_Dialog);
                armletTipDialog.show();
                armletTipDialog.setContent(getResources().getString(R.string.armletexit));
                armletTipDialog.setConfireListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog has already dismissed itself when this runs; after the
                        // application exit, the account, token and user entries are blanked and
                        // URLUtils cleared, so login opens with no saved session.
                        mApplication.exit();
                        DataCache.writeString("account", "");
                        DataCache.writeString("token", "");
                        URLUtils.clear();
                        DataCache.writeString(ArmletSetActivity.this.getResources().getString(R.string.app_user),"");
                        Intent intent=new Intent(ArmletSetActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                    }
                });
                break;

            default:
                break;
        }
    }

}
