package com.selbelia.armlet.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The hint a screen shows while no one is signed in.
 */
public class NoLoginView extends TextView {

    public NoLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
