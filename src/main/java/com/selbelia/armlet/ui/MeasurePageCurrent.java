/*
 * Hosts the automatic-reading page: a temperature display that starts as a placeholder and a
 * record button that starts hidden. Clicking the temperature shows the button. Clicking the button
 * hides it again while the display still holds the placeholder, and any touch that this frame
 * receives hides it.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selbelia.armlet.R;

public class MeasurePageCurrent extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {

    private static final String TAG = "com.linked.health.widget/MeasurePageCurrent";
    private MeasureBodyTextView mMeasureBodyTextView;
    private ImageView mRecordBtn;

    public MeasurePageCurrent(Context context) {
        super(context);
        init(context);
    }

    public MeasurePageCurrent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeasurePageCurrent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        addView(LayoutInflater.from(context).inflate(R.layout.f_auto_input,
                this, false));

        mMeasureBodyTextView = (MeasureBodyTextView) findViewById(R.id.measure_body_temperature);
        mMeasureBodyTextView.setNullValue();
        mMeasureBodyTextView.setOnClickListener(this);

        mRecordBtn = (ImageView) findViewById(R.id.btn_measure_body_record);
        // The button stays hidden until the temperature display is clicked.
        mRecordBtn.setVisibility(View.GONE);
        mRecordBtn.setOnClickListener(this);
        // Registered on this frame itself, so in onTouch v is this frame rather than the record
        // button.
        setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mMeasureBodyTextView)
            mRecordBtn.setVisibility(View.VISIBLE);
        else if (v == mRecordBtn) {
            if (mMeasureBodyTextView.isNullValue())
                mRecordBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != mRecordBtn)
            mRecordBtn.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so normal dispatch and click handling
        // continue.
        return false;
    }

}
