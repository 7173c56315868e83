/*
 * Wraps a non-cancelable Dialog styled by R.style.Style_Center_Dialog whose content view, holding
 * a text view, is inflated on the first initDialog call and reused afterwards. Each initDialog
 * call shows the dialog, closeDialog dismisses it, and setTextView changes the text.
 */
package com.selbelia.armlet.pages.newpage.view2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class MyProgressDialog {

	Context context;

	Dialog dialog;

	private boolean init_success = false;

	private TextView textView;

	public MyProgressDialog(Context context) {
		this.context = context;
		this.dialog = new Dialog(this.context, R.style.Style_Center_Dialog);
	}

	public void initDialog() {
		if (init_success == false) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialog_view = inflater.inflate(
					R.layout.armlet_progressdialog, null);
			
			textView = (TextView) dialog_view.findViewById(R.id.textView);
			
			dialog.setContentView(dialog_view);

			init_success = true;
		}

		dialog.setCancelable(false);

		dialog.show();
	}

	/**
	 * Requires a prior initDialog call; textView stays null until then.
	 */
	public void setTextView(String text) {
		textView.setText(text);
	}
	
	public void closeDialog() {
		dialog.dismiss();
	}
}
