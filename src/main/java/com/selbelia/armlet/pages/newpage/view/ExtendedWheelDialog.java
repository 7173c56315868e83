/*
 * A single-wheel picker dialog, anchored to the bottom of the screen, that lets the user choose
 * one entry of a string array and copies the choice into a TextView passed in by the caller.
 * onCreate binds NumberAdapter to the wheel and preselects the starting index. Each wheel
 * selection updates current, redraws the rows so the new one is highlighted, and calls settext.
 * settext formats the text according to DialogType and posts a SelectInfoEvent, and dismiss runs
 * it once more so the final pick is written even if the wheel never moved. The starting index must
 * be a valid position in values, because settext and getView index the array with it directly.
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
import com.selbelia.armlet.utils.EventBusUtil;
import com.nineoldandroids.view.ViewHelper;

public class ExtendedWheelDialog extends Dialog {

    private WheelView mWheelView, mWheelView2;

    private Context context;

    private NumberAdapter mNumberAdapter;

    private String[] values;

    /**
     * Index of the selected entry, shared by the listener, settext and NumberAdapter.getView,
     * which highlights the row whose position equals it.
     */
    private int current;

    private TextView mTextView;

    private DialogType type;

    private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> parent, android.view.View view, int position, long id) {
            current = position;
            // Rebuilding the rows is what moves the opaque, full-height style to the newly
            // selected position.
            mNumberAdapter.notifyDataSetChanged();
            settext();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }
    };

    public ExtendedWheelDialog(Context context, int theme, String[] values,int c, TextView textview,DialogType type) {
        super(context, theme);
        this.context = context;
        this.values = values;
        this.current = c;
        this.mTextView = textview;
        this.type = type;

    }

    /**
     * Height and Weight get a unit suffix and post event code 1 or 2; every other type
     * (Temperture, Heart, Sex) shows the bare value and posts 3. For example, values {"170"} with
     * current 0 and type Height make the view read "170 CM".
     */
    private void settext() {
        if(type == DialogType.Height){
            mTextView.setText(values[current] + " CM");
            EventBusUtil.postEvent(new SelectInfoEvent(1));

        }else if(type == DialogType.Weight){
            mTextView.setText(values[current] + " KG");
            EventBusUtil.postEvent(new SelectInfoEvent(2));

        }else{
            mTextView.setText(values[current]);
            EventBusUtil.postEvent(new SelectInfoEvent(3));

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes, so the final selection is written and its event posted on
        // every dismissal, even when the listener has already posted the same selection.
        settext();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheeldialog);
        mWheelView = (WheelView) findViewById(R.id.mWheelView);
        mNumberAdapter = new NumberAdapter();
        mWheelView.setScrollCycle(false);
        mWheelView.setAdapter(mNumberAdapter);
        mWheelView.setSelection(current);
        mWheelView.setOnItemSelectedListener(mListener);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }



    public static enum DialogType{
        Temperture,Heart,Height,Sex,Weight
    }



    private class NumberAdapter extends BaseAdapter {

        int mHeight = 50;

        public NumberAdapter() {
            // The row height is 50 scaled by pixelToDp, which gives 100 pixels at density 2.0.
            mHeight = (int) pixelToDp(mHeight);
        }

        @Override
        public int getCount() {
            return values != null ? values.length : 0;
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
            // Only newly created rows get layout params and centering; recycled rows keep the ones
            // they already have.
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
                txtView = (TextView) convertView;
                txtView.setGravity(Gravity.CENTER);
            }

            String text = String.valueOf(values[position]);
            if (txtView == null) {
                txtView = (TextView) convertView;
            }
            // Color, size and the alpha and scale below are set again on every call, because a
            // recycled row may still carry the style of a different position.
            txtView.setTextColor(Color.BLACK);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            // the selected row is drawn opaque and full height, the others faded and squashed
            if (current == position) {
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
     * Returns val multiplied by the screen density; 50 at density 1.5 gives 75.0.
     */
    public float pixelToDp(float val) {
        float ret = 0.0f;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ret = val * dm.density;
        return ret;
    }
}
