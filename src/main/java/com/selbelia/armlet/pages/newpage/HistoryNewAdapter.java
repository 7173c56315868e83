/*
 * Builds the rows of the history list from TableData records and picks one of three row layouts by
 * record type. Types 1 and 4 show a temperature with time, date, state text, an emoji icon and
 * memo and picture markers. Type 2 shows a heart value with the same extras. Type 3 shows time,
 * date and a duration computed from the start and end times. The activity hands in the list and
 * swaps it through setNewDatas, after which it must call notifyDataSetChanged; three date
 * formatters turn epoch milliseconds into the shown strings.
 */
package com.selbelia.armlet.pages.newpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.db.TableData;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 功能描述:历史数据列表适配器
 */

public class HistoryNewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list; getCount and getView read it directly, so it must not be null.
     */
    private List<TableData> tableDatas;
    public HistoryNewAdapter(Context context, List<TableData> tableDatas) {
        this.mContext = context;
        this.tableDatas = tableDatas;
        System.out.println("HistoryNewAdapter init=》");
    }

    /**
     * Only replaces the reference; the list on screen does not change until notifyDataSetChanged
     * is called.
     */
    public void setNewDatas(List<TableData> tableDatas){
        this.tableDatas = tableDatas;
    }

    @Override
    public int getCount() {
        System.out.println("HistoryNewAdapter size=》"+tableDatas.size());

        return tableDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Records whose type is not 1 to 4 match no case, and the passed convertView is returned
        // unchanged.
        final TableData tableData = tableDatas.get(position);
        switch (tableData.getType()){
            case 1:
            case 4:
                // The holder starts as null here, so a fresh row is inflated on every call and the
                // holder is attached to it with setTag.
                ViewHolder viewHolder = null;
                if (null == viewHolder) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item,null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.record_time);
                    viewHolder.temp1 = (TextView)convertView.findViewById(R.id.temp1);
                    viewHolder.temp2 = (TextView)convertView.findViewById(R.id.temp2);
                    viewHolder.tv_mark_title = (TextView)convertView.findViewById(R.id.tv_mark_title);
                    viewHolder.year_month_day = (TextView) convertView.findViewById(R.id.year_month_day);
                    viewHolder.iv_mark_emotion = (ImageView) convertView.findViewById(R.id.iv_mark_emotion);
                    viewHolder.iv_mark_memo = (ImageView) convertView.findViewById(R.id.iv_mark_memo);
                    viewHolder.iv_mark_pic = (ImageView) convertView.findViewById(R.id.iv_mark_pic);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Start time as a 24-hour "HH:mm" string in the device time zone.
                viewHolder.textView.setText(getTime3(tableData.getStart_time()));

                // The stored temperature string is an integer in hundredths, e.g. "3652" becomes
                // 36.52 before it is split into integer and fractional parts.
                String[] strings = TemperatureSplitUtil.splitTemperatureInto2Str(Integer.parseInt(tableData.getTemp()) / 100.0f);
                viewHolder.temp1.setText(strings[0] + ".");
                // Only the first character of the fractional part is shown, so the reading appears
                // with one decimal place.
                viewHolder.temp2.setText(strings[1].substring(0, 1));
                viewHolder.tv_mark_title.setText(tableData.getState());
                // The same start time as a "yyyy-MM-dd" date in the device time zone.
                viewHolder.year_month_day.setText(getTime2(tableData.getStart_time()));
                // Emoji values 0 to 5 have an image (img_emx_01 to img_emx_06).
                int resourceid = -1;
                switch (tableData.getEmoji()) {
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
                viewHolder.iv_mark_emotion.setBackgroundResource(resourceid);

                // The memo icon is drawn at half opacity when the detail text is empty and at full
                // opacity otherwise; the picture icon below does the same for the URL.
                if (tableData.getDetail().equals("")) {
                    viewHolder.iv_mark_memo.setAlpha(0.5f);
                } else {
                    viewHolder.iv_mark_memo.setAlpha(1.0f);
                }

                if (tableData.getUrl().equals("")) {
                    viewHolder.iv_mark_pic.setAlpha(0.5f);
                } else {
                    viewHolder.iv_mark_pic.setAlpha(1.0f);
                }
                break;
            case 2:
                ViewHolder2 viewHolder2 = null;
                if (null == viewHolder2) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_heart,null);
                    viewHolder2 = new ViewHolder2();
                    viewHolder2.textView = (TextView) convertView.findViewById(R.id.record_time);
                    viewHolder2.heart = (TextView)convertView.findViewById(R.id.temp1);
                    viewHolder2.tv_mark_title = (TextView)convertView.findViewById(R.id.tv_mark_title);
                    viewHolder2.year_month_day = (TextView) convertView.findViewById(R.id.year_month_day);
                    viewHolder2.iv_mark_emotion = (ImageView) convertView.findViewById(R.id.iv_mark_emotion);
                    viewHolder2.iv_mark_memo = (ImageView) convertView.findViewById(R.id.iv_mark_memo);
                    viewHolder2.iv_mark_pic = (ImageView) convertView.findViewById(R.id.iv_mark_pic);
                    convertView.setTag(viewHolder2);
                } else {
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                viewHolder2.textView.setText(getTime3(tableData.getStart_time()));

                // Appending "" produces a String, so setText shows the value as text rather than
                // treating a number as a resource id.
                viewHolder2.heart.setText(tableData.getHeart() + "");
                viewHolder2.tv_mark_title.setText(tableData.getState());
                viewHolder2.year_month_day.setText(getTime2(tableData.getStart_time()));

                // Same emoji-to-image mapping as the temperature row.
                int resourceid1 = -1;
                switch (tableData.getEmoji()) {
                    case 0:
                        resourceid1 = R.drawable.img_emx_01;
                        break;
                    case 1:
                        resourceid1 = R.drawable.img_emx_02;
                        break;
                    case 2:
                        resourceid1 = R.drawable.img_emx_03;
                        break;
                    case 3:
                        resourceid1 = R.drawable.img_emx_04;
                        break;
                    case 4:
                        resourceid1 = R.drawable.img_emx_05;
                        break;
                    case 5:
                        resourceid1 = R.drawable.img_emx_06;
                        break;
                }
                viewHolder2.iv_mark_emotion.setBackgroundResource(resourceid1);

                if (tableData.getDetail().equals("")) {
                    viewHolder2.iv_mark_memo.setAlpha(0.5f);
                } else {
                    viewHolder2.iv_mark_memo.setAlpha(1.0f);
                }

                if (tableData.getUrl().equals("")) {
                    viewHolder2.iv_mark_pic.setAlpha(0.5f);
                } else {
                    viewHolder2.iv_mark_pic.setAlpha(1.0f);
                }
                break;
            case 3:
                // Duration rows have only the time, date and duration fields, with no emoji or
                // markers.
                ViewHolder3 viewHolder3 = null;
                if (null == viewHolder3) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_temp,null);
                    viewHolder3 = new ViewHolder3();
                    viewHolder3.textView = (TextView) convertView.findViewById(R.id.record_time);
                    viewHolder3.time = (TextView)convertView.findViewById(R.id.tv_mark_title);
                    viewHolder3.year_month_day = (TextView) convertView.findViewById(R.id.year_month_day);
                    convertView.setTag(viewHolder3);
                } else {
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                }
                viewHolder3.textView.setText(getTime3(tableData.getStart_time()));
                viewHolder3.year_month_day.setText(getTime2(tableData.getStart_time()));
                // The duration in ms is formatted in UTC with "mm分ss秒", e.g. 125000 ms
                // gives "02分05秒". Hours are not shown, so the display holds only for durations
                // under 60 minutes.
                viewHolder3.time.setText(getTime(tableData.getEnd_time() - tableData.getStart_time()));
                break;
        }
        return convertView;
    }

    /**
     * Each formatter builds a new SimpleDateFormat on every call, so no format object is shared
     * between calls.
     */
    public String getTime3(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(date);
    }
    public String getTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm分ss秒");
        // UTC keeps the device's time-zone offset out of the minutes and seconds of the duration.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return simpleDateFormat.format(date);
    }

    public String getTime2(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /**
     * Holder for the temperature row (types 1 and 4): temp1 shows the integer part with a dot, and
     * temp2 shows the first fractional digit.
     */
    public class ViewHolder {
        TextView textView;
        TextView temp1;
        TextView temp2;
        TextView tv_mark_title;
        TextView year_month_day;
        ImageView iv_mark_emotion, iv_mark_memo, iv_mark_pic;
    }

    /**
     * Holder for the heart row; heart reuses the layout's temp1 view.
     */
    public class ViewHolder2 {
        TextView textView;
        TextView heart;
        TextView tv_mark_title;
        TextView year_month_day;
        ImageView iv_mark_emotion, iv_mark_memo, iv_mark_pic;
    }

    /**
     * Holder for the duration row; time is the layout's tv_mark_title view.
     */
    public class ViewHolder3 {
        TextView textView;
        TextView time;
        TextView year_month_day;
    }

}
