/*
 * Shows a device connection prompt that switches between a not-connected group and a searching
 * label. The layout is inflated and added as a child in init, which every constructor calls. After
 * that, setSearching and setNoConnected flip the two parts so that exactly one of them is visible
 * after either call.
 */
package com.selbelia.armlet.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelia.armlet.R;

public class DeviceNotConnectedView extends FrameLayout {

    private LinearLayout mViewGroupNotConnected;
    private TextView mNotConnect;
    private TextView mConnectView;
    private TextView mSearchingView;

    public DeviceNotConnectedView(Context context) {
        super(context);
        init(context);
    }

    public DeviceNotConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceNotConnectedView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot false still uses this frame to build layout params for the
        // root, which is then added by hand on the next line.
        View view = LayoutInflater.from(context).inflate(
                R.layout.global_device_not_connected, this, false);
        this.addView(view);

        mConnectView = (TextView) findViewById(R.id.global_device_not_connected_value);
        mConnectView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        mViewGroupNotConnected = (LinearLayout) findViewById(R.id.global_device_not_connected_vg);
        mSearchingView = (TextView) findViewById(R.id.global_device_searching_label);

        // underline the "connect" label
        SpannableString spanString = new SpannableString(mConnectView.getText());
        // The span runs from 0 to the full text length, so every character of the label text taken
        // from the layout is underlined; an empty label just gets an empty span.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mConnectView.setText(spanString);
    }

    /**
     * This and setNoConnected always set both views, so the result does not depend on the previous
     * state.
     */
    public void setSearching() {
        mViewGroupNotConnected.setVisibility(GONE);
        mSearchingView.setVisibility(VISIBLE);
    }

    public void setNoConnected() {
        mViewGroupNotConnected.setVisibility(VISIBLE);
        mSearchingView.setVisibility(GONE);
    }
}
