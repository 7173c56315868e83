/*
 * Binds history list rows from a list of HistoryItemMode entries, choosing one of three row
 * layouts (monitor session, user mark, heart-rate mark) from each entry's mType ordinal.
 * getItemViewType and getViewTypeCount tell the ListView which recycled views can be reused, and
 * getView relies on that: it builds a view holder only when no view is passed in, stores it as the
 * view's tag, and on reuse reads the holder back and overwrites every field. Monitor rows also
 * have their line chart filled through a LineChartPointsDecoder backed by the shared local storage
 * instance, so rendering a row can read stored data.
 */
package com.selbelia.armlet.pages.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.LHACUserMark;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitor;
import com.selbelia.armlet.entities.LHACUserTemperatureMonitorEx2;
import com.selbelia.armlet.pages.history.items.HistoryItemMode;
import com.selbelia.armlet.sqlite.LHLocalStorageBase;
import com.selbelia.armlet.sqlite.LHLocalStorageBaseImpl;
import com.selbelia.armlet.ui.chart.ItemLineChart;
import com.selbelia.armlet.utils.LineChartPointsDecoder;
import com.selbelia.armlet.utils.TemperatureSplitUtil;
import com.selbelia.armlet.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryListItemAdapter extends BaseAdapter {

	/**
	 * Static formatters shared by every adapter instance and used from getView; they format with
	 * the default locale and time zone.
	 */
	private static final SimpleDateFormat TIME_FMT = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd");
	
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes to the caller's list show up once the adapter is
	 * notified.
	 */
	private List<HistoryItemMode> mData;
	
	private LHLocalStorageBase mLocalStorage;
	private final LineChartPointsDecoder mPointsDecoder;
	
	public HistoryListItemAdapter(Context mContext, List<HistoryItemMode> mData) 
	{
		this.mContext = mContext;
		this.mData = mData;
		// 本地数据库
		mLocalStorage = LHLocalStorageBaseImpl.getInstance();
		// monitor 解码mPointsDecoder
		mPointsDecoder = new LineChartPointsDecoder(mLocalStorage);
	}
	
	@Override
	public int getCount() 
	{
		return mData.size();
	}

	@Override
	public HistoryItemMode getItem(int position) 
	{
		return mData.get(position);
	}

	/**
	 * The id comes from the identity of the item object, so it stays the same only while the list
	 * keeps the same instance at that position.
	 */
	@Override
	public long getItemId(int position) 
	{
		return System.identityHashCode(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The row kind comes from getItemViewType, so the ModeType ordinal and the layout chosen
		// here always agree with what the ListView used when it picked convertView for recycling.
		final HistoryItemMode.ModeType modeType = HistoryItemMode.ModeType.values()[getItemViewType(position)];
		// 填充viewholder
		switch (modeType) {
		case Monitor:
			// A recycled convertView is only handed back for the same view type, so the tag read
			// below is always the holder type created in this branch.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.item_record_monitor3, parent, false);
				// 填充 MonitorViewHolder
				MonitorViewHolder monitorViewHolder = new MonitorViewHolder();
				monitorViewHolder.lineChart = (ItemLineChart) convertView.findViewById(R.id.line_chart);
				monitorViewHolder.tvTime = (TextView)convertView.findViewById(R.id.info_time);
				monitorViewHolder.tvBeginTime = (TextView)convertView.findViewById(R.id.tv_monitor_begin_time);
				monitorViewHolder.tvEndDate = (TextView)convertView.findViewById(R.id.tv_monitor_end_time);
				monitorViewHolder.tvDate = (TextView)convertView.findViewById(R.id.info_date);
				monitorViewHolder.tvDuration = (TextView)convertView.findViewById(R.id.tv_monitor_length);
				monitorViewHolder.tvCount = (TextView)convertView.findViewById(R.id.tv_mark_count);
				// 保存到view中
				convertView.setTag(monitorViewHolder);
			}
			// 填充数据
			MonitorViewHolder monitorViewHolder = (MonitorViewHolder)convertView.getTag();
			final LHACUserTemperatureMonitorEx2 monitorEx2 = getItem(position).mMonitorEx2;
			// The date, start time and the info time label all come from the begin date, so a
			// session that crosses midnight shows only its starting day.
			final LHACUserTemperatureMonitor monitor = monitorEx2.getMonitor();
			monitorViewHolder.tvDate.setText(DATE_FMT.format(monitor.getBeginDate()));
			// monitor count
			final int markCount = monitorEx2.getMarkCount();
			monitorViewHolder.tvCount.setText(String.valueOf(markCount));
			// With no marks in the session the count badge is hidden rather than showing 0.
			monitorViewHolder.tvCount.setVisibility(markCount==0 ? View.GONE : View.VISIBLE);
			// 设置监测 时间段
			monitorViewHolder.tvEndDate.setText(TIME_FMT.format(monitor.getEndDate()));
			monitorViewHolder.tvBeginTime.setText(TIME_FMT.format(monitor.getBeginDate()));
			monitorViewHolder.tvTime.setText(TIME_FMT.format(monitor.getBeginDate()));
			// 设置监测时长
			monitorViewHolder.tvDuration.setText(TimeUtil.getDurationString(monitor.getEndDate() - monitor.getBeginDate()));
			
			// 填充折线图
			mPointsDecoder.decode(monitorEx2.getMonitor(), monitorViewHolder.lineChart);
			break;
		case Mark:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_record_event_only3,
						parent, false);
				// 填充 MarkViewHolder
				MarkViewHolder markViewHolder = new MarkViewHolder();
				markViewHolder.tvDate = (TextView)convertView.findViewById(R.id.info_date);
				markViewHolder.tvTime = (TextView)convertView.findViewById(R.id.info_time);
				markViewHolder.tvTempInt = (TextView)convertView.findViewById(R.id.tv_mark_temp_int);;
				markViewHolder.tvTempFloat = (TextView)convertView.findViewById(R.id.tv_mark_temp_float);;
				markViewHolder.tvMarkInfo = (TextView)convertView.findViewById(R.id.tv_mark_title);
				markViewHolder.ivDetail = (ImageView)convertView.findViewById(R.id.iv_mark_memo);
				markViewHolder.ivEmotion = (ImageView)convertView.findViewById(R.id.iv_mark_emotion);
				markViewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_mark_pic);
				// 保存到view中
				convertView.setTag(markViewHolder);
			}
			final MarkViewHolder markViewHolder = (MarkViewHolder)convertView.getTag();
			// 填充数据
			final LHACUserMark UserMark = getItem(position).mUserMark;
			markViewHolder.tvMarkInfo.setText(UserMark.getMarkInfo());
			markViewHolder.tvTime.setText(TIME_FMT.format(new Date(UserMark.getMarkDate())));
			markViewHolder.tvDate.setText(DATE_FMT.format(new Date(UserMark.getMarkDate())));
			// The stored temperature is in hundredths of a degree: 3652 becomes 36.52f before it
			// is split into the two text parts.
			String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(UserMark.getTemperature() / 100f);
			// The decimal point is added to the integer part, so the two text views read together
			// as one number.
			markViewHolder.tvTempInt.setText(strings[0] + ".");
			markViewHolder.tvTempFloat.setText(strings[1]);
			//以下主要是对于心情标签icon的切换
			int resid = -1;
			// Expressions 0 to 5 map in order to the six img_emx icons.
			switch (UserMark.getExpression())
			{
				case 0:
				    resid = R.drawable.img_emx_01;
				    break;
				case 1:
					resid = R.drawable.img_emx_02;
				    break;
				case 2:
					resid = R.drawable.img_emx_03;
				    break;
				case 3:
					resid = R.drawable.img_emx_04;
				    break;
				case 4:
					resid = R.drawable.img_emx_05;
				    break;
				case 5:
					resid = R.drawable.img_emx_06;
				    break;
			}
			markViewHolder.ivEmotion.setBackgroundResource(resid);
			// Memo and picture icons are never hidden: full opacity means the mark has a memo or
			// images, half opacity means the string is empty.
			if(!UserMark.getMarkMemo().equals(""))
	    	  	markViewHolder.ivDetail.setAlpha((float)1.0);
	    	else 
	    		markViewHolder.ivDetail.setAlpha((float)0.5);
	    	if(!UserMark.getImageIdList().equals(""))
	    		markViewHolder.ivPic.setAlpha((float)1.0);
	    	else 
	    		markViewHolder.ivPic.setAlpha((float)0.5);
			break;
			
		// Heart rows reuse the mark layout ids, but the large number field shows the heart rate as
		// an integer and no fraction view is bound.
		case Heart:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_record_event_heart,
						parent, false);
				// 填充 HeartViewHolder
				HeartViewHolder heartViewHolder = new HeartViewHolder();
				heartViewHolder.tvDate = (TextView)convertView.findViewById(R.id.info_date);
				heartViewHolder.tvTime = (TextView)convertView.findViewById(R.id.info_time);
				heartViewHolder.tvTempInt = (TextView)convertView.findViewById(R.id.tv_mark_temp_int);;
				heartViewHolder.tvMarkInfo = (TextView)convertView.findViewById(R.id.tv_mark_title);
				heartViewHolder.ivDetail = (ImageView)convertView.findViewById(R.id.iv_mark_memo);
				heartViewHolder.ivEmotion = (ImageView)convertView.findViewById(R.id.iv_mark_emotion);
				heartViewHolder.ivPic = (ImageView)convertView.findViewById(R.id.iv_mark_pic);
				// 保存到view中
				convertView.setTag(heartViewHolder);
			}
			final HeartViewHolder heartViewHolder = (HeartViewHolder)convertView.getTag();
			// 填充数据
			final LHACUserMark heartMark = getItem(position).mUserMark;
			heartViewHolder.tvMarkInfo.setText(heartMark.getMarkInfo());
			heartViewHolder.tvTime.setText(TIME_FMT.format(new Date(heartMark.getMarkDate())));
			heartViewHolder.tvDate.setText(DATE_FMT.format(new Date(heartMark.getMarkDate())));
			heartViewHolder.tvTempInt.setText(String.valueOf(heartMark.getHeartRate()));
			int resourceid = -1;
			// Uses the same expression-to-icon mapping as mark rows; an expression outside 0 to 5
			// leaves the id at -1.
			switch (heartMark.getExpression())
			{
				case 0:
					resourceid = R.drawable.img_emx_01;
					break;
				case 1:
					resourceid = R.drawable.img_emx_02;
					break;
				case 2:
					resourceid = R.drawable.img_emx_03;
					break;
				case 3:
					resourceid = R.drawable.img_emx_04;
					break;
				case 4:
					resourceid = R.drawable.img_emx_05;
					break;
				case 5:
					resourceid = R.drawable.img_emx_06;
					break;
			}
			heartViewHolder.ivEmotion.setBackgroundResource(resourceid);
			if(!heartMark.getMarkMemo().equals(""))
				heartViewHolder.ivDetail.setAlpha((float)1.0);
	    	else 
	    		heartViewHolder.ivDetail.setAlpha((float)0.5);
	    	if(!heartMark.getImageIdList().equals(""))
	    		heartViewHolder.ivPic.setAlpha((float)1.0);
	    	else 
	    		heartViewHolder.ivPic.setAlpha((float)0.5);
			break;
		}
		return convertView;
	}

	/**
	 * Holders cache the findViewById results so that a recycled row only has its data rebound.
	 */
	private static class MonitorViewHolder {
		public ItemLineChart lineChart;
		
		public TextView tvTime;
		public TextView tvBeginTime;
		public TextView tvEndDate;
		public TextView tvDate;
		public TextView tvDuration;
		public TextView tvCount;
	}
	
	private static class MarkViewHolder {
		public ImageView ivPic;
		public ImageView ivDetail;
		public ImageView ivEmotion;
		public TextView tvTempUnit;
		public TextView tvTempInt;
		public TextView tvTempFloat;
		
		public TextView tvMarkInfo;
		
		public TextView tvTime;
		public TextView tvDate;
	}
	
	private static class HeartViewHolder {
		public ImageView ivPic;
		public ImageView ivDetail;
		public ImageView ivEmotion;
		public TextView tvTempUnit;
		public TextView tvTempInt;
		
		public TextView tvMarkInfo;
		
		public TextView tvTime;
		public TextView tvDate;
	}
	
	/**
	 * Must be greater than every mType ordinal in the data, or the ListView cannot recycle views
	 * by type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).mType.ordinal();
	}
}
