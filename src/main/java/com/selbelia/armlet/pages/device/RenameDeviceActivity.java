/*
 * Lets the user rename the device. The old name arrives as the "device_name" extra and is shown as
 * the hint. Saving a valid name posts a Bluetooth rename request on the event bus and also returns
 * the name to the caller.
 */
package com.selbelia.armlet.pages.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.request.SetLHBNameRequest;
import com.selbelia.armlet.events.BleRequestEvent;
import com.selbelia.armlet.pages.main.BaseActivity;
import com.selbelia.armlet.utils.EventBusUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.rename_device)
public class RenameDeviceActivity extends BaseActivity {

	// 返回按钮
	@InjectView(R.id.title_cancle)
	private TextView mCancle;
	// 修改后存储
	@InjectView(R.id.title_save)
	private TextView mSave;
	
	@InjectView(R.id.title_title)
	private TextView mTitle;
	
	@InjectView(R.id.device_name)
	private EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitle.setText(getResources().getString(R.string.temperature_name));
		
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 35 tells the caller nothing changed; a save returns 34 with the new
				// name under "device_name".
				setResult(35);
				finish();
			}
		});
		
		editText.setHint(getIntent().getStringExtra("device_name"));
		editText.setHintTextColor(0xffb2acac);
		
		mSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newName = editText.getText().toString();
				// Empty text or more than 16 characters keeps the screen open with an error on the
				// field; only names of 1–16 characters are sent and returned.
				if (TextUtils.isEmpty(newName)) {
					editText.setError("名称不能未空");
				} else if(newName.length() > 16) {
					editText.setError("长度不能超过16");
				}  else {
					//修改成功
					//传递数据
					EventBusUtil.postEvent(new BleRequestEvent(new SetLHBNameRequest(newName)));
					Intent intent = new Intent();
					intent.putExtra("device_name", newName);
					setResult(34, intent);
					finish();
				}
				
			}
		});
	}
}
