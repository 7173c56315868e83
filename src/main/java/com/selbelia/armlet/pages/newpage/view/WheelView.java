package com.selbelia.armlet.pages.newpage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A picker wheel: the row in its centre is the selected value.
 */
public class WheelView extends TosGallery {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }
}
