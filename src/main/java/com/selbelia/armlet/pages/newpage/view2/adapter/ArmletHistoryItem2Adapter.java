/*
 * Binds one grid cell for each record in mLists. Each cell shows the record's start date, the peak
 * temperature taken from the parallel list mMax at the same position, and counts of type 1 and
 * type 2 events fetched by that start time. mMax is read with the same index as mLists, so it must
 * hold at least as many entries as mLists or getView throws. Views are recycled through a tagged
 * ViewHolder, so every bind sets each field again.
 */
package com.selbelia.armlet.pages.newpage.view2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletRecordTableData;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletTableDataUtil;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Function: 历史列表的gridView适配器
 */
public class ArmletHistoryItem2Adapter extends BaseAdapter
{
    private Context mContext;

    /**
     * getCount is the size of this list, and the start_time of each entry is used for both the
     * date label and the event query.
     */
    private List<ArmletRecordTableData> mLists;
    // 体温的最大值
    private List<Integer> mMax;

    public ArmletHistoryItem2Adapter(Context context, List<ArmletRecordTableData> lists, List<Integer> max)
    {
        mContext = context;
        mLists = lists;
        mMax = max;
    }

    @Override
    public int getCount()
    {
        return mLists.size();
    }

    @Override
    public Object getItem(int position)
    {
        // getView reads straight from mLists, so this returns null for every position and
        // getItemId returns 0.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_ attributes from the XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.armlet_history_item2, null);
            viewHolder = new ViewHolder();
            viewHolder.day = (TextView) convertView.findViewById(R.id.day);
            viewHolder.itemtext1 = (TextView) convertView.findViewById(R.id.itemtext1);
            viewHolder.itemtext2 = (TextView) convertView.findViewById(R.id.itemtext2);
            viewHolder.temperature = (TextView) convertView.findViewById(R.id.temperature);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 时间的格式化
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM"+mContext.getResources().getString(R.string.unit_month)+ "dd" + mContext.getResources().getString(R.string.unit_day));
        // The pattern puts the localized month and day unit strings between the digits, so 5 March
        // becomes "03", the month unit, "05", then the day unit.
        viewHolder.day.setText(dateFormat.format(mLists.get(position).getStart_time()));

        // 体温统一
        String temperatureFlag;
        // A config of 0 selects the Celsius suffix, and any other value selects Fahrenheit.
        if (ConfigUtil.getCurrentTemperatureConfig() == 0) {
            temperatureFlag = mContext.getResources().getString(R.string.unit_temperature_c);
        } else {
            temperatureFlag = mContext.getResources().getString(R.string.unit_temperature_f);
        }
        // mMax holds hundredths, so 3675 becomes 36.75 before the unit conversion. If the split
        // yields "36" and "75", the cell shows "36.7" plus the unit; the extra digits are cut off,
        // not rounded, and substring needs a non-empty second part.
        String[] strTemp = TemperatureSplitUtil.splitTemperatureInto2Str(ConfigUtil.getCurrentTemperature(mMax.get(position) / 100f));
        if (strTemp != null) {
            viewHolder.temperature.setText(strTemp[0] + "." + strTemp[1].substring(0, 1) + temperatureFlag);
        }

        // The database is queried on every bind, even for a recycled view.
        List<ArmletEventTableData> eventList = ArmletTableDataUtil.getEventDataByStartTime(mContext, mLists.get(position).getStart_time());
        int mSportCount = 0;
        int mSleepCount = 0;

        // 获取事件数
        for (int i = 0; i < eventList.size(); i++) {
            // Type 1 is counted as sport and type 2 as sleep. Any other type is ignored.
            if (eventList.get(i).getEvent_type() == 1) { // 运动事件
                mSportCount += 1;
            } else if (eventList.get(i).getEvent_type() == 2) { // 睡眠事件
                mSleepCount += 1;
            }
        }

        // 显示事件图标以及事件数
        if (mSportCount == 0) {
            // Both branches set visibility explicitly so that a recycled cell does not keep a
            // count from another row.
            viewHolder.itemtext1.setVisibility(View.GONE);
        } else {
            viewHolder.itemtext1.setVisibility(View.VISIBLE);
            viewHolder.itemtext1.setText("×" + mSportCount);
        }

        if (mSleepCount == 0) {
            viewHolder.itemtext2.setVisibility(View.GONE);
        } else {
            viewHolder.itemtext2.setVisibility(View.VISIBLE);
            viewHolder.itemtext2.setText("×" + mSleepCount);
        }

        return convertView;
    }

    /**
     * Holds the four TextViews in the view's tag, so findViewById runs only when a view is first
     * inflated.
     */
    public class ViewHolder
    {
        // 天
        TextView day;
        // 时间段的最高体温
        TextView temperature;
        // 运动和睡眠的个数
        TextView itemtext1,itemtext2;
    }
}
