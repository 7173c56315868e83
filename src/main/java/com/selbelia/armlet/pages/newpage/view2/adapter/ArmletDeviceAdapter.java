package com.selbelia.armlet.pages.newpage.view2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.equipment.bluetooth.DeviceItemBean;
import com.selbelia.armlet.pages.main.HealthApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: the bands a scan found, one row per band. It keeps its own copy of the list, so the
 * screen may empty its list without telling the ListView; setNewData takes the new one.
 */
public class ArmletDeviceAdapter extends BaseAdapter
{
    private Context mContext;

    private List<DeviceItemBean> mLists;

    public ArmletDeviceAdapter(Context context, List<DeviceItemBean> lists, HealthApplication application)
    {
        mContext = context;
        mLists = new ArrayList<>(lists);
    }

    public void setNewData(List<DeviceItemBean> lists)
    {
        mLists = new ArrayList<>(lists);
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.armlet_device_item, null);
        }
        ((TextView) convertView.findViewById(R.id.device_name)).setText(mLists.get(position).getDeviceName());
        return convertView;
    }
}
