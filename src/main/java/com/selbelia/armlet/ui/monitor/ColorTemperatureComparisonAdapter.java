/*
 * Presents color comparison entries as list rows, highest maximum value first. The constructor
 * sorts the list it is given in place, so the caller's list is reordered too, and positions follow
 * that order. Each row shows the minimum and maximum passed through ConfigUtil's temperature
 * conversion, a background color resource and a repeat count. It also shows a length that TimeUtil
 * splits into a number and a time unit.
 */
package com.selbelia.armlet.ui.monitor;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.core.ColorComparisonEntity;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TimeUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ColorTemperatureComparisonAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show up in
     * getCount and getView.
     */
    private final List<ColorComparisonEntity> mData;

    private final Context mContext;

    public ColorTemperatureComparisonAdapter(List<ColorComparisonEntity> data, Context context) {
        mData = data;
        mContext = context;

        // order the data by the maximum value in descending order
        if (!data.isEmpty()) {
            // Sorting is skipped for an empty list; a list with one entry is left as it is.
            Collections.sort(mData, new Comparator<ColorComparisonEntity>() {
                @Override
                public int compare(ColorComparisonEntity lhs, ColorComparisonEntity rhs) {
                    // rhs is compared first, which gives descending order: entries with maximums
                    // 3.5, 5.0 and 4.2 end up as 5.0, 4.2, 3.5.
                    return Float.compare(rhs.getMaxVal(), lhs.getMaxVal());
                }
            });
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity object's identity rather than its position, so it stays
        // with the entry and not with the row slot.
        return System.identityHashCode(mData.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so nothing from an
        // earlier position carries into this row.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_color_temperature_comparison, parent, false);

        ColorComparisonEntity data = (ColorComparisonEntity) getItem(position);

        View color = view.findViewById(R.id.color);
        TextView rangeHigh = (TextView) view.findViewById(R.id.temperature_range_high);
        TextView rangeLow = (TextView) view.findViewById(R.id.temperature_range_low);
        rangeLow.setText(String.valueOf(ConfigUtil.getCurrentTemperature(data.getMin())));
        rangeHigh.setText(String.valueOf(ConfigUtil.getCurrentTemperature(data.getMaxVal())));
        TextView tvRepeatCount = (TextView) view.findViewById(R.id.repeat_count);
        TextView tvLength = (TextView) view.findViewById(R.id.comparison_length);
        TextView tvLengthUnit = (TextView) view.findViewById(R.id.comparison_length_unit);

        // getColor must return a resource id, since it goes to setBackgroundResource.
        color.setBackgroundResource(data.getColor());
        tvRepeatCount.setText(String.valueOf(data.getCount()));

        // convert the time length into time unit by the algorithm
        Pair<Long, TimeUnit> pair = TimeUtil.getPropTimeAndUnit(data.getLength());
        // pair.first is the length already scaled into the unit held in pair.second.
        tvLength.setText(String.valueOf(pair.first));

        // get the unit of the result
        String unit = "";
        // Only seconds, minutes and hours have labels; any other unit from TimeUtil falls to
        // default, leaving the unit text empty while the number is still shown.
        switch (pair.second) {
            // second
            case SECONDS:
                unit = mContext.getString(R.string.time_unit_seconds);
                break;
            // minute
            case MINUTES:
                unit = mContext.getString(R.string.time_unit_minutes);
                break;
            // hour
            case HOURS:
                unit = mContext.getString(R.string.time_unit_hours);
                break;
            default:
                break;
        }
        tvLengthUnit.setText(unit);

        return view;
    }
}
