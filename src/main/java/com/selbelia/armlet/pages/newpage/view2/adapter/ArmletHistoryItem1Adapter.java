/*
 * Builds the month rows of the history list. Each entry is a start time, shown as a year and
 * month, and the row draws that month's records for the same member inline beneath it. For each
 * row getView finds the member from the records at that start time and loads the month's records.
 * It works out each record's highest temperature and hands records and maxima to
 * ArmletHistoryItem2Adapter, whose views go into a LinearLayout rather than a nested list. A tap
 * on a day starts ArmletHistoryDetailActivity with that record's start time as the "time" extra;
 * all these queries run on each getView call.
 */
package com.selbelia.armlet.pages.newpage.view2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.view2.ArmletHistoryDetailActivity;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Function: the months of the history list. One row per month (the start_time of one of its
 * records), with that month's records drawn by ArmletHistoryItem2Adapter; a tap on one opens its
 * detail.
 */
public class ArmletHistoryItem1Adapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Start times in milliseconds, one per month row.
     */
    private List<Long> mLists;

    public ArmletHistoryItem1Adapter(Context context, List<Long> lists)
    {
        mContext = context;
        mLists = lists;
    }

    @Override
    public int getCount()
    {
        return mLists.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.armlet_history_item1, null);
            viewHolder = new ViewHolder();
            viewHolder.month = (TextView) convertView.findViewById(R.id.month);
            viewHolder.days = (LinearLayout) convertView.findViewById(R.id.days);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        long time = mLists.get(position);
        Date date = new Date(time);
        // The pattern joins the year digits, the year unit string, the month digits and the month
        // unit string, so the heading follows the current language's unit strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy" + mContext.getResources().getString(R.string.unit_year) + "MM" + mContext.getResources().getString(R.string.unit_month));
        viewHolder.month.setText(dateFormat.format(date));

        // The month list was made for one member; its records name that member.
        int userId = ArmletTableDataUtil.getRecordDataFromTimeToTime(mContext, time).get(0).getUserId();
        // Date.getYear counts years from 1900 and getMonth counts months from 0, and these raw
        // values are what the month query receives.
        final List<ArmletRecordTableData> records = ArmletTableDataUtil.getArmletRecordOneMonth(mContext, date.getYear(), date.getMonth(), userId);
        // 每条记录的最高体温
        List<Integer> max = new ArrayList<Integer>();
        for (ArmletRecordTableData record : records) {
            // Starts at 0, so a record with no readings, or only readings below zero, gets a
            // maximum of 0.
            int value = 0;
            for (ArmletRecordTableData data : ArmletTableDataUtil.getRecordDataFromTimeToTime(mContext, record.getStart_time())) {
                // Each reading row gives the higher of its two temperatures, so the maximum covers
                // both channels.
                value = Math.max(value, Math.max(data.getTemperatureA(), data.getTemperatureB()));
            }
            max.add(value);
        }
        ArmletHistoryItem2Adapter adapter = new ArmletHistoryItem2Adapter(mContext, records, max);
        // The row may be recycled from another month, so its old day views are removed before the
        // new ones are added.
        viewHolder.days.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            // Each day view is built with no view to reuse, since it stays inside this row instead
            // of being recycled by a list.
            View day = adapter.getView(i, null, viewHolder.days);
            // Copied into a final local so that each listener carries its own record's start time.
            final long startTime = records.get(i).getStart_time();
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArmletHistoryDetailActivity.class);
                    intent.putExtra("time", startTime);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.days.addView(day);
        }
        return convertView;
    }

    public class ViewHolder
    {
        // 年月
        TextView month;
        // 当月的记录
        LinearLayout days;
    }
}
