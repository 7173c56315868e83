/*
 * Non-cancelable dialog that shows one message and closes only through its close view, after which
 * an optional listener is notified.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class NewAlarmDialog extends Dialog {
	
	private TextView textView;
	private TextView closeView;
	private View.OnClickListener listener;

	public NewAlarmDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_alarm_dialog);
		textView = (TextView) findViewById(R.id.alarm_value);
		closeView = (TextView) findViewById(R.id.alarm_close);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewAlarmDialog.this.dismiss();
				// Dismiss runs before the listener, so the listener sees a dialog that is already
				// closing.
				if(listener != null) listener.onClick(v);
			}
		});
		setCancelable(false);
	}
	
	/**
	 * textView is bound in onCreate, which runs when the dialog is first shown, so call this only
	 * after show().
	 */
	public void setContent(String content){
		textView.setText(content);
	}
	
	public void setConfireListener(View.OnClickListener listener){
		this.listener = listener;
	}
}
