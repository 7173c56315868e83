/*
 * Shows a temperature as an integer part with a trailing dot, a fractional part and a unit label,
 * or shows an underscore placeholder instead. setValue splits the number with TemperatureSplitUtil
 * and refreshes the unit from ConfigUtil. setNullValue writes the placeholder, and isNullValue
 * detects it by finding an underscore in the integer label.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.TemperatureSplitUtil;

public class MeasureBodyTextView extends FrameLayout {

    private TextView mIntValText;
    private TextView mFloatValText;
    private TextView mUnitIcon;

    public MeasureBodyTextView(Context context) {
        super(context);
        init(context);
    }

    public MeasureBodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeasureBodyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        addView(LayoutInflater.from(getContext()).inflate(
                R.layout.w_measuer_body_text, this, false));
        mIntValText = (TextView) findViewById(R.id.w_measure_body_text_int_val_dot);
        mFloatValText = (TextView) findViewById(R.id.w_measure_body_text_float_val);
        mUnitIcon = (TextView) findViewById(R.id.w_measure_body_text_img_icon);
    }

    public void setValue(float temperature) {
        String[] strings = TemperatureSplitUtil
                .splitTemperatureInto2Str(temperature);
        // The decimal point is appended to the first part, and the second part goes into the
        // separate fractional label.
        mIntValText.setText(strings[0] + '.');
        mFloatValText.setText(strings[1]);
        setTemperUnit();
    }

    public void setNullValue() {
        // Only the two number labels change and the unit label keeps its last text; the
        // underscores written here are what isNullValue looks for.
        mIntValText.setText("_ _._");
        mFloatValText.setText("");
    }

    public boolean isNullValue() {
        return mIntValText.getText().toString().contains("_");
    }

    private void setTemperUnit() {
        mUnitIcon.setText(ConfigUtil.getCurrentTemperatureUnitString());
    }

}
