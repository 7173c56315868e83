/*
 * A three-wheel picker dialog, anchored to the bottom of the screen, for a temperature reading. It
 * fills a TextView passed in by the caller with an integer part, a decimal digit and the
 * configured temperature unit. onCreate builds one adapter per wheel, preselects each wheel from
 * its starting index, and registers listeners only on the first and third wheels. Those listeners
 * update current1 or current3, redraw that wheel's rows and call settext. settext reads only
 * values1 and values3, so the middle wheel shows values2 but never feeds the result. dismiss
 * repeats settext after closing, so the last pick is always written and posted.
 */
package com.selbelia.armlet.pages.newpage.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbelia.armlet.R;
import com.selbelia.armlet.events.SelectInfoEvent;
import com.selbelia.armlet.utils.ConfigUtil;
import com.selbelia.armlet.utils.EventBusUtil;
import com.nineoldandroids.view.ViewHelper;

public class ExtendedWheelDialog2 extends Dialog {

    private WheelView mWheelView, mWheelView2, mWheelView3;

    private Context context;

    private NumberAdapter mNumberAdapter;

    private NumberAdapter2 mNumberAdapter2;

    private NumberAdapter3 mNumberAdapter3;

    private String[] values1,values2,values3;

    /**
     * Selected index of each wheel; current2 is set only by the constructor, since nothing listens
     * to the middle wheel.
     */
    private int current1,current2,current3;

    private TextView mTextView;

    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, android.view.View view, int position, long id) {
            current1 = position;
            mNumberAdapter.notifyDataSetChanged();
            settext();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };

    private TosAdapterView.OnItemSelectedListener mListener2 = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, android.view.View view, int position, long id) {
            // This second listener belongs to the third wheel, which holds the decimal digit.
            current3 = position;
            mNumberAdapter3.notifyDataSetChanged();
            settext();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };

    public ExtendedWheelDialog2(Context context, int theme, String[] values1,String[] values2,String[] values3, int c1,int c2,int c3, TextView textview) {
        super(context, theme);
        this.context = context;
        this.values1 = values1;
        this.values2 = values2;
        this.values3 = values3;
        this.current1 = c1;
        this.current2 = c2;
        this.current3 = c3;
        this.mTextView = textview;

    }

    /**
     * Builds the label from the values1 entry, a dot, the values3 entry, a space and the unit
     * string, so "36" and "5" give "36.5" followed by the unit.
     */
    private void settext() {
        mTextView.setText(values1[current1] + "."+values3[current3]+" "+ ConfigUtil.getCurrentTemperatureUnitString());
        // integer part and first decimal, posted in hundredths
        EventBusUtil.postEvent(new SelectInfoEvent(Integer.parseInt(values1[current1])*100+Integer.parseInt(values3[current3])*10));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called after super.dismiss, so the final selection is written and posted on every
        // dismissal, repeating an event the listeners may already have posted.
        settext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheeldialog2);
        // The wheels are wired in the order first, third, middle, and only the first two get
        // selection listeners.
        mWheelView = (WheelView) findViewById(R.id.mWheelView);
        mNumberAdapter = new NumberAdapter();
        mWheelView.setScrollCycle(false);
        mWheelView.setAdapter(mNumberAdapter);
        mWheelView.setSelection(current1);
        mWheelView.setOnItemSelectedListener(mListener);
        mWheelView3 = (WheelView) findViewById(R.id.mWheelView3);
        mNumberAdapter3 = new NumberAdapter3();
        mWheelView3.setScrollCycle(false);
        mWheelView3.setAdapter(mNumberAdapter3);
        mWheelView3.setSelection(current3);
        mWheelView3.setOnItemSelectedListener(mListener2);
        mWheelView2 = (WheelView) findViewById(R.id.mWheelView2);
        mNumberAdapter2 = new NumberAdapter2();
        mWheelView2.setScrollCycle(false);
        mWheelView2.setAdapter(mNumberAdapter2);
        // No listener is registered here, so scrolling this wheel leaves current2, its highlighted
        // row and the label unchanged.
        mWheelView2.setSelection(current2);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Adapter for the first wheel, the integer part; its rows come from values1 and the row at
     * current1 is highlighted.
     */
    private class NumberAdapter extends BaseAdapter {

        int mHeight = 50;

        public NumberAdapter() {
            // The row height is 50 times the screen density, which gives 150 pixels at density
            // 3.0.
            mHeight = (int) pixelToDp(mHeight);
        }

        @Override
        public int getCount() {
            return values1 != null ? values1.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtView = null;
            // Only new rows get their size and centering here; recycled rows already have them.
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                txtView = (TextView) convertView;
                txtView.setGravity(Gravity.CENTER);
            }

            String text = String.valueOf(values1[position]);
            if (txtView == null) {
                txtView = (TextView) convertView;
            }
            // The style is reset on each call so a recycled row does not keep the faded or
            // highlighted look of its previous position.
            txtView.setTextColor(Color.BLACK);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            // The selected row is drawn opaque at full height; every other row is half transparent
            // and squashed to half height.
            if (current1 == position) {
                ViewHelper.setAlpha(txtView, 1);
                ViewHelper.setScaleY(txtView, 1);
            } else {
                ViewHelper.setAlpha(txtView, 0.5f);
                ViewHelper.setScaleY(txtView, 0.5f);
            }
            txtView.setText(text);
            return convertView;
        }
    }
    /**
     * Adapter for the third wheel, the decimal digit, driven by values3 and current3; it matches
     * NumberAdapter apart from these two fields.
     */
    private class NumberAdapter3 extends BaseAdapter {

        int mHeight = 50;

        public NumberAdapter3() {
            mHeight = (int) pixelToDp(mHeight);
        }

        @Override
        public int getCount() {
            return values3 != null ? values3.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtView = null;
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                txtView = (TextView) convertView;
                txtView.setGravity(Gravity.CENTER);
            }

            String text = String.valueOf(values3[position]);
            if (txtView == null) {
                txtView = (TextView) convertView;
            }
            txtView.setTextColor(Color.BLACK);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            if (current3 == position) {
                ViewHelper.setAlpha(txtView, 1);
                ViewHelper.setScaleY(txtView, 1);
            } else {
                ViewHelper.setAlpha(txtView, 0.5f);
                ViewHelper.setScaleY(txtView, 0.5f);
            }
            txtView.setText(text);
            return convertView;
        }
    }
    /**
     * Adapter for the middle wheel over values2; it highlights current2, which keeps its starting
     * value.
     */
    private class NumberAdapter2 extends BaseAdapter {

        int mHeight = 50;

        public NumberAdapter2() {
            mHeight = (int) pixelToDp(mHeight);
        }

        @Override
        public int getCount() {
            return values2 != null ? values2.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txtView = null;
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                txtView = (TextView) convertView;
                txtView.setGravity(Gravity.CENTER);
            }

            String text = String.valueOf(values2[position]);
            if (txtView == null) {
                txtView = (TextView) convertView;
            }
            txtView.setTextColor(Color.BLACK);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            if (current2 == position) {
                ViewHelper.setAlpha(txtView, 1);
                ViewHelper.setScaleY(txtView, 1);
            } else {
                ViewHelper.setAlpha(txtView, 0.5f);
                ViewHelper.setScaleY(txtView, 0.5f);
            }
            txtView.setText(text);
            return convertView;
        }
    }
    /**
     * Returns val times the screen density; 50 at density 2.0 becomes 100.0.
     */
    public float pixelToDp(float val) {
        float ret = 0.0f;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ret = val * dm.density;
        return ret;
    }
}
