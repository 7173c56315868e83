/*
 * Confirmation dialog with a message, a title and two buttons. Its views are bound in onCreate,
 * which runs on the first show(), so the text setters work only after that. Each button dismisses
 * the dialog and then calls its listener if one is set. Listeners are read at click time, so they
 * can be set before or after show().
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class ArmletTipDialog extends Dialog{

	private TextView textView;
	private TextView headView;
	private android.view.View.OnClickListener listener;
	private android.view.View.OnClickListener listener2;
	private TextView sureView;
	private TextView cancleView;

	public ArmletTipDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.armlet_tips);
		headView =(TextView) findViewById(R.id.head);
		textView = (TextView) findViewById(R.id.tips_value);
		sureView = (TextView) findViewById(R.id.sure);
		cancleView = (TextView) findViewById(R.id.cancle);
		sureView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, so the listener runs while the dialog is already closing and
				// can freely start other screens.
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		cancleView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener2 != null) {
					listener2.onClick(v);
				}
			}
		});
		// The back key and outside taps cannot close it; only the two buttons do.
		setCancelable(false);
	}

	/**
	 * textView is null until the first show(), so this and the other text setters must follow it.
	 */
	public void setContent(final String text) {
		textView.setText(text);
	}
	public void setHead(final String text) {
		headView.setText(text);
	}
	public void setCancleView(String text){
		cancleView.setText(text);
	}

	public void setSureView(String text) {
		sureView.setText(text);
	}

	public void setConfireListener(
			android.view.View.OnClickListener listener) {
		this.listener = listener;
	}
	public void setCancleListener(
			android.view.View.OnClickListener listener) {
		this.listener2 = listener;
	}
}
