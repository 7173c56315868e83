/*
 * Fills the event list of one record's detail page. getView inflates armlet_event_item once per
 * row to reuse and keeps its three child views in a ViewHolder stored as the row's tag. On every
 * call it sets the icon and label from the event type and the time from record_time. The list
 * passed in is kept as given, so changes to it are drawn only after notifyDataSetChanged.
 */
package com.selbelia.armlet.pages.newpage.view2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.pages.newpage.view2.db.ArmletEventTableData;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Function: the events of a record's detail page. Icon and label by event type as the home
 * screen shows them, then the time of the event.
 */
public class ArmletEventDetailAdapter extends BaseAdapter
{
    private Context mContext;

    /**
     * Events in display order; the list position indexes straight into it.
     */
    private List<ArmletEventTableData> mLists;

    public ArmletEventDetailAdapter(Context context, List<ArmletEventTableData> lists)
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
        // The position serves as the id, so an id stays tied to an event only while the list order
        // does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in the tag; later reuse then skips findViewById.
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes of the item's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.armlet_event_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.event_icon);
            viewHolder.label = (TextView) convertView.findViewById(R.id.event_label);
            viewHolder.time = (TextView) convertView.findViewById(R.id.event_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArmletEventTableData event = mLists.get(position);
        // Types 1 to 4 each set a drawable as the icon's background and a label string; types 3
        // and 4 use the strings event5 and event6.
        switch (event.getEvent_type()) {
            case 1: // 运动
                viewHolder.icon.setBackgroundResource(R.drawable.event1_small);
                viewHolder.label.setText(R.string.event1);
                break;
            case 2: // 睡眠
                viewHolder.icon.setBackgroundResource(R.drawable.event2_small);
                viewHolder.label.setText(R.string.event2);
                break;
            case 3: // 感觉良好
                viewHolder.icon.setBackgroundResource(R.drawable.ico_feelwell);
                viewHolder.label.setText(R.string.event5);
                break;
            case 4: // 感觉不适
                viewHolder.icon.setBackgroundResource(R.drawable.ico_feelbad);
                viewHolder.label.setText(R.string.event6);
                break;
        }
        // DateFormat.format takes a Number as milliseconds since the epoch, so the boxed long
        // prints as 24-hour time, e.g. a quarter past two in the afternoon shows 14:15, in the
        // default time zone.
        viewHolder.time.setText(new SimpleDateFormat("HH:mm").format(event.getRecord_time()));
        return convertView;
    }

    /**
     * Cached child views of one row, kept as that row's tag.
     */
    public class ViewHolder
    {
        ImageView icon;
        TextView label;
        TextView time;
    }
}
