/*
 * Supplies one row per user mark to a list view, and the row count follows the size of the marks
 * list. Every row is a new inflation of the same layout, and positions double as item ids.
 */
package com.selbelia.armlet.ui.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;

import java.util.LinkedList;
import java.util.List;

public class ReporterMarkAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;

	private Context mContext;
	/**
	 * Replaced by the constructor's list, which is held by reference.
	 */
	private List<LHACUserMark> mUserMarks = new LinkedList<LHACUserMark>();
	
	public ReporterMarkAdapter(Context context, List<LHACUserMark> marks) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mUserMarks = marks;
	}
	@Override
	public int getCount() {
		return mUserMarks.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserMarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused; the row is returned
		// exactly as inflated.
		return mLayoutInflater.inflate(R.layout.item_report_makr_temp, parent, false);
	}
}
