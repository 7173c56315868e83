/*
 * Shows one row per temperature range group with its description, its share of the total time as
 * text and as a circular progress value, its time as a duration string, and its number of
 * episodes. Rows are recycled through a ViewHolder kept in each view's tag. Each row's share is
 * measured against the sum of every group's time, which is recomputed on each getView call.
 */
package com.selbelia.armlet.ui.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.progressbar.SimpleCircularProgressbar;
import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.TimeUtil;

import java.util.LinkedList;
import java.util.List;

public class RangeAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;

	private Context mContext;
	/**
	 * The initial empty list is replaced by the constructor's argument, which is held by
	 * reference.
	 */
	private List<RangeItemExt> mItemExts = new LinkedList<RangeItemExt>();
	
	public RangeAdapter(Context context, List<RangeItemExt> itemExts) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mItemExts = itemExts;
	}
	
	@Override
	public int getCount() {
		return this.mItemExts.size();
	}

	@Override
	public RangeItemExt getItem(int position) {
		return this.mItemExts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once, when a row is first inflated; a reused row takes the
		// cached holder from its tag.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_range, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.mProgressbar = (SimpleCircularProgressbar)convertView.findViewById(R.id.progressBar);
			holder.mTvProgress = (TextView)convertView.findViewById(R.id.tv_percentage);
			holder.mTvRangeCounts = (TextView)convertView.findViewById(R.id.tv_range_times);
			holder.mTvTimeLength = (TextView)convertView.findViewById(R.id.tv_range_length);
			holder.mTvTemperatureRange = (TextView)convertView.findViewById(R.id.tv_range);
			
			convertView.setTag(holder);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		RangeItemExt item = getItem(position);
		
		holder.mTvTemperatureRange.setText(item.getLevelDescription());
		// Summing every group means the row percentages add up to about 100 before rounding:
		// lengths 30, 60 and 30 give 25%, 50% and 25%.
		long totalLength = 0;
		for(RangeItemExt rie : mItemExts) {
			totalLength += rie.getTimeLength();
		}
		String percentage = item.getTimeLengthPercentage(totalLength);
		holder.mTvProgress.setText(percentage);
		// The progress bar takes an integer, so the digits before the percent sign are parsed back
		// out: "25%" gives 25.
		String pValStr = percentage.substring(0, percentage.indexOf("%"));
		int pVal = Integer.parseInt(pValStr);
		holder.mProgressbar.setProgress(pVal);
		holder.mTvTimeLength.setText(TimeUtil.getDurationString(item.getTimeLength()));
		holder.mTvRangeCounts.setText(String.valueOf(item.getTimes()));
		
		return convertView;
	}
	
	static class ViewHolder {
		public SimpleCircularProgressbar mProgressbar;
		public TextView mTvProgress;
		public TextView mTvRangeCounts;
		public TextView mTvTemperatureRange;
		public TextView mTvTimeLength;
	}
}
