/*
 * Hosts the manual-entry page by inflating its layout as a child of this frame and routing clicks
 * from its add button to this view's onClick.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.selbelia.armlet.R;

public class MeasurePageInput extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "com.linked.health.widget/MeasurePageInput";

    public MeasurePageInput(Context context) {
        super(context);
        init(context);
    }

    public MeasurePageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeasurePageInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflated without attaching so that this frame can supply layout params, then added as a
        // child.
        addView(LayoutInflater.from(context).inflate(R.layout.f_hand_input,
                this, false));
        Button addBtn = (Button) findViewById(R.id.measure_page_input_label);
        addBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
