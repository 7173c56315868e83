package at.mogree.spinnerwheel.library.adapters;

import android.content.Context;

/**
 * Stand-in for the spinner wheel library's numeric adapter (see AbstractWheel): the numbers min to
 * max, item i shown as {@code String.format(format, min + i)}.
 */
public class NumericWheelAdapter {

    private final int mMin;
    private final int mMax;
    private final String mFormat;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        mMin = min;
        mMax = max;
        mFormat = format;
    }

    public int getItemsCount() {
        return mMax - mMin + 1;
    }

    public String getItemText(int index) {
        return String.format(mFormat, mMin + index);
    }
}
