/*
 * List adapter that shows a caller-supplied list of AlarmEvent rows. Each row shows the value
 * formatted to two decimals plus the current temperature unit, and an on/off switch. In edit mode
 * the switch is hidden and a delete button and an arrow are shown instead. Taps on delete and
 * switch toggles are forwarded to one OnEditAlarmEventListener; rows bound while no listener is
 * set do not react. setEditMode changes the mode and redraws every row.
 */
package com.selbelia.armlet.pages.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.entities.AlarmEvent;
import com.selbelia.armlet.pages.newpage.switchbutton.SwitchButton;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.PublicTools;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends BaseAdapter
{

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The initial empty list is replaced in the constructor by the caller's own list object, so
     * changes to that list appear after notifyDataSetChanged.
     */
    private List<AlarmEvent> mAlarmEvents = new ArrayList<AlarmEvent>();
    private boolean isEditMode;
    private OnEditAlarmEventListener mOnEditAlarmEventListener;

    public AlarmAdapter(Context context, List<AlarmEvent> alarmEvents)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mAlarmEvents = alarmEvents;
    }

    @Override
    public int getCount()
    {
        return mAlarmEvents.size();
    }

    @Override
    public AlarmEvent getItem(int position)
    {
        return mAlarmEvents.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position is used as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Inflates a row and caches its views only when there is no recycled row to reuse.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.new_item_alarm_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final AlarmEvent item = getItem(position);
        // Clearing the listener first keeps setChecked inside updateData from firing a listener
        // left on a recycled row, which would report a change for another item.
        holder.onOff.setOnCheckedChangeListener(null);
        holder.updateData(item, isEditMode);
        if (mOnEditAlarmEventListener != null)
        {
            // item is captured at bind time, so a tap reports the event this row currently shows.
            holder.delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    mOnEditAlarmEventListener.onDeleteClick(item);
                }
            });
            holder.onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    mOnEditAlarmEventListener.updateEventState(item, isChecked);

                }
            });
        }
        return convertView;
    }

    public void setEditMode(boolean isEditMode)
    {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so they are looked up only once, when the row is inflated.
     */
    private static class ViewHolder
    {

        final View content;

        View delete;
        TextView value;
        SwitchButton onOff;
        View arrow;

        AlarmEvent mAlarmEvent;

        private ViewHolder(View content)
        {
            this.content = content;
            delete = content.findViewById(R.id.ibtn_delete_item);
            value = (TextView) content.findViewById(R.id.tv_alarm_value);
            onOff = (SwitchButton) content.findViewById(R.id.stch_on_off);
            arrow = content.findViewById(R.id.ibtn_arrow_right);
        }

        public void updateData(AlarmEvent item, boolean isEditMode)
        {
            mAlarmEvent = item;
            value.setText(PublicTools.formatWith2Precision(item.getAlarmValue())
                    + ConfigUtil.getCurrentTemperatureUnitString());
            onOff.setChecked(item.isOn());
            // 当为编辑模式的时显示删除按钮
            delete.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            // The arrow follows the delete button, and the switch does the opposite, so it is
            // hidden while editing.
            arrow.setVisibility(isEditMode ? View.VISIBLE : View.INVISIBLE);
            onOff.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        }

    }

    public void setOnEditAlarmEventListener(OnEditAlarmEventListener l)
    {
        mOnEditAlarmEventListener = l;
    }

    /**
     * onDeleteClick fires on a delete tap; updateEventState fires on a switch toggle with the new
     * checked state.
     */
    public interface OnEditAlarmEventListener
    {

        public void onDeleteClick(AlarmEvent alarmEvent);

        public void updateEventState(AlarmEvent alarmEvent, boolean on);

    }
}
