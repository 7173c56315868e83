/*
 * Lists discovered devices by name, one row per MAC address, and posts a connect event with the
 * chosen address. Each row is a map with "name" and "mac" keys that the adapter and the click
 * handler share, and dismiss empties the list.
 */
package com.selbelia.armlet.pages.newpage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selbelia.armlet.R;
import com.selbelia.armlet.events.BleConnectEvent;
import com.selbelia.armlet.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewDeviceListDialog extends Dialog {
	private Context mContext;
	private ImageView closeView;
	private View.OnClickListener listener;
	private ListView listView;
	private SimpleAdapter mDeviceListAdapter;
	/**
	 * Backing list of the adapter; each map's "name" is shown in the row and its "mac" is used on
	 * click.
	 */
	private List<Map<String,String>> mDevices = new ArrayList<Map<String,String>>();

	public NewDeviceListDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_device_list_dialog);
		closeView = (ImageView) findViewById(R.id.close);
		listView = (ListView) findViewById(R.id.listview);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewDeviceListDialog.this.dismiss();
				if (listener != null)
					listener.onClick(v);
			}
		});
		setCancelable(false);
		mDeviceListAdapter = new SimpleAdapter(
				mContext,
				mDevices,
				R.layout.new_list_item_1,
				new String[] { "name" },
				new int[] { android.R.id.text1 });
		listView.setAdapter(mDeviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,String> data = mDevices.get(position);
				// The event carries only the MAC; the dialog closes right after, which also clears
				// the list.
				EventBusUtil.postEvent(new BleConnectEvent(data.get("mac")));
				NewDeviceListDialog.this.dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Because the list is cleared here, reopening the dialog starts empty until setContent
		// adds devices again.
		mDevices.clear();
	}
	
	/**
	 * Call this only after the dialog has been shown, since the adapter is built in onCreate, and
	 * pass a non-null mac. A null name drops the device, and a MAC already listed keeps its first
	 * name.
	 */
	public void setContent(String name,String mac) {
		if (name == null) {
			return;
		}
		for(int i=0;i<mDevices.size();i++){
			if(mac.equals(mDevices.get(i).get("mac"))){
				return;
			}
		}
		Map<String,String> device_item = new HashMap<String,String>();
		device_item.put("name", name);
		device_item.put("mac", mac);
		mDevices.add(device_item);
		mDeviceListAdapter.notifyDataSetChanged();
	}

}
