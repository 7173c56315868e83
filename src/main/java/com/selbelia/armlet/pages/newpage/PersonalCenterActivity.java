/*
 * Personal centre menu: it shows the user's avatar from a local file and the name and week text
 * held in URLUtils static fields, then routes taps on its rows and icons to other screens. It
 * registers itself with HealthApplication, and the logout path calls that object's exit method
 * before clearing the stored login data. Logout first asks for confirmation in a dialog;
 * cancelling does nothing. The device row opens only while the application object holds a
 * connected device.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.datacache.DataCache;
import com.selbelia.armlet.pages.main.HealthApplication;
import com.selbelia.armlet.pages.newpage.util.URLUtils;
import com.selbelia.armlet.users.ArchivesActivity;
import com.selbelia.armlet.utils.ObjectUtil;

import java.io.File;

public class PersonalCenterActivity extends Activity implements View.OnClickListener{
	private RelativeLayout deviceLayout;//设备
    private RelativeLayout historyLayout;//历史数据
    private RelativeLayout heartLayout;//心率和血压
	private RelativeLayout temperatureLayout;//测量体温
	private RelativeLayout sleepLayout;//睡眠
	private RelativeLayout serviceLayout;//智能客服
    private RelativeLayout shareLayout;//健康分享
	private RelativeLayout relativeLayoutArchives;//健康档案

	private TextView nametext;
	private TextView daytext;
	private ImageView headimage;
    private HealthApplication app;
	private TextView exitText;
    private TextView editText;
	private ImageView backImage;//返回
	private ImageView setting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_personal_center);
        // The cast requires the application class to be HealthApplication; any other class throws
        // ClassCastException here.
        app=(HealthApplication)getApplication();
        // Adds this screen to the application object's list; the logout confirmation later calls
        // exit on the same object.
        app.addActivity(this);



		backImage = (ImageView)findViewById(R.id.back);
        backImage.setOnClickListener(this);

		setting=(ImageView)findViewById(R.id.setting);
		setting.setOnClickListener(this);

		exitText=(TextView)findViewById(R.id.exit);
        exitText.setOnClickListener(this);

        editText=(TextView)findViewById(R.id.edit);
		editText.setOnClickListener(this);

		headimage = (ImageView) findViewById(R.id.avatar_info);
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
		// which selects the default drawable below. The default is set as the background, while a
		// decoded photo becomes the image content.
		Bitmap bitmap = BitmapFactory.decodeFile(Utils.getHeadDir(this)+ File.separator+"temphead.jpg");
        if(bitmap==null){
			headimage.setBackgroundResource(R.drawable.my_default_head);
		}else{
			headimage.setImageBitmap(bitmap);
		}

		nametext = (TextView)findViewById(R.id.name);
		// Name and week text are read only once, in onCreate, so values changed while this screen
		// stays open show only after it is recreated.
		nametext.setText(URLUtils.name);
		daytext = (TextView)findViewById(R.id.day);
		daytext.setText(URLUtils.preweek);

        deviceLayout=(RelativeLayout)findViewById(R.id.mydevice);
        historyLayout=(RelativeLayout)findViewById(R.id.history);
        heartLayout = (RelativeLayout) findViewById(R.id.heart);
		relativeLayoutArchives = (RelativeLayout)findViewById(R.id.archives);
		temperatureLayout = (RelativeLayout) findViewById(R.id.temperature);
		sleepLayout = (RelativeLayout) findViewById(R.id.sleep);
		serviceLayout = (RelativeLayout) findViewById(R.id.service);
        shareLayout=(RelativeLayout)findViewById(R.id.share);

        deviceLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
		relativeLayoutArchives.setOnClickListener(this);
		temperatureLayout.setOnClickListener(this);
		sleepLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back://返回
				this.finish();
				break;

			case R.id.temperature://测量体温
				Intent tempIntent=new Intent(this,MonitorFragmentNew.class);
                startActivity(tempIntent);
				break;


            case R.id.mydevice://設備
                // Without a connected device, a message is shown and the break leaves the switch
                // before the device screen is started.
                if (ObjectUtil.isNull(app.mConnectedDevice)) {
                    Utils.displayMsg(this, "设备未连接");
                    break;
                }
                Intent deviceIntent=new Intent(this,NewDeviceInfoActivity.class);
                startActivity(deviceIntent);
                break;

			case R.id.history://歷史數據
                Intent historyIntent=new Intent(this,HistoryNewActivity.class);
                startActivity(historyIntent);
				break;

            case R.id.exit://退出當前賬號
                // The negative button has a null listener, so "取消" only dismisses the dialog and
                // no login data is touched.
                AlertDialog dlg=new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出当前登录账号?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Open screens are closed first, then the token is set to null and
                                // the account and app user to "". Only after that is the login
                                // screen started, so no earlier screen remains under it.
                                app.exit();
                                DataCache.writeString("token",null);
                                DataCache.writeString("account","");
                                URLUtils.clear();
                                DataCache.writeString(getResources().getString(R.string.app_user), "");
                                Intent intent=new Intent(PersonalCenterActivity.this,NewLoginActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消",null).create();
                dlg.show();
				break;

            case R.id.edit://編輯
                Intent userInfoIntent=new Intent(this,UserInfoActivity.class);
                startActivity(userInfoIntent);
                break;

            case R.id.heart://心率血压
                Intent heartIntent=new Intent(this,NewHeartActivity.class);
                startActivity(heartIntent);
				break;

			case R.id.setting://设置
				Intent intent = new Intent(this,NewSetting.class);
				startActivity(intent);
				break;

			case R.id.archives://健康档案
				Intent archivesIntent = new Intent(this, ArchivesActivity.class);
				startActivity(archivesIntent);
				break;

			default:
				break;
		}
	}
}
